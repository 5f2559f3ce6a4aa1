/*
 * Shows a list of followed users and lets the viewer follow or unfollow each one. On every start
 * the list is cleared and refilled from the server: the viewer's own list when no UUID was given,
 * otherwise the list of the user with that UUID. MyAdapter renders Idols_list, the one list shared
 * by the loaders, the adapter and add_delete. Each row's button calls add_delete, which posts the
 * change and, on success, rewrites that row's relation_id, the button and the locally saved
 * "Myidol" map. Tapping an avatar or nickname opens that user's profile.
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

public class GuanzhuFragment extends Fragment {

	/**
	 * Created in onCreateView, which runs before onStart starts any load, so the response
	 * callbacks can notify it.
	 */
	private MyAdapter myAdapter;
	/**
	 * Rows are kept in server order, and each entry's relation_id drives its button. It is -1 for
	 * rows from the viewer's own list and the server's value for another user's list; after a
	 * successful add_delete it becomes 0 or 1.
	 */
	private List<User_Idols_Fans> Idols_list = new ArrayList<User_Idols_Fans>();
	/**
	 * UUID of the user whose list is shown; null makes onStart load the viewer's own list.
	 */
	private String UUID;
	/**
	 * Only tested for null in getView, where a non-null value makes rows still at relation_id -1
	 * show as already followed.
	 */
	private String flag;

	public GuanzhuFragment() {
		super();
	}

	/**
	 * Sets the list owner and the display flag; the no-argument constructor leaves both null.
	 */
	public GuanzhuFragment(String uUID, String flag) {
		super();
		this.UUID = uUID;
		this.flag = flag;
	}

	@Override
	public void onStart() {
		// Clearing before each load keeps rows from being duplicated when the fragment starts
		// again; the list stays empty until the asynchronous response arrives.
		if (UUID == null) {
			Idols_list.clear();
			initData();
		} else {
			Idols_list.clear();
			initOther_Data();
		}
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_guanzhu, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView1);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		return layout;
	}

	/**
	 * 获取自己的关注列表
	 */
	private void initData() {
		// 定义访问的链接
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getIdols";

		// The server identifies the requester by the UUID saved locally through SP_Utils.
		Map<String, String> Idols_data = new HashMap<String, String>();
		Idols_data.put("UUID", SP_Utils.readUUID(getActivity()));

		HTTPUtils.post(getActivity(), url, Idols_data, new VolleyListener() {

			// Network errors are ignored here, so the list just stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(String json) {
				Log.e("Idols", " json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// Any success value other than the string "true" leaves the list unchanged and
					// shows no message.
					if ("true".equals(success)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(i);
							String nickname = jsonObject2.getString("nickname");
							String icon = jsonObject2.getString("icon");
							String uuid = jsonObject2.getString("uuid");
							String friend = jsonObject2.getString("friend");
							// 用户模型
							int relation_id = -1;
							User_Idols_Fans idols_Fans = new User_Idols_Fans(
									nickname, icon, uuid, friend, relation_id);
							Idols_list.add(idols_Fans);
						}
						// A single notify after the loop redraws all new rows at once.
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Also reached when an entry lacks one of the four keys; entries parsed before
					// it stay in Idols_list, but the adapter is not notified.
					MyToastUtil.showToast(getActivity(), "异常", 2000);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取其他人的关注列表
	 */
	private void initOther_Data() {
		// The other user's UUID goes in the query string, while the viewer's own UUID goes in the
		// POST body.
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getIdols&other=" + UUID;
		Map<String, String> Idols_data = new HashMap<String, String>();
		Idols_data.put("UUID", SP_Utils.readUUID(getActivity())); // 我的UUID

		HTTPUtils.post(getActivity(), url, Idols_data, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String json) {
				Log.e("initOther_Data", " json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if ("true".equals(success)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(i);
							String nickname = jsonObject2.getString("nickname");
							String icon = jsonObject2.getString("icon");
							String uuid = jsonObject2.getString("uuid");
							String friend = jsonObject2.getString("friend");
							// getInt throws if relation_id is missing, which sends the whole
							// response to the toast below.
							int relation_id = jsonObject2
									.getInt("relation_id");
							// 用户模型
							User_Idols_Fans idols_Fans = new User_Idols_Fans(
									nickname, icon, uuid, friend, relation_id);
							Idols_list.add(idols_Fans);
						}
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					MyToastUtil.showToast(getActivity(), "异常", 2000);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 关注和取消关注的切换
	 * 
	 * @param pos
	 * @param btn_idol
	 * @param action
	 */
	private void add_delete(final int pos, final Button btn_idol,
			final String action) {
		// 被关注用户的UUID
		String uuid = Idols_list.get(pos).getUUid();

		// 定义访问的链接，action 为 addIdol 或 deleteIdol
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=" + action;

		// The request carries the viewer's UUID plus the target's UUID under "idol"; the target is
		// looked up by pos in Idols_list before the request is sent.
		Map<String, String> Idol_state = new HashMap<String, String>();
		Idol_state.put("UUID", SP_Utils.readUUID(getActivity()));
		Idol_state.put("idol", uuid);

		// 设置POST访问
		HTTPUtils.post(getActivity(), url, Idol_state, new VolleyListener() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("addIdol", "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");

					// Button, row relation_id and saved map change only after the server confirms,
					// so a failed request leaves the row as it was.
					if ("true".equals(success)) {
						if ("deleteIdol".equals(action)) {
							btn_idol.setText("关注");
							// With 0, later getView calls show "关注" for this row: 0 is not above 0
							// and no longer equals the -1 marker that flag overrides.
							Idols_list.get(pos).setRelation_id(0);
							btn_idol.setTextColor(Color.WHITE);
							btn_idol.setBackground(btn_idol.getResources().getDrawable(
									R.drawable.fans_button_style));
							// Reads the whole saved map, flips this user's entry and writes the
							// map back, keeping the other entries.
							Map<String, Boolean> info = SP_Utils.readInfo(
									btn_idol.getContext(), "Myidol");
							info.put(uuid, false);
							SP_Utils.saveInfo(btn_idol.getContext(), "Myidol", info);
						} else {
							btn_idol.setText("已关注");
							// With 1, the row still shows "已关注" when it is redrawn.
							Idols_list.get(pos).setRelation_id(1);
							btn_idol.setTextColor(Color.GRAY);
							btn_idol.setBackground(btn_idol.getResources().getDrawable(
									R.drawable.guanzhu_button_style));
							MyToastUtil.showToast(btn_idol.getContext(), "关注成功", 1000);
							Map<String, Boolean> info = SP_Utils.readInfo(
									btn_idol.getContext(), "Myidol");
							info.put(uuid, true);
							SP_Utils.saveInfo(btn_idol.getContext(), "Myidol", info);
						}
					} else {
						Toast.makeText(btn_idol.getContext(), "系统错误", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(btn_idol.getContext(), "异常", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; the row and the saved map are untouched.
				Toast.makeText(btn_idol.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @Description:自动识别是关注还是取消关注
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 1要不要重新inflate出一个view对象
			// 2拿到当前position对应的JavaBean对象
			// 3跟据javabean对象再设置数据给当前的view
			View layout;
			ViewHolder holder;
			// Recycled views reuse the holder stored in their tag, so findViewById runs only when
			// a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				layout = getActivity().getLayoutInflater().inflate(
						R.layout.guanzhu_list_item, null);

				holder.image_icon = (ImageView) layout
						.findViewById(R.id.image_icon);
				holder.tv_nickname = (TextView) layout
						.findViewById(R.id.tv_nickname);
				holder.btn_idol = (Button) layout.findViewById(R.id.btn_idol);

				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}

			if (Idols_list.size() > 0) {
				holder.tv_nickname.setText(Idols_list.get(position)
						.getNickname());
				String url_icon = "http://photos.app.example/"
						+ Idols_list.get(position).getIcon();
				UILUtils.displayImage(url_icon, holder.image_icon);
			}

			// Final copy so the listeners below can pass this row's button to add_delete.
			final Button btn = holder.btn_idol;


			// Listeners are set again on every bind and replace those of the row this view showed
			// before, so position always refers to the current row.
			holder.btn_idol.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					// The action is chosen from the button's current text, not from relation_id.
					// "关注" follows at once; any other text asks for confirmation before
					// unfollowing.
					if ("关注".equals(btn.getText())) {
						// 关注
						add_delete(position, btn, "addIdol");
					} else {
						// 取消关注
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("提示");
						builder.setMessage("确认取消关注吗？");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										add_delete(position, btn, "deleteIdol");
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						// 创建并显示对话框
						builder.create().show();
					}
				}
			});

			// 如果点击头像或昵称，跳入他的信息页
			holder.image_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Other_person_infoActivity.class);
					intent.putExtra("UUID", Idols_list.get(position).getUUid());
					startActivity(intent);
				}
			});

			holder.tv_nickname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Other_person_infoActivity.class);
					intent.putExtra("UUID", Idols_list.get(position).getUUid());
					startActivity(intent);
				}
			});

			// 如果是自己，不显示关注按钮
			if (SP_Utils.readUUID(getActivity()).equals(
					Idols_list.get(position).getUUid())) {
				// INVISIBLE keeps the button's space, so the viewer's own row lines up with the
				// others.
				holder.btn_idol.setVisibility(View.INVISIBLE);
			} else {
				// Needed because a recycled view may still have the button hidden from showing the
				// viewer's own row.
				holder.btn_idol.setVisibility(View.VISIBLE);
			}

			// 如果relation_id大于0，说明已关注，显示“已关注”
			// 否则显示“关注”
			if (Idols_list.get(position).getRelation_id() > 0) {
				holder.btn_idol.setText("已关注");
				holder.btn_idol.setTextColor(Color.GRAY);
				holder.btn_idol.setBackground(getResources().getDrawable(
						R.drawable.guanzhu_button_style));
			} else {
				holder.btn_idol.setText("关注");
				holder.btn_idol.setTextColor(Color.WHITE);
				holder.btn_idol.setBackground(getResources().getDrawable(
						R.drawable.fans_button_style));
			}

			// 如果传进来的flag不为空（自己的关注列表，relation_id 仍为 -1 即未在此改动过），直接显示“已关注”
			if (flag != null && Idols_list.get(position).getRelation_id() == -1) {
				holder.btn_idol.setText("已关注");
				holder.btn_idol.setTextColor(Color.GRAY);
				holder.btn_idol.setBackground(getResources().getDrawable(
						R.drawable.guanzhu_button_style));
			}
			return layout;
		}

	}

	/**
	 * Caches one row's views in that row's tag.
	 */
	class ViewHolder {
		ImageView image_icon;
		TextView tv_nickname;
		Button btn_idol;
	}
}
