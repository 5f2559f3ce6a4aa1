/*
 * Hosts the RongIM conversation list and fills the RongIM user-info cache so conversations can
 * show names and avatars. onCreateView wires a button that opens MessaGesActivity, starts two
 * asynchronous POST requests and then configures the embedded conversation-list fragment's URI.
 * One request uses the stored UUID to fetch the current user's profile, and the other runs a user
 * search; every user returned gets a cache entry keyed by its id. The cache is filled only when
 * the responses arrive, which can be after the list is already showing.
 */
package com.example.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.HomePage;
import com.example.homepage_data.User_info;
import com.example.honeycomb.MessaGesActivity;
import com.example.honeycomb.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationList_Fragment extends Fragment{
	/**
	 * Cleared on each non-empty search response.
	 */
	private List<HomePage> mSearchData_user = new ArrayList<HomePage>();
	private User_info user;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout=inflater.inflate(R.layout.conversation_list, null);
		Button btn_messages=(Button) layout.findViewById(R.id.btn_messages);
		btn_messages.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MessaGesActivity.class);
				startActivity(intent);
			
			}
		});
		String uuid=SP_Utils.readUUID(getActivity());
		initData(uuid);
		// An empty name is sent as the search term; every user in the reply is cached, not just
		// one match.
		initUserData("");
		enterFragment();
		return layout;
	}
	private void enterFragment() {
		// The child fragment must be declared in conversation_list under this id, or the cast
		// yields null and setUri throws.
		ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
				.build();
		fragment.setUri(uri);
	}
	

	private void initData(final String uuid) {
		String url="http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";
		Map<String, String> person_data=new HashMap<String, String>();
		// The request uses the stored UUID, while the uuid argument becomes the cache entry's id;
		// onCreateView reads both from SP_Utils, so they match.
		person_data.put("UUID",SP_Utils.readUUID(getActivity()));
		HTTPUtils.post(getActivity(), url, person_data, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("userinfo", "json = "+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						String data=jsonObject.getString("data");
						JSONObject object=new JSONObject(data);
						String nickname=object.getString("nickname");
						String icon=object.getString("icon");
						// Icon paths are relative, so the photo host is prefixed to form the
						// avatar URL.
						String url_icon="http://photo.service.example/"+icon;
						// Replaces any cached name and avatar for this id with the server's
						// current values.
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(uuid,nickname, //用户id, 用户名称, 用户头像
										Uri.parse(url_icon)//头像地址（URL）
										));
						
					} catch (JSONException e) {
						ToastUtil.showToast(getActivity(), "失败");
					}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}
	private void initUserData(String user) {
		String url="http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=user";
		Map<String, String> data=new HashMap<String, String>();
		data.put("name", user);
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("user", "json = " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String dataObj = jsonObj.getString("data");
					// An empty data string means no matches, so parsing is skipped and earlier
					// results are kept.
					if (!"".equals(dataObj)) {
						mSearchData_user.clear();
						JSONArray data = new JSONArray(dataObj);
						for (int i = 0; i < data.length(); i++) {
							JSONObject person = (JSONObject) data.get(i);
							// The server's "uuid" field becomes the RongIM user id, which must
							// match the ids used in conversations for the names to appear.
							String owner_id = person.getString("uuid");
							String nickname = person.getString("nickname");
							String icon = person.getString("icon");
							String url="http://photo.service.example/"+icon;
							RongIM.getInstance().refreshUserInfoCache(
									new UserInfo(owner_id,nickname, //用户id, 用户名称, 用户头像
									Uri.parse(url)//头像地址（URL）
									));
						
						}
					}
				} catch (JSONException e) {
					// A parse error shows the same toast as a network failure, and users cached
					// before the bad entry stay in the cache.
					ToastUtil.showToast(getActivity(), "网络异常");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}
	
}
