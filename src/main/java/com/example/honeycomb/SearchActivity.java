/*
 * Runs a search screen with two tabs, content and users; the flag biaoji picks which list, which
 * endpoint and which adapter mode is active. The keyboard's search action clears the active list
 * and posts the query together with the stored UUID. The response callback refills that list, then
 * either shows the tv_tishi hint or shows the list under a freshly built adapter. Tab clicks swap
 * the adapter onto the other tab's list and restyle the tab underlines and text colours. Tapping
 * any result or the cancel button closes the activity.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.ListViewAdapter;
import com.example.Utils.GetImage;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.HomePage;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
	private ListView listViewSearch;
	/**
	 * Content results, shown through the adapter in "InterFace" mode; filled only by the
	 * initNewsData callback.
	 */
	private List<HomePage> mSearchData = new ArrayList<HomePage>();
	/**
	 * User results, shown through the adapter in "Search" mode; filled only by the initUserData
	 * callback.
	 */
	private List<HomePage> mSearchData_user = new ArrayList<HomePage>();
	private ListViewAdapter mSearchAdapter;		//搜索适配器
	private View user;						//“用户”父控件
	private View content;					//“内容”父控件
	private View btn_cancel;				//取消按钮
	private View user_xian;					//“用户”下方的线
	private View content_xian;				//“内容”下方的线
	private TextView textView3;
	private TextView textView1;
	private TextView tv_tishi;
	private EditText eT_seach;
	/**
	 * True while the content tab is active, false while the user tab is; it starts true to match
	 * the content adapter installed in onCreate.
	 */
	private boolean biaoji=true;			//搜索时的标示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		//下部分初始化各种控件
		user = findViewById(R.id.rl_user);
		content = findViewById(R.id.rl_content);
		user_xian = findViewById(R.id.TextView02);
		content_xian = findViewById(R.id.textView4);
		btn_cancel = findViewById(R.id.btn_cancel);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		eT_seach = (EditText) findViewById(R.id.EditText01);
		btn_cancel.setOnClickListener(this);
		user.setOnClickListener(this);
		content.setOnClickListener(this);
		//初始化搜索的各种数据
		listViewSearch = (ListView) findViewById(R.id.list_seach);
		// The initial adapter is content mode over mSearchData, which agrees with biaoji starting
		// as true.
		mSearchAdapter = new ListViewAdapter(SearchActivity.this,"InterFace",content,mSearchData);
		listViewSearch.setAdapter(mSearchAdapter);
		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any result tap just closes the screen; the position and id are not used.
				finish();
			}
		});
		eT_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME search action and IME_ACTION_UNSPECIFIED; returning true
				// consumes the action, while any other action returns false so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_ACTION_UNSPECIFIED){
					//回车/ok搜索按钮的处理
					String data = eT_seach.getText().toString();
					// The active tab decides which list is cleared and which endpoint receives the
					// query.
					if (biaoji == true) {
						mSearchData.clear();
						initNewsData(data);
					}else {
						mSearchData_user.clear();
						initUserData(data);
					}
					// The request is asynchronous, so this only redraws the just-cleared list;
					// results appear later when the callback installs a new adapter.
					mSearchAdapter.notifyDataSetChanged();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab switch builds a new adapter over that tab's own list, so results from an
		// earlier search on that tab show again when switching back.
		if (v == user) {
			//点击“用户”按钮
			biaoji = false;
			mSearchAdapter = new ListViewAdapter(SearchActivity.this, "Search", content, mSearchData_user);
			listViewSearch.setAdapter(mSearchAdapter);
			user_xian.setVisibility(View.VISIBLE);
			content_xian.setVisibility(View.INVISIBLE);
			// The text colours follow the tab: textView1 is highlighted with the user tab and
			// textView3 with the content tab.
			textView3.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			textView1.setTextColor(getResources().getColor(R.color.Text_Select));
		}
		if (v == content) {
			//点击“内容”按钮
			biaoji = true;
			mSearchAdapter = new ListViewAdapter(SearchActivity.this, "InterFace", content, mSearchData);
			listViewSearch.setAdapter(mSearchAdapter);
			user_xian.setVisibility(View.INVISIBLE);
			content_xian.setVisibility(View.VISIBLE);
			textView3.setTextColor(getResources().getColor(R.color.Text_Select));
			textView1.setTextColor(getResources().getColor(R.color.Text_UnSelect));
		}
		if (v == btn_cancel) {
			//点击取消按钮
			finish();
		}
	}
	
	/**
	 * 	初始化网络搜索的各种数据的方法
	 */
	private void initNewsData(String data) {
		// Posts the query as "name" and the stored UUID as "UUID"; the response is parsed on the
		// callback.
		String url = "http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=news";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", data);
		params.put("UUID", SP_Utils.readUUID(SearchActivity.this));
		HTTPUtils.post(SearchActivity.this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("news", "json = "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					mSearchData.clear();// 只显示最后到的这次搜索的结果
					// The flag is compared as a string, so any value other than "true" leaves the
					// list empty and the hint is shown.
					if ("true".equals(success)) {
						String data = jsonObject.getString("data");
						// An empty "data" string means no hits; otherwise it is parsed as a JSON
						// array of posts.
						if (!"".equals(data)) {
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray.get(i);
								String id = object.getString("id");
								// originId and originOwnerId keep the listed post's own ids,
								// because id and owner_id may be replaced below by the reposted
								// item's ids.
								String originId = id;
								String owner_id = object.getString("owner_id");
								String originOwnerId = owner_id;
								String collection_id = object.getString("collection_id");
								String agree_id = object.getString("agree_id");
								String relay_id = object.getString("relay_id");
								String content = object.getString("content");
								String nickname = object.getString("nickname");
								String photo = object.getString("photo");
								String title = object.getString("title");
								String comm_num = object.getString("comm_num");
								String agree_num = object.getString("agree_num");
								String icon = object.getString("icon");
								//因为如果转发数据那么相应数据也要更换
								String relayNickname = "";
								String relayContent = "";
								List<String> imageUrls = null;
								// relay_id "0" means the post is not a repost, so its images come
								// from its own md5s and create_tm. Otherwise the "relay" object
								// supplies the nickname, content, id, owner and images; for
								// example relay_id "7" with a relay id of "42" gives a HomePage
								// whose id is "42" and whose originId is the post's id. If relay
								// is the string "null", the ids stay the post's own and imageUrls
								// stays null.
								if (!"0".equals(relay_id)) {
									String relay = object.getString("relay");
									if (!"null".equals(relay)) {
										JSONObject relayObject = new JSONObject(relay);
										relayNickname = relayObject.getString("nickname");
										relayContent = relayObject.getString("content");
										id = relayObject.getString("id");
										owner_id = relayObject.getString("owner_id");
										String md5s = relayObject.getString("md5s");
										String create_tm = relayObject.getString("create_tm");
										imageUrls = GetImage.getImage(md5s, create_tm);
									}
								}else {
									String md5s = object.getString("md5s");
									String create_tm = object.getString("create_tm");
									imageUrls = GetImage.getImage(md5s, create_tm);
								}
								HomePage homePage = new HomePage(id, owner_id, photo, originId, title, content, comm_num, 
										agree_num, relayNickname, relayContent, originOwnerId, imageUrls, nickname, icon,collection_id,agree_id,relay_id);
								mSearchData.add(homePage);
							}
						}
					}
					// With no results the hint replaces the list; otherwise the list is shown
					// again, since an earlier empty search may have hidden it.
					if (mSearchData.size() == 0) {
						tv_tishi.setVisibility(View.VISIBLE);
						listViewSearch.setVisibility(View.GONE);
					}else {
						tv_tishi.setVisibility(View.GONE);
						listViewSearch.setVisibility(View.VISIBLE);
						// A new content-mode adapter replaces whatever adapter is currently set.
						mSearchAdapter = new ListViewAdapter(SearchActivity.this,"InterFace",content,mSearchData);
						listViewSearch.setAdapter(mSearchAdapter);
					}
				} catch (JSONException e) {
					// A missing key or malformed JSON aborts the loop; items already added stay in
					// mSearchData, but the visibility and adapter step is skipped.
					MyToastUtil.showToast(SearchActivity.this, "请求失败", 1000);
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a transport failure the list stays as it was cleared before the request.
				ToastUtil.showToast(SearchActivity.this, "网络异常");
			}
		});
	}
	
	/**
	 * 	初始化用户的数据的方法
	 */
	private void initUserData(String data) {
		String url = "http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=user";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", data);
		params.put("UUID", SP_Utils.readUUID(SearchActivity.this));
		HTTPUtils.post(SearchActivity.this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("user", "json = "+json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Unlike the content search, there is no success flag check; "data" is read
					// directly, and a missing key falls into the JSONException branch.
					String data = jsonObject.getString("data");
					mSearchData_user.clear();// 只显示最后到的这次搜索的结果
					if (!"".equals(data)) {
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							// The server's "uuid" becomes owner_id, and "idol" is passed in the
							// third constructor slot, where the content search passes photo.
							String owner_id = object.getString("uuid");
							String nickname = object.getString("nickname");
							String icon = object.getString("icon");
							String idol = object.getString("idol");
							// Every field the user list does not need is null, so the adapter's
							// "Search" mode must read only owner_id, the idol slot, nickname and
							// icon.
							HomePage homePage = new HomePage(null, owner_id, idol, null, null, null, null, null, null, null, null, null, nickname, icon, null,null,null);
							mSearchData_user.add(homePage);
						}
					}
					if (mSearchData_user.size() == 0) {
						tv_tishi.setVisibility(View.VISIBLE);
						listViewSearch.setVisibility(View.GONE);
					}else {
						tv_tishi.setVisibility(View.GONE);
						listViewSearch.setVisibility(View.VISIBLE);
						mSearchAdapter = new ListViewAdapter(SearchActivity.this,"Search",content,mSearchData_user);
						listViewSearch.setAdapter(mSearchAdapter);
					}
				} catch (JSONException e) {
					ToastUtil.showToast(SearchActivity.this, "网络异常");
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showToast(SearchActivity.this, "网络异常");
			}
		});
	}

}
