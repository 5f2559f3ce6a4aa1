/*
 * Shows a scrollable list of comments, each row with avatar, nickname, text, formatted time and a
 * reply button, backed by a list that can be supplied through the constructor. addData stores the
 * request keys and, once at least a full page is shown, posts a request using the current row
 * count as the offset. Each successful response appends its rows to the shared list and refreshes
 * the adapter. Tapping a row's avatar or nickname opens that commenter's profile, and the reply
 * button hands the commenter to the host activity's Respond method.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.Time;
import com.obnolor.ToastUtil;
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

public class Comments_ListView_Fragment extends Fragment {
	/**
	 * Created in onCreateView and refreshed from the network callback, so addData must not run
	 * before the view exists or the response handler meets a null adapter.
	 */
	private MyAdapter adapter ;
	/**
	 * Shared by the adapter and the response callback; the list-taking constructor makes the
	 * caller's own list the backing store, so appends here also land in that list.
	 */
	private List<Comments_data> Comments_list=new ArrayList<Comments_data>();
	public Comments_ListView_Fragment() {
		super();
	}
	public Comments_ListView_Fragment(List<Comments_data> comments_list) {
		super();
		Comments_list = comments_list;
	}
	/**
	 * Set by addData and sent as the id parameter by initdata.
	 */
	private String id;
	private String UUID;
	private String  lei;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View layout=inflater.inflate(R.layout.fragment_comments__list_view_,null);
        ListView listview=(ListView) layout.findViewById(R.id.listView_comments);
		 adapter=new MyAdapter();
		listview.setAdapter(adapter);
		return layout;
	}
	public void addData(String id,String UUID,String lei){
		this.id=id;
		this.UUID=UUID;
		this.lei=lei;
		// only load more once a full page is already shown
		if (Comments_list.size()>=10) {
			// The offset is the number of rows already held, e.g. 10 shown rows send "10", and the
			// returned rows are appended after them.
			initdata(Comments_list.size()+"");
		}
	}


	private void initdata(final String offset) {
		String url="http://api.service.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=comments";
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		params.put("UUID", UUID);
		params.put("offset", offset);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			@SuppressLint("NewApi")
			public void onResponse(String response) {
				Log.e("comments", "json = "+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					String success=jsonObject.getString("success");
					// Any success value other than "true" leaves the list and view untouched.
					if ("true".equals(success)) {
						String data=jsonObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object=(JSONObject) jsonArray.get(i);
							String owner_id=object.getString("owner_id");
							String contents=object.getString("contents");
							String create_tm=object.getString("create_tm");
							String nickname=object.getString("nickname");
							String icon=object.getString("icon");
							String reply=object.getString("reply");
							// Avatar paths from the server are relative, so the photo host is
							// prefixed before display.
							String url="http://photo.service.example/"+icon;
							Comments_list.add(new Comments_data(contents, url, owner_id, nickname, create_tm, reply));

						}
						// One refresh after the whole page is appended, not one per row.
						adapter.notifyDataSetChanged();
					}
						
				} catch (JSONException e) {
					// A malformed entry stops the loop, but rows appended before it stay in the
					// list.
					ToastUtil.showToast(getActivity(), "失败");
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return Comments_list.size();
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
		public View getView(final  int position, View convertView, ViewGroup parent) {
			View layout=getActivity().getLayoutInflater().inflate(R.layout.comments_list_item, null);
			ImageView im_nickname=(ImageView) layout.findViewById(R.id.im_nickname);
			TextView tv_nickname=(TextView) layout.findViewById(R.id.tv_nickname);
			TextView tv_content=(TextView) layout.findViewById(R.id.tv_content);
			TextView tv_time=(TextView) layout.findViewById(R.id.tv_time);
			Button btn_reply=(Button) layout.findViewById(R.id.btn_reply);
	    	Comments_list.get(position).getReply();
          String contents=Comments_list.get(position).getcontents();
          tv_content.setText(contents);
	    	tv_nickname.setText(Comments_list.get(position).getnickname());
	    String time	=Time.getStrTime2(Comments_list.get(position).getcreate_tm());
	    tv_time.setText(time);
	    UILUtils.displayImage(Comments_list.get(position).getUrl(), im_nickname);
	    // The avatar and nickname share this behaviour: open the profile screen with the row's
	    // owner_id passed as "UUID".
	    im_nickname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),Other_person_infoActivity.class);
				intent.putExtra("UUID", Comments_list.get(position).getowner_id());
				startActivity(intent);
				
			}
		});
	    tv_nickname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),Other_person_infoActivity.class);
				intent.putExtra("UUID", Comments_list.get(position).getowner_id());
				startActivity(intent);
				
			}
		});
	    btn_reply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The host must be FirstActivity or First_zhuanfaActivity, because any other
				// activity is cast to the latter and fails; both receive the nickname, owner id
				// and true.
				if (getActivity() instanceof FirstActivity) {
					FirstActivity  mainactivity=(FirstActivity) getActivity();
					 mainactivity.Respond(Comments_list.get(position).getnickname(), Comments_list.get(position).getowner_id(),true);
				}else {
					First_zhuanfaActivity mainactivity=(First_zhuanfaActivity) getActivity();
					 mainactivity.Respond(Comments_list.get(position).getnickname(), Comments_list.get(position).getowner_id(),true);
				}
				
				
			}
		});
			return layout;
		}
		
	}

}
