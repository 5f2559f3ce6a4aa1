/*
 * Shows a paged feed of posts in a pull-to-refresh list, loaded by POSTing the user's UUID and an
 * offset to the server. onCreateView builds the view only once and requests the first page with an
 * empty offset while a frame animation plays. initData turns each response into HomePage items,
 * appends them to HomePage_list (the list the adapter was given), hides the animation and reveals
 * the list. Pull-down waits two seconds, then clears the list and reloads from the start. Pull-up
 * waits 2.5 seconds, then asks for the next page, using the list size as the offset and the
 * loading flag to avoid overlapping requests.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.ListViewAdapter;
import com.example.CustomView.MyShowPopUp;
import com.example.Utils.GetImage;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.HomePage;
import com.example.honeycomb.GuideActivity;
import com.example.honeycomb.InformationActivity;
import com.example.honeycomb.SearchActivity;
import com.example.post_get.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class InterFaceFragment extends Fragment implements View.OnClickListener{
	private PullToRefreshListView PtrlistView;

    private ListViewAdapter adapter;
    private View inflate;
	private ImageView im_search;
	private ImageView image_bell;
	private ImageView image_messages;
	/**
	 * Items are only ever appended here or cleared, and the adapter is told through
	 * notifyDataSetChanged; the size doubles as the next page's offset.
	 */
	private List<HomePage> HomePage_list = new ArrayList<HomePage>();
	private RelativeLayout rl;
	private ImageView image_load;
	private AnimationDrawable drawable;
	private TextView tv_load;
	/**
	 * Set true just before each POST and false in either callback, so a pull-up cannot start a
	 * second page request while one is still pending.
	 */
	private boolean loading;//有一页数据正在加载
	
	//加载结束：停下动画，显示列表
	private void stopLoading() {
		drawable.stop();
		image_load.setVisibility(View.INVISIBLE);
		tv_load.setVisibility(View.INVISIBLE);
		PtrlistView.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after image_load and tv_load are looked up, which is why onCreateView calls it
	 * right after those two findViewById calls.
	 */
	private void initAnim() {
		// 设置背景
		image_load.setImageResource(R.drawable.refreshing_animtaion);

		// 获取AnimationDrawable对象
		drawable = (AnimationDrawable) image_load.getDrawable();
		// 设置可见
		image_load.setVisibility(View.VISIBLE);
		tv_load.setVisibility(View.VISIBLE);
		// 启动动画
		drawable.start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the fragment's view is recreated the same view and
		// loaded items come back and no new request is sent.
		if(inflate == null ){
			/**
			 * 这里添加数据(offset)是用来指定下标
			 * 默认从 offset 这个数字开始显示数据。
			 **/
			HomePage_list.clear();
			String offset = "";
			// The request goes out before the views below are assigned; its callback uses them, so
			// it relies on the response arriving after onCreateView has finished.
			initData(offset);
	        inflate = inflater.inflate(com.example.honeycomb.R.layout.activity_inter_face, null);
	        PtrlistView = (PullToRefreshListView) inflate.findViewById(com.example.honeycomb.R.id.listView1);
	        rl = (RelativeLayout) inflate.findViewById(com.example.honeycomb.R.id.relativeLayout1);
	        adapter = new ListViewAdapter(getActivity(),"InterFace",rl,HomePage_list);
	        ListView listview = PtrlistView.getRefreshableView();;
	  
	        listview.setAdapter(adapter);
	        
	        im_search = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_search);
	        image_bell = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_bell);
	        image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
	        tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);
	        initAnim();
	        image_messages = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_messages);
	        
	        im_search.setOnClickListener(this);
	        image_bell.setOnClickListener(this);
	        image_messages.setOnClickListener(this);
	        
			// OnRefreshListener2 reports the two pull directions separately; each handler starts a
			// fresh delay task, since an AsyncTask instance can execute only once.
			PtrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				/**
				 * 下拉刷新
				 */
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {

					new GetDataTask_Down().execute();
				}
				/**
				 * 上拉加载
				 */
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					new GetDataTask().execute();

				}
			});
	        
		}
		return inflate;
	}
	
	/**
	 * An empty offset asks for the first page; otherwise it is the count already shown, e.g. 10
	 * loaded items send "10".
	 */
	private void initData(final String offset) {
		String url = "http://api.app-server.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=browseNews";
		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(getActivity()));
		params.put("offset", offset);
		loading = true;
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("browseNews","json = "+json);
				loading = false;
				// The fragment may have been detached while the request was in flight; there is
				// then no activity for views, toasts or preferences.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					String data = jsonObject.getString("data");
					String notify = jsonObject.getString("notify");
					// optBoolean gives false for a missing or non-boolean element, so the bell
					// lights only if the first or second notify entry is true.
					JSONArray flags = new JSONArray(notify);
					if(flags.optBoolean(0) || flags.optBoolean(1) ){
						image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi_on);
					}else{
						image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi);
					}
					if (data != null) {
						JSONArray jsonArray = new JSONArray(data);
						//循环遍历
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.get(i);
							String id = obj.getString("id");
							// iding and original_owner_id keep this post's own ids, because for a
							// repost id and owner_id are overwritten with the reposted item's
							// values.
							String iding = id;
							String owner_id = obj.getString("owner_id");
							String original_owner_id = owner_id;
							String collection_id = obj.getString("collection_id");
							String agree_id_mine = obj.getString("agree_id");
							String relay_id = obj.getString("relay_id");
							String content = obj.getString("content");
							String nick_name = obj.getString("nickname");
							String photo = obj.getString("photo");
							String title = obj.getString("title");
							String comm_num = obj.getString("comm_num");
							String agree_num = obj.getString("agree_num");
							String icon = obj.getString("icon");
							String relay_number = "";
							String relay_content = "";
							List<String> list_image = null;
							// relay_id "0" marks an ordinary post whose images come from its own
							// md5s and create_tm; otherwise they come from the relay object. If
							// relay is the string "null", list_image stays null and the relay
							// fields stay empty.
							if(!"0".equals(relay_id)){
								String relay = obj.getString("relay");
								if(!"null".equals(relay)){
									JSONObject relay_object = new JSONObject(relay);
								    relay_number = relay_object.getString("nickname");
								    relay_content = relay_object.getString("content");
								    id = relay_object.getString("id");
									owner_id = relay_object.getString("owner_id");
									String md5s = relay_object.getString("md5s");
									String create_tm = relay_object.getString("create_tm");
									list_image = GetImage.getImage(md5s, create_tm);
								} 	
							}else{
								String md5s = obj.getString("md5s");
								String create_tm = obj.getString("create_tm");
								//从创建时间和md5截取出图片地址
								list_image = GetImage.getImage(md5s, create_tm);
							}
							HomePage homePage = new HomePage(id,owner_id, photo, iding,title, content,
								comm_num, agree_num,relay_number,relay_content,original_owner_id,list_image,nick_name,icon,collection_id,agree_id_mine,relay_id);
							HomePage_list.add(homePage);
						}
						drawable.stop();
				        image_load.setVisibility(View.INVISIBLE);
				        tv_load.setVisibility(View.INVISIBLE);
				        PtrlistView.setVisibility(View.VISIBLE);
				        // The guide opens only once: the flag is saved as true right after the
				        // first launch.
				        if(!SP_Utils.readGuide(getActivity()) ){	
				        	getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
							SP_Utils.saveGuide(getActivity(), true);
				        }
						adapter.notifyDataSetChanged(); // 更新Adapter
					} else {
						MyToastUtil.showToast(getActivity(), "\u6c92\u6709\u66f4\u591a\u6570\u636e", 1000);
					}
				} catch (JSONException e) {
					stopLoading();
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(getActivity(), "失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Separate ifs compare view identity; each click matches at most one of the three icons.
		if(v == im_search ){
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			startActivity(intent);
		} 
		if(v == image_messages){
			Intent intent = new Intent(getActivity(),InformationActivity.class);
			startActivity(intent);
		}
		if(v == image_bell){
			MyShowPopUp pp = new MyShowPopUp();
			pp.showPopUp(image_bell, getActivity());
			// After the popup is shown, the bell returns to the plain icon whatever the last
			// notify flags were.
			image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi);
		}
	}

	 //上拉加载
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {

			@Override
			protected String[] doInBackground(Void... params) {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (getActivity() == null) {
					return;
				}
				/**
				 * 这里添加数据(offset)是用来指定下标
				 * 默认从 offset 这个数字开始显示数据。
				 **/
				if(HomePage_list.size() >= 10 && !loading){//上一页还没有返回时不再请求
					initData(HomePage_list.size()+"");
				}
				PtrlistView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
		
		//下拉刷新
		private class GetDataTask_Down extends
		AsyncTask<Void, Void, String[]> {

			@Override
			protected String[] doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (getActivity() == null) {
					return;
				}
				// The list is emptied and the adapter notified before the request, so the old
				// items vanish at once and the next offset starts from zero.
				HomePage_list.clear();
				adapter.notifyDataSetChanged();
				String offset = "";
				initData(offset);
				// Call onRefreshComplete when the list has been refreshed.
				PtrlistView.onRefreshComplete();

				super.onPostExecute(result);
			}

		}
}
