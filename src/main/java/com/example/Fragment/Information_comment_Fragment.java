/*
 * Shows the current user's comment notifications in a pull-to-refresh list, lets them reply to
 * one, and lets them mention other users in the reply. initData posts to the notification endpoint
 * and appends the parsed rows to the shared comments list, which MyAdapter renders. Pulling the
 * list runs GetData, which asks for the next page only once ten or more rows are loaded. The reply
 * dialog opened from a row keeps a reference in editText1. Mention picks reach this fragment as
 * "guangbo" broadcasts, which fill uuid, cidNameMap, selectedCids and nameStr until a reply is
 * sent and they are reset.
 */
package com.example.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.Time;
import com.example.Utils.At_Utils;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Information_comment_data;
import com.example.honeycomb.FirstActivity;
import com.example.honeycomb.Other_person_infoActivity;
import com.example.honeycomb.PersonActivity;
import com.example.honeycomb.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Information_comment_Fragment extends Fragment {
	
	private PullToRefreshListView ptr_listview;
	private MyAdapter myAdapter;
	/**
	 * Shared between the network callback, the adapter and every click handler; rows are only
	 * appended here, so positions from the list index straight into it.
	 */
	private List<Information_comment_data> comments = new ArrayList<Information_comment_data>();
	
	 /**
	  * Request code passed to startActivityForResult when opening the person picker.
	  */
	 private static final int CODE_PERSON = 2;
	 /**
	  * UUIDs of users mentioned in the reply being typed, one entry per received broadcast; joined
	  * with commas on send and then cleared.
	  */
	 private List<String> uuid = new ArrayList<String>();
	    /**
	     * Set true by the receiver when a mention is added and reset after a reply is sent, so the
	     * mention list goes out with only one request.
	     */
	    private boolean Flag_At;
	    private String selectedCids;
	    private String nameStr;
	    
		private TextView textView1;
		
		private EditText editText1;
		private String lastNameStr;
		/**
		 * Maps each mentioned cid to its name; its keys are passed back to the picker as the
		 * already selected set.
		 */
		private Map<String, String> cidNameMap = new HashMap<String, String>();
		private MyBroadcastReciver receiver = new MyBroadcastReciver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information_commrnt, null);
		//取数据
		comments.clear();
		// The list is a field that outlives the view, so it is cleared first, or a recreated view
		// would show each row twice. An empty offset asks for the first page.
		initData("");
		
		// 加载下拉刷新的数据
		ptr_listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
		textView1 = (TextView) view.findViewById(com.example.post_get.R.id.textView1);
		// 从PullToRefreshListView中得到ListView对象
		ListView listview = ptr_listview.getRefreshableView();
		// 设置Adapter
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		// Opens FirstActivity for the tapped row, passing its owner id and news id.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(), FirstActivity.class);
				intent.putExtra("HomePage2",comments.get(position).getOwner_id());
				intent.putExtra("HomePage3",comments.get(position).getnews_id());
				// 启动 一个activity 并不期望要返回一个结果
				startActivity(intent);
				
			}
		});
		// 把下拉刷新的监听设置进去
		ptr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh spinner is ended in GetData.onPostExecute, after its delay.
				new GetData().execute();
			}
		});
		 // The receiver is registered here and unregistered in onDestroyView, so it only updates
		 // the reply box while this view exists.
		 IntentFilter intentFilter = new IntentFilter();  
    intentFilter.addAction("guangbo");  
    // On API 33 and later the receiver is registered as not exported, so broadcasts from other
    // apps do not reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    	getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
    	getActivity().registerReceiver(receiver, intentFilter);
    }
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	/**
	 * @param offset 
	 * @see 加载网络数据
	 */
	private void initData(String offset) {
		String url = "http://api.demo-backend.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getNotify&type=3";
        Map<String,String> map = new HashMap<String, String>();
  		// The stored UUID identifies the user; offset is the number of rows already loaded, so it
  		// also works as the paging cursor.
  		map.put("UUID", SP_Utils.readUUID(getActivity()));
  		map.put("offset", offset);
		HTTPUtils.post(getActivity(), url, map, new VolleyListener() {
			
			@Override
			public void onResponse(String jsonString) {
				Log.e("Information_comment_Fragment", "json = "+jsonString);
				// The response can arrive after the fragment has left its activity, and without
				// one there is no context for toasts or views.
				if (getActivity() == null) {
					return;
				}
					try {
						JSONObject jsob = new JSONObject(jsonString);
						String success = jsob.getString("success");
						String data = jsob.getString("data");
						// An empty data string means no rows; only a toast is shown and the list
						// and its visibility stay as they were.
						if("".equals(data)){
							MyToastUtil.showToast(getActivity(), "暂无消息", 1000);
						}else{							
							// Parsed rows are appended, never replacing earlier ones, so a later
							// page extends the list.
							if("true".equals(success)){
								JSONArray ja = new JSONArray(data);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jsob_data = (JSONObject) ja.get(i);
									String title = jsob_data.getString("title");
									String icon = jsob_data.getString("icon");
									String nickname = jsob_data.getString("nickname");
									String create_tm = jsob_data.getString("create_tm");
									String who = jsob_data.getString("who");
									String contents = jsob_data.getString("contents");
									String reply = jsob_data.getString("reply");
									// The server sends a relative icon path, which is joined to
									// the media host to make a full image address.
									String icon_url = "http://media.demo-backend.example/" + icon;
									String news_id = jsob_data.getString("news_id");
									String owner_id = jsob_data.getString("owner_id");
									Information_comment_data info_comment_data = new Information_comment_data(title,nickname,create_tm,who,contents,reply,icon_url,news_id,owner_id);
									comments.add(info_comment_data);
								}
							}
							// Shows the empty-state text when there are no rows, otherwise shows
							// the list and redraws it.
							if(comments.size()==0){
								textView1.setVisibility(View.VISIBLE);
								ptr_listview.setVisibility(View.INVISIBLE);
							}else{
								textView1.setVisibility(View.INVISIBLE);
								ptr_listview.setVisibility(View.VISIBLE);
								// 刷新Adapter
								myAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}	
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}
	
	/**
	 * @see 评论
	 */
	private void comments(final int pos) {
		 // A placeholder EditText is set before show so AlertDialog treats the dialog as taking
		 // text input and lets the soft keyboard appear. The window content is then replaced by
		 // the custom layout.
		 final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		 dlg.setView(new EditText(getActivity()));
		 dlg.show();
		 View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.custom_dialog_send, null);
					
			Window window = dlg.getWindow();
			window.setContentView(view);

			dlg.setView(view);
		
		editText1 = (EditText) view.findViewById(R.id.editText1);
		// MyInputFilter opens the person picker as soon as "@" or "＠" is typed.
		editText1.setFilters(new InputFilter[] { new MyInputFilter() });
		// 回车键事件由此消费
				editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only a real Enter key event is consumed. IME action buttons arrive with
						// a null event, return false and keep their default handling.
						return event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER;
					}
				});
		TextView tv_At = (TextView) view.findViewById(R.id.tv_At);
		tv_At.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAt();
			}
		});
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);//确定
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final String content = editText1.getText().toString();
				// Blank input only shows the "content cannot be empty" toast; nothing is sent.
				if(!"".equals(content)&&content!=null){
					Information_comment_data comment_data = comments.get(pos);
					String ownerId = comment_data.getOwner_id();
					String newsId = comment_data.getnews_id();
					String Who = comment_data.getWho();
					String url = "http://api.demo-backend.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeComment&type=news";
					Map<String, String> map = new HashMap<String, String>();
					map.put("UUID",SP_Utils.readUUID(getActivity()));
					map.put("res_id", newsId);
					// The text is prefixed with a reply marker naming the original commenter. For
					// example, nickname "Ann" and input "ok" send "回复 @Ann:ok".
					map.put("contents", "回复 @"+comment_data.getNickname()+":"+content);
					map.put("for", ownerId);
					map.put("reply", Who);
					// With mentions pending, the UUIDs are joined with commas, for example
					// ["u1","u2"] becomes "u1,u2", and all mention state is reset before the
					// request goes out.
					if(Flag_At){						
						String arrat="";
						Log.e("uuid", "uuid = "+uuid.size());
						for (int i = 0; i < uuid.size(); i++) {
							String string = uuid.get(i);
							if(i!=0){
								arrat += ","+string;
							}else{
								arrat += string;
							}
						}
						Flag_At=false;
						map.put("arrat", arrat);
						uuid.clear();
						cidNameMap.clear();
						selectedCids = null;
						nameStr = null;
					}
					HTTPUtils.post(getActivity(), url, map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
						@Override
						public void onResponse(String jsonString) {
							Log.e("pinglun", "json = "+jsonString);
							try {
								JSONObject jsob = new JSONObject(jsonString);
								String success = jsob.getString("success");
								// The dialog closes only on a "true" success; on any other reply
								// or a parse error it stays open with its text.
								if("true".equals(success)){
									Toast.makeText(dlg.getContext(), "回复成功", Toast.LENGTH_SHORT).show();
									dlg.dismiss();
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
						}
					});
				}else{
					Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
}
	private void goAt() {
		// Builds a space-separated string of the selected cids, each followed by a space, for
		// example "a b ", in HashMap iteration order.
		StringBuffer tmp = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = cidNameMap.entrySet().iterator();
      while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          tmp.append(entry.getKey() + " ");
      }
		Intent intent = new Intent(getActivity(), PersonActivity.class);
		intent.putExtra("selected", tmp.toString());
		intent.putExtra("Adapte", "NO");
		startActivityForResult(intent, CODE_PERSON);
	}
	private class MyBroadcastReciver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // Each broadcast carries a space-separated cid list, a matching name list and one
	        // UUID.
	        if (intent.getAction().equals("guangbo")) {  
	            String tmpCidStr = intent.getStringExtra("cid");  
	            String tmpNameStr = intent.getStringExtra("name"); 
	            String At_UUID = intent.getStringExtra("UUID");
	            uuid.add(At_UUID);
	            String[] tmpCids = tmpCidStr.split(" ");  
	            String[] tmpNames = tmpNameStr.split(" "); 
	            if (tmpCids != null && tmpCids.length > 0) {  
	                for (int i = 0; i < tmpCids.length; i++) {  
	                    // Cids and names are paired by index, and a cid without a name is skipped.
	                    // For example, cid "a b" with name "Ann" stores only a→Ann.
	                    if (tmpNames.length > i) {  
	                        cidNameMap.put(tmpCids[i], tmpNames[i]);  
	                    }  
	                }  
	            }  
	            // selectedCids and nameStr grow by plain concatenation, with no separator added
	            // between broadcasts.
	            if (selectedCids == null) {  
	            	selectedCids = tmpCidStr;  
	            } else {  
	            	selectedCids += tmpCidStr;  
	            }  
	            if (nameStr == null) {  
	            	nameStr = tmpNameStr;  
	            } else {  
	            	nameStr += tmpNameStr;  
	            }  
	            lastNameStr = tmpNameStr;  
	            // The name goes in at the cursor. If the character just before the cursor is the
	            // "@" or "＠" that opened the picker, it is removed, so the typed marker is not
	            // left twice.
	            int curIndex = editText1.getSelectionStart();
	            editText1.getText().insert(curIndex, lastNameStr);  
	            if (curIndex >= 1 && "@＠".indexOf(editText1.getText().charAt(curIndex - 1)) >= 0) {  
	            	editText1.getText().replace(curIndex - 1, curIndex, "");  
	            }  
	            
                 // Passes the accumulated name string and the edit box to At_Utils.setAtImageSpan.
                 At_Utils.setAtImageSpan(nameStr, editText1,getActivity());  
	           
	            Flag_At = true;
	        }  
	    }  
	}
	
	private class MyInputFilter implements InputFilter {  
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
        // Both the ASCII and the full-width at sign open the picker.
        if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {  
            goAt();  
        }  
        // The typed text is returned unchanged, so the "@" is still inserted; the receiver removes
        // it later.
        return source;  
    }  
 }  
	private class GetData extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits three seconds off the main thread; the result is always null and is not
				// used.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Another page is requested only once ten or more rows exist, with the current count
			// as the offset. With 10 rows the offset is "10"; with 7 no request is made.
			if(comments.size()>=10){
			    initData(comments.size()+"");
			 }

			// 调用PullToRefreshListView的方法，在刷新结束的时候一定要调用onRefreshComplete
			ptr_listview.onRefreshComplete();
			// The spinner stops before any page request has answered; new rows show up later
			// through notifyDataSetChanged.
			super.onPostExecute(result);
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One list row per loaded comment; getItem and getItemId return fixed placeholder
			// values and are not used by this fragment.
			return comments.size();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.information_comment_item,null);
				// 初始化控件
				viewHolder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
				viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.textView4);
				viewHolder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reuses views through ViewHolder, so every field and listener is set again on each
			// call; a recycled row would otherwise keep the previous position.
			Information_comment_data data = comments.get(position);
			
			//图片处理
			UILUtils.displayImage(data.getIcon_url(), viewHolder.image_icon);

			viewHolder.tv_nickname.setText(data.getNickname());
			viewHolder.tv_title.setText(data.getTitle());
			
			String time = Time.getStrTime3(data.getCreate_tm());			
			viewHolder.tv_time.setText(time);
			viewHolder.tv_content.setText(data.getContents());
			
			//评论
			if("null".equals(data.getReply())){
				viewHolder.tv.setText("》中评论");
			}else{
				viewHolder.tv.setText("》中回复了你");
			}
			
			// The row's position is captured so the dialog replies to this row's news, owner and
			// author.
			viewHolder.btn_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					comments(position);
				}
			});
			
			viewHolder.image_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Other_person_infoActivity.class);
					// The avatar and the nickname both open the profile of the commenter, using
					// the row's who value as the UUID.
					String UUID = comments.get(position).getWho();
					intent.putExtra("UUID", UUID);
					startActivity(intent);
				}
			});
			
			viewHolder.tv_nickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),Other_person_infoActivity.class);
					String UUID = comments.get(position).getWho();
					intent.putExtra("UUID", UUID);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	class ViewHolder {
		public ImageView image_icon;
		public TextView tv_nickname;
		public TextView tv_time;
		public TextView tv_content;
		public TextView tv_title;
		public TextView tv;
		public Button btn_reply;
	}
	
}
