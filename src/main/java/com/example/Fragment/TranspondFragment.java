/*
 * Shows the relays of one item as a list and loads further pages from the relays endpoint. Rows
 * live in relay_list, which a caller may pass in through the constructor. onCreateView binds
 * MyAdapter to that list. addData stores the request ids and, once the list holds at least ten
 * rows, posts for the next page with the current size as offset. The response callback appends
 * parsed rows and refreshes the adapter, so addData must come after onCreateView. Each row opens
 * the poster's profile or hands a reply to the host activity.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.obnolor.Time;
import com.obnolor.ToastUtil;
import com.example.Utils.API_Utils.API;
import com.example.Utils.API_Utils.URL;
import com.example.homepage_data.Comments_data;
import com.example.honeycomb.FirstActivity;
import com.example.honeycomb.First_zhuanfaActivity;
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

public class TranspondFragment extends Fragment{
	/**
	 * The adapter and the network callback share this list; rows are only appended, and a row's
	 * index is its list position.
	 */
	private List<Comments_data> relay_list = new ArrayList<Comments_data>();
	/**
	 * Created in onCreateView and used by the response callback, so a response that arrives before
	 * the view exists finds a null adapter.
	 */
	private MyAdapter adapter;
	private String id;
	private String UUID;
	private String lei;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_transpond, null);
		ListView listview = (ListView)layout.findViewById(R.id.listView_comments);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		return layout;
	}
	
	/**
	 * A page is fetched only when the list already has ten or more rows. For example, with 10 rows
	 * the request asks for offset "10", while with 0 to 9 rows only the ids are stored.
	 */
	public void addData(String id,String UUID,String lei){
		this.id=id;
		this.UUID=UUID;
		this.lei=lei;
		if(relay_list.size()>=10)
		{
			initdata(relay_list.size()+"");
		}
	}
	/**
	 * Posts id, UUID and offset as form parameters. Rows in the answer are appended and never
	 * replace existing ones, so two calls with the same offset add the same rows twice.
	 */
	private void initdata(String offset) {
		String url = API.relays;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("UUID", UUID);
		params.put("offset", offset);
	
	HTTPUtils.post(getActivity(), url, params, new VolleyListener(){
		@SuppressLint("NewApi")
		@Override
		public void onResponse(String json) 
		{
			Log.e("comments", "json = " + json);
			JSONObject object;
			try {
				object = new JSONObject(json);
				String success = object.getString("success");
				// The flag is compared as text, so any other value is ignored silently and no
				// toast is shown.
				if ("true".equals(success)) {
					String data = object.getString("data");
					// data is read as a string and parsed again, so it must hold a JSON array.
					JSONArray jsonArray = new JSONArray(data);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jo = (JSONObject) jsonArray.get(i);
						String owner_id = jo.getString("owner_id");
						String contents = jo.getString("contents");
						String create_tm = jo.getString("create_tm");
						String nickname = jo.getString("nickname");
						String icon = jo.getString("icon");
						// icon is a name relative to the image host; for example, "abc.jpg"
						// becomes the personal_icon prefix followed by "abc.jpg".
						String url = URL.personal_icon
								+ icon;
						relay_list.add(new Comments_data(contents, url, owner_id, nickname, create_tm, null));
						
					}
							// Reached only when every row parses. If a field is missing the loop
							// throws, and the rows added before it stay in the list but the view
							// is not refreshed.
							adapter.notifyDataSetChanged();
							
				}
			} catch (JSONException e) {	
				ToastUtil.showToast(getActivity(), "失败");
			}
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			
		}});
	}
	
	/**
	 * Renders relay_list directly, and getCount reads its live size.
	 */
	class MyAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return relay_list.size();
			}
	
			@Override
			public Object getItem(int arg0) {
				return null;
			}
	
			@Override
			public long getItemId(int arg0) {
				return 0;
			}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Inflates a fresh row on every call instead of reusing the recycled view, so each row
			// gets new listeners bound to its position.
			View layout = getActivity().getLayoutInflater().inflate(R.layout.comments_list_item, null);
			ImageView im_nickname = (ImageView) layout.findViewById(R.id.im_nickname);
			TextView tv_nickname = (TextView) layout.findViewById(R.id.tv_nickname);
			TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
			TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
			Button btn_reply = (Button) layout.findViewById(R.id.btn_reply);
			tv_content.setText(relay_list.get(position).getcontents());
			tv_nickname.setText(relay_list.get(position).getnickname());
			String time = Time.getStrTime2(relay_list.get(position).getcreate_tm());
			tv_time.setText(time);
			UILUtils.displayImage(relay_list.get(position).getUrl(), im_nickname);
			// The avatar and the nickname both open the poster's profile, passing owner_id under
			// the "UUID" extra.
			im_nickname.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Other_person_infoActivity.class);
					intent.putExtra("UUID", relay_list.get(position).getowner_id());
					startActivity(intent);
				}});
			tv_nickname.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), Other_person_infoActivity.class);
					intent.putExtra("UUID", relay_list.get(position).getowner_id());
					startActivity(intent);
				}});
			btn_reply.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The host must be FirstActivity or First_zhuanfaActivity, because any other
					// host makes the cast in the else branch throw ClassCastException.
					if(getActivity() instanceof FirstActivity)
					{
						FirstActivity mainactivity=(FirstActivity)getActivity();
					mainactivity.Respond(relay_list.get(position).getnickname(), relay_list.get(position).getowner_id(), true);
					}
					else
					{
					    First_zhuanfaActivity mainactivity=(First_zhuanfaActivity)getActivity();
					    mainactivity.Respond(relay_list.get(position).getnickname(), relay_list.get(position).getowner_id(), true);
					}
				}
			});
			return layout;
		}
	}
	
	/**
	 * The system uses this constructor when it recreates the fragment, so rows passed to the other
	 * constructor are not restored then.
	 */
	public TranspondFragment() {
		super();
	}

	/**
	 * Keeps the caller's list object itself, so rows the fragment appends later also show up in
	 * the caller's list.
	 */
	public TranspondFragment(List<Comments_data> relay_list) {
		super();
		this.relay_list = relay_list;
	}

}
