/*
 * Lists notification entries from the server in a pull-to-refresh list. onCreateView inflates a
 * new view each time, empties the mention list and requests the first page. Each response is
 * parsed into Information_mention_data objects and appended to mention, which MyAdapter reads
 * directly. Pulling waits three seconds, then requests more using the current count as the offset.
 * Tapping an avatar or nickname opens that person's profile.
 */
package com.example.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.Time;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Information_mention_data;
import com.example.honeycomb.Other_person_infoActivity;
import com.example.honeycomb.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的Fragment
 * */
public class MentionFragment extends Fragment {
	private PullToRefreshListView ptr_listview;
	private MyAdapter myAdapter;
	/**
	 * Backing data for MyAdapter; cleared in onCreateView, so each new view starts from the first
	 * page.
	 */
	private List<Information_mention_data> mention = new ArrayList<Information_mention_data>();
	private TextView textView1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike a cached view, this one is inflated on every call, and a first-page request is
		// sent each time.
		View view = inflater.inflate(com.example.honeycomb.R.layout.fragment_mention, null);
		mention.clear();
		initData("");
		ptr_listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
		textView1 = (TextView) view.findViewById(com.example.post_get.R.id.textView1);
		ListView listview = ptr_listview.getRefreshableView();
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		// Row clicks do nothing; the avatar and nickname get their own listeners in getView.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		ptr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetData().execute();
			}
		});
		return view;
	}
	/**
	 * An empty offset asks for the first page; a number skips that many entries already held.
	 */
	private void initData(final String offset) {
		String url = "http://api.app-server.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getNotify&type=7";
		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(getActivity()));
		params.put("offset", offset);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("Mention_Fragment", "json = "+json);
				// If the fragment was detached while waiting, there is no activity for toasts or
				// views.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					String data = jsonObject.getString("data");
					// An empty data string shows a toast and leaves the list and placeholder
					// visibility unchanged.
					if("".equals(data)){
						MyToastUtil.showToast(getActivity(), "暂无消息", 1000);
					}else{
						// success must be the exact string "true"; otherwise nothing is appended,
						// but the visibility check below still runs, showing textView1 if the list
						// is empty.
						if("true".equals(success )){
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								String type = obj.getString("type");
								String content ="";
								String res_id ="";
								// The text field depends on type: 8 reads content plus res_id, 7
								// reads contents, 6 reads content. Any other type keeps empty
								// content, and res_id stays empty except for type 8.
								if("8".equals(type)){
									content = obj.getString("content");
									res_id = obj.getString("res_id");
								}
								if("7".equals(type)){
									content = obj.getString("contents");
								}
								if("6".equals(type)){
									content = obj.getString("content");
								}
								String title = obj.getString("title");
								String icon = obj.getString("icon");
								String nickname = obj.getString("nickname");
								String create_tm = obj.getString("create_tm");
								String who = obj.getString("who");
								// The avatar URL is the raw icon path prefixed with a fixed photo
								// host; both are kept on the item.
								String icon_url = "http://photos.app-server.example/"+icon;
								Information_mention_data information_mention_data = new Information_mention_data(type,content, title, icon, nickname, create_tm, icon_url,who,res_id);
								mention.add(information_mention_data);
							}
						}
						if(mention.size()==0){
							textView1.setVisibility(View.VISIBLE);
							ptr_listview.setVisibility(View.INVISIBLE);
						}else{
							textView1.setVisibility(View.INVISIBLE);
							ptr_listview.setVisibility(View.VISIBLE);
							myAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * Goes to the internet to get data
	 */
	private class GetData extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Uses the current count as the offset, so a pull with 20 entries sends "20" and
			// appends rather than reloading.
			initData(mention.size()+"");
			ptr_listview.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads mention by position; getItem and getItemId return fixed values, so callers must not
	 * rely on them.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mention.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Rows are recycled: only a new row is inflated and gets a ViewHolder stored as its
			// tag, while a reused row fetches that holder back.
			if(convertView == null){
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(com.example.honeycomb.R.layout.mention_list_item, null);
				holder.image_icon = (ImageView) view.findViewById(com.example.honeycomb.R.id.image_icon);
				holder.tv_nickname = (TextView) view.findViewById(com.example.honeycomb.R.id.tv_nickname);
				holder.tv_time = (TextView) view.findViewById(com.example.honeycomb.R.id.tv_time);
				holder.tv_content = (TextView) view.findViewById(com.example.honeycomb.R.id.tv_content);
				holder.tv_title = (TextView) view.findViewById(com.example.honeycomb.R.id.tv_title);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Information_mention_data mention_mention_data = mention.get(position);
			UILUtils.displayImage(mention_mention_data.getIcon_url(), holder.image_icon);
			holder.tv_nickname.setText(mention_mention_data.getNickname());
			holder.tv_title.setText(mention_mention_data.getTitle());
			String timeInfo = Time.getStrTime3(mention_mention_data.getCreate_tm());
			holder.tv_time.setText(timeInfo);
			holder.tv_content.setText(mention_mention_data.getContent());
			// Listeners are set again on every bind and capture this position, so a recycled row
			// opens the person for its current entry; the who value travels as the "UUID" extra.
			holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(getActivity(), Other_person_infoActivity.class);
					String UUID = mention.get(position).getWho();
					intent.putExtra("UUID", UUID);
					startActivity(intent);	
				}
			});
			holder.image_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(getActivity(), Other_person_infoActivity.class);
					String UUID = mention.get(position).getWho();
					intent.putExtra("UUID", UUID);
					startActivity(intent);	
				}
			});
			return view;
		}
	}
	/**
	 * Holds one row's child views so binding skips repeated findViewById lookups.
	 */
	class ViewHolder{
		public ImageView image_icon;
		public TextView tv_nickname;
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_content;
	}
}
