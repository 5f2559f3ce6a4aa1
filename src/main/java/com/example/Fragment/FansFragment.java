/*
 * Shows the fans of either the signed-in user or another user as a list, and lets the viewer
 * follow or unfollow each one. onStart empties the shared Idols_list and posts to one of two
 * endpoints, chosen by whether a UUID was passed in. Each JSON entry becomes a User_Idols_Fans
 * that is appended to the list, and then the adapter is told to redraw. MyAdapter binds each row
 * from that list and sends button taps to add_delete. add_delete posts the follow action and, on
 * success, updates the row's model, the button and the "Myidol" map saved through SP_Utils.
 * onCreateView runs before onStart in the fragment lifecycle, so myAdapter exists by the time any
 * response arrives.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.User_Idols_Fans;
import com.example.honeycomb.Other_person_infoActivity;
import com.example.honeycomb.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansFragment extends Fragment {
	/**
	 * Filled by initData or initOther_Data, read by MyAdapter and changed by add_delete, so a list
	 * index is also a row position.
	 */
	private List<User_Idols_Fans> Idols_list = new ArrayList<User_Idols_Fans>();//关注和粉丝的集合
	private MyAdapter myAdapter;
	/**
	 * Null when the fragment is built with the no-argument constructor, which makes onStart load
	 * the signed-in user's own fans.
	 */
	private String UUID;//个人主页接收到的UUID
	/**
	 * When this is non-null, getView skips the relation_id block and leaves the styling based on
	 * friend in place.
	 */
	private String flag;//从个人动态页面传过来的标记 用于区别是自身页面还是他人的个人动态页面
	
	/**
	 * Leaves UUID and flag null, so onStart loads the user's own fans and getView applies the
	 * relation_id block.
	 */
	public FansFragment(){}
	
	public FansFragment (String UUID,String flag){
		this.UUID=UUID;
		this.flag = flag;
	}
	@Override
	public void onStart() {
		// onStart runs every time the fragment becomes visible, so the list is cleared first;
		// otherwise each return to the screen would append the same fans again.
		if(UUID==null){
			Idols_list.clear();
			initData();//初始化自己的粉丝
		}else{
			Idols_list.clear();
			initOther_Data();//初始化他人的粉丝
		}
		super.onStart();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fans, null);
		ListView listView=(ListView) view.findViewById(R.id.listView1);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		return view;
	}
	/**
	 * 我的粉丝
	 */
	private void initData() {
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getFans";
		Map<String, String> Fans_data = new HashMap<String, String>();
		// The signed-in user's UUID, read from SP_Utils, is sent as the UUID form field.
		Fans_data.put("UUID", SP_Utils.readUUID(getActivity()));
		HTTPUtils.post(getActivity(), url, Fans_data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("Fans", " json = "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// success is compared as the string "true"; any other value adds nothing, but
					// the adapter is still notified below.
					if("true".equals(success)){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray.length()!=0){//集合不为0的时候添加进集合
							for (int i = 0; i < jsonArray.length(); i++) {
								
								JSONObject jsonObject2 =(JSONObject) jsonArray.get(i);
								String nickname = jsonObject2.getString("nickname");
								String icon = jsonObject2.getString("icon");
								String uuid = jsonObject2.getString("uuid");
								String friend = jsonObject2.getString("friend");//获取自己和他人的关注关系:0指自己未关注他人，1指自己已关注他人
								// Own fans are stored with relation_id -1, which getView's
								// relation_id check treats like any value not above zero.
								User_Idols_Fans idols_Fans = new User_Idols_Fans(nickname, icon, uuid, friend, -1);
								Idols_list.add(idols_Fans);
								
							}
						}
					}
					//刷新自定义listview适配器
					myAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A missing key in any entry throws here and stops the loop; entries added
					// before it stay in the list, but the notify call above is skipped.
					MyToastUtil.showToast(getActivity(), "异常", 2000);//异常的时候弹出异常信息
					e.printStackTrace();
				}
			}
			
			// Network errors are ignored, so the list simply stays as cleared.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
			
		});
	}
	
	/**
	 * 其他人的粉丝
	 */
	private void initOther_Data(){
		// The other user's UUID travels in the query string and the viewer's UUID in the body, so
		// friend in each entry describes the viewer's own relation to that fan.
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getFans&other="+UUID;
		Map<String, String> Idols_data = new HashMap<String, String>();
		Idols_data.put("UUID", SP_Utils.readUUID(getActivity()));
		HTTPUtils.post(getActivity(), url, Idols_data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("initOther_Data", " json = "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if("true".equals(success)){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray.length()!=0){//集合不为0的时候添加进集合
							for (int i = 0; i < jsonArray.length(); i++) {
								
								JSONObject jsonObject2 =(JSONObject) jsonArray.get(i);
								String nickname = jsonObject2.getString("nickname");
								String icon = jsonObject2.getString("icon");
								String uuid = jsonObject2.getString("uuid");
								String friend = jsonObject2.getString("friend");//获取自己和他人的关注关系:0指自己未关注他人，1指自己已关注他人
								// getInt throws if relation_id is missing or not numeric, which
								// ends the loop through the catch below.
								int relation_id = jsonObject2.getInt("relation_id");//他人关注的标签id号
								User_Idols_Fans idols_Fans = new User_Idols_Fans(nickname, icon, uuid, friend, relation_id);
								Idols_list.add(idols_Fans);
								
							}
						}
						// Unlike initData, this notifies only when success is "true".
						myAdapter.notifyDataSetChanged();//刷新自定义listview适配器
					}
				} catch (JSONException e) {
					MyToastUtil.showToast(getActivity(), "异常", 2000);//异常的时候弹出异常信息
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * 关注或取消关注 action为"addIdol"或"deleteIdol"
	 */
	private void add_delete(final int pos,final Button btn_idol,final String action) {
		// pos is read again inside the response, so it refers to whichever entry sits at that
		// index when the reply arrives.
		final String uuid = Idols_list.get(pos).getUUid();
		// action becomes the a query value; getView only ever passes "addIdol" or "deleteIdol".
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a="+action;
		Map<String, String> Idol_state = new HashMap<String, String>();
		Idol_state.put("UUID", SP_Utils.readUUID(getActivity()));
		Idol_state.put("idol", uuid);
		HTTPUtils.post(getActivity(), url, Idol_state, new VolleyListener() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("addIdol", "json = "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");//判断关注是否成功
					if("true".equals(success)){
						if("deleteIdol".equals(action)){
							btn_idol.setText("关注");
							Idols_list.get(pos).setFriend("0");
							// relation_id 0 makes getView's relation_id check draw this row as not
							// followed when it is next bound.
							Idols_list.get(pos).setRelation_id(0);
							btn_idol.setTextColor(Color.WHITE);
							btn_idol.setBackground(btn_idol.getResources().getDrawable(R.drawable.fans_button_style));
							//保存关注信息
							Map<String, Boolean> info = SP_Utils.readInfo(btn_idol.getContext(), "Myidol");
							info.put(uuid, false);
							SP_Utils.saveInfo(btn_idol.getContext(), "Myidol", info);
						}else{
							btn_idol.setText("已关注");
							Idols_list.get(pos).setFriend("1");
							// relation_id 1 is above zero, so a later rebind keeps showing the
							// followed state.
							Idols_list.get(pos).setRelation_id(1);
							btn_idol.setTextColor(Color.GRAY);
							btn_idol.setBackground(btn_idol.getResources().getDrawable(R.drawable.guanzhu_button_style));
							MyToastUtil.showToast(btn_idol.getContext(), "关注成功", 1000);//当添加成功后提醒用户关注成功信息
							//保存关注信息
							Map<String, Boolean> info = SP_Utils.readInfo(btn_idol.getContext(), "Myidol");
							info.put(uuid, true);
							SP_Utils.saveInfo(btn_idol.getContext(), "Myidol", info);
						}
					}else {
						// The server answered but without success "true"; nothing in the row or
						// the saved map changes.
						Toast.makeText(btn_idol.getContext(), "系统错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(btn_idol.getContext(), "异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the button and model keep their old state.
				Toast.makeText(btn_idol.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count always equals Idols_list.size(), so the list must be changed only
			// together with a notifyDataSetChanged call.
			return Idols_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking up the three
			// views again.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fans_list_item, null);
				holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
				holder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
				holder.btn_fans = (Button) convertView.findViewById(R.id.btn_fans);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Button button = holder.btn_fans;//将holder当做成员变量的时候 传给内部类执行 holder会一直变 但按钮不会变
			holder.tv_nickname.setText(Idols_list.get(position).getNickname());
			
			// The icon field from the server is a path that is appended to the photo host.
			String url_icon = "http://photos.app.example/"+Idols_list.get(position).getIcon();
			UILUtils.displayImage(url_icon, holder.image_icon);
			//判断状态 为1 说明已经关注 为0 说明没有关注
			if("1".equals(Idols_list.get(position).getFriend())){
				button.setText("已关注");
				button.setTextColor(Color.GRAY);
				button.setBackground(getResources().getDrawable(R.drawable.guanzhu_button_style));
			}else{
				button.setText("关注");
				button.setTextColor(Color.WHITE);
				button.setBackground(getResources().getDrawable(R.drawable.fans_button_style));
			}
			// The listener is replaced on every bind so that its captured position and button
			// match the row now shown.
			holder.btn_fans.setOnClickListener(new View.OnClickListener() {
			
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The choice depends on the text the button shows, so after the relation_id
					// block below, that block's result decides whether a tap follows or unfollows.
					String hasidol = button.getText().toString();//判断当前是否为关注，根据关注/取消关注的状态 传入“addIdol”关注动作或"deleteIdol"取消关注动作
					if("关注".equals(hasidol)){//如果是关注的状态
						String action = "addIdol";
						add_delete(position,button,action);
					}else{
						// Unfollowing asks for confirmation first; the negative button does
						// nothing, so the state stays unchanged.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("提示");
						builder.setMessage("确认取消关注吗？");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String action = "deleteIdol";
								add_delete(position, button,action);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					}
				}
			});
			// Tapping the icon or the nickname opens that fan's profile, passing the fan's uuid as
			// UUID.
			holder.image_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Other_person_infoActivity.class);
					intent.putExtra("UUID", Idols_list.get(position).getUUid());
					startActivity(intent);
				}
			});
			holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Other_person_infoActivity.class);
					intent.putExtra("UUID", Idols_list.get(position).getUUid());
					startActivity(intent);
				}
			});
			
			
			/**
			 * 当是自己时 隐藏关注按钮
			 */
			if(SP_Utils.readUUID(getActivity()).equals(Idols_list.get(position).getUUid())){
				holder.btn_fans.setVisibility(View.INVISIBLE);
			}else{
				holder.btn_fans.setVisibility(View.VISIBLE);
			}
			
			//判断是否为查看别人的关注和粉丝界面
			if(flag!=null){//flag不为null时不做处理
				
			}else if(Idols_list.get(position).getRelation_id()>0){
				//如果是其他人的页面根据relation_id判断是否已经关注
				holder.btn_fans.setText("已关注");
				holder.btn_fans.setTextColor(Color.GRAY);
				holder.btn_fans.setBackground(getResources().getDrawable(R.drawable.guanzhu_button_style));
			}else{
				//如果是其他人的页面根据relation_id判断是否已经关注
				holder.btn_fans.setText("关注");
				holder.btn_fans.setTextColor(Color.WHITE);
				holder.btn_fans.setBackground(getResources().getDrawable(R.drawable.fans_button_style));
			}
			return convertView;
		}
		
	}
	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder{
		ImageView image_icon;
		TextView tv_nickname;
		Button btn_fans;
	}
}
