/*
 * Shows a dropdown popup of notifications merged from two server requests, one for type 1 entries
 * and one for type 2 entries. showPopUp inflates the popup and starts initNotification. Each of
 * its two Volley callbacks appends the parsed Notification_data to the shared notification list,
 * passes the whole list through MaoPao_paixu.paopao into notification_sort, and attaches a fresh
 * Mylist adapter that renders notification_sort. Pulling the list down runs GetNotificationData,
 * which after a pause requests further entries using the counters jishu1 and jishu2 as offsets.
 */
package com.example.CustomView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.Utils.MaoPao_paixu;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Notification_data;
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

public class MyShowPopUp {
	private PopupWindow popupWindow;
	private View contentView;
	private View rl_kong;
	private ListView listView;
	private PullToRefreshListView ptr_listView;
	private Mylist mylist;
	private TextView tongzhi;
	/**
	 * Running totals of type 1 and type 2 entries parsed on this instance; they are only ever
	 * added to and serve as the offsets for the next page.
	 */
	private int jishu1, jishu2;
	private Context mContext;
	/**
	 * Raw entries from both requests in arrival order; the adapter reads notification_sort
	 * instead, so each change here must be followed by recomputing it.
	 */
	private List<Notification_data> notification = new ArrayList<Notification_data>();
	private List<Notification_data> notification_sort = new ArrayList<Notification_data>();

	public void showPopUp(View v, Context context) {
		this.mContext = context;
		// Clearing before the requests keeps a reopened popup from showing earlier entries twice;
		// the two empty strings ask for the first page of each type.
		notification.clear();
		// The requests go out before contentView exists, and their callbacks use listView and
		// tongzhi, which are assigned further down, so they depend on being delivered after this
		// method returns.
		initNotification("", "");
		contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_notification, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置好参数之后再show
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置一个透明背景，不然无法实现点击弹框外，弹框消失
		Drawable dw = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(v);

		// Tapping rl_kong inside the popup closes the window, alongside the outside-touch
		// dismissal set above.
		rl_kong = contentView.findViewById(R.id.rl_kong);
		rl_kong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ptr_listView = (PullToRefreshListView) contentView.findViewById(R.id.listView1);
		// The adapter is attached to this inner ListView, not to the pull-to-refresh wrapper.
		listView = ptr_listView.getRefreshableView();
		// tongzhi is the empty-state text, visible only while notification holds nothing.
		tongzhi = (TextView) contentView.findViewById(R.id.textView2);

		ptr_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetNotificationData().execute();
			}

		});

		ptr_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * offset and offset2 go out as the offset field of the type 1 and type 2 requests; both
	 * requests run at once and either may answer first.
	 */
	private void initNotification(String offset, String offset2) {
		String url = "http://api.appserver.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getNotify&type=1";
		Map<String, String> data = new HashMap<String, String>();
		data.put("UUID", SP_Utils.readUUID(mContext));
		data.put("offset", offset);
		HTTPUtils.post(mContext, url, data, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError vError) {
				ToastUtil.showToast(mContext, "网络异常");
			}

			@Override
			public void onResponse(String json) {
				Log.e("Notification1", "json = " + json);
				try {
					JSONObject jsonobject = new JSONObject(json);
					String success = jsonobject.getString("success");
					String data = jsonobject.getString("data");
					// An empty data string means no entries of this type, so only the empty-state
					// text is updated and the current adapter is left in place.
					if ("".equals(data)) {
						tongzhi.setVisibility(notification.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						if ("true".equals(success)) {
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								String owner_id = jsonObject.getString("owner_id");
								String res_id = jsonObject.getString("res_id");
								String type = jsonObject.getString("type");
								String checked = jsonObject.getString("checked");
								String nickname = jsonObject.getString("nickname");
								String create_tm = jsonObject.getString("create_tm");
								String icon = jsonObject.getString("icon");
								// Type 1 entries carry no title, so the title slot of
								// Notification_data gets an empty string.
								String icon_url = "http://photos.appserver.example/" + icon;
								Notification_data notification_data = new Notification_data(owner_id, res_id, type,
										checked, "", nickname, icon_url, create_tm);
								notification.add(notification_data);
								jishu1++;
							}
							// 关注的通知也要显示：点赞的通知先到或没有点赞的通知时，列表由这里设好
							notification_sort = new MaoPao_paixu().paopao(notification);
							// In this callback a new adapter is attached only when success is
							// "true".
							mylist = new Mylist();
							listView.setAdapter(mylist);
							tongzhi.setVisibility(notification.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}
				} catch (JSONException e) {
					ToastUtil.showToast(mContext, "失败");
				}
			}

		});

		String url1 = "http://api.appserver.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getNotify&type=2";
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("UUID", SP_Utils.readUUID(mContext));
		data1.put("offset", offset2);
		HTTPUtils.post(mContext, url1, data1, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError vError) {
				ToastUtil.showToast(mContext, "网络异常");
			}

			@Override
			public void onResponse(String json) {
				Log.e("Notification2", "json = " + json);
				try {
					JSONObject jsonobject = new JSONObject(json);
					String success = jsonobject.getString("success");
					String data = jsonobject.getString("data");
					if ("".equals(data)) {
						tongzhi.setVisibility(notification.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						if ("true".equals(success)) {
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								String owner_id = jsonObject.getString("owner_id");
								String res_id = jsonObject.getString("res_id");
								String type = jsonObject.getString("type");
								// Unlike type 1, these entries read a title, which the row shows
								// under its label.
								String title = jsonObject.getString("title");
								String checked = jsonObject.getString("checked");
								String nickname = jsonObject.getString("nickname");
								String create_tm = jsonObject.getString("create_tm");
								String icon = jsonObject.getString("icon");
								String icon_url = "http://photos.appserver.example/" + icon;
								Notification_data notification_data = new Notification_data(owner_id, res_id, type,
										checked, title, nickname, icon_url, create_tm);
								notification.add(notification_data);
								jishu2++;
							}
							MaoPao_paixu px = new MaoPao_paixu();
							notification_sort = px.paopao(notification);
							tongzhi.setVisibility(notification.isEmpty() ? View.VISIBLE : View.GONE);
						}
						// This adapter is attached whenever data is non-empty, even if success is
						// not "true"; in that case it shows whatever notification_sort already
						// holds.
						mylist = new Mylist();
						listView.setAdapter(mylist);
					}
				} catch (JSONException e) {
					ToastUtil.showToast(mContext, "失败");
				}
			}
		});

	}

	/**
	 * Rows come from notification_sort by position, and getCount reads its size on each call, so
	 * reassigning notification_sort takes effect through the adapter set afterwards.
	 */
	class Mylist extends BaseAdapter {

		@Override
		public int getCount() {
			return notification_sort.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is offered; the holder stored as the
			// tag spares the findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_notification_item, null);
				holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
				// This ImageView is looked up with an id from the com.yuchen.lib R class, not from
				// the app's own R.
				holder.image_notification = (ImageView) convertView
						.findViewById(com.yuchen.lib.R.id.imageView1);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 加入数据
			holder.tv_nickname.setText(notification_sort.get(position).getNickname());
			UILUtils.displayImage(notification_sort.get(position).getIcon_url(), holder.image_icon);
			String type = notification_sort.get(position).getType();
			// Maps the type code to the verb shown before "了你": "1" hides the title, and "2" shows
			// it after its prefix. Any other code is displayed as-is and leaves a recycled row's
			// title visibility unchanged.
			switch (type) {
			case "1":
				type = "关注";
				holder.tv_title.setVisibility(View.INVISIBLE);
				break;
			case "2":
				type = "点赞";
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.tv_title.setText("作品标题：" + notification_sort.get(position).gettitle());
				break;
			}
			holder.tv_type.setText(type + "了你");
			// checked equal to "1" picks the tz_yidu icon; any other value picks tz_weidu.
			if ("1".equals(notification_sort.get(position).getChecked())) {
				holder.image_notification.setImageResource(R.drawable.tz_yidu);
			} else {
				holder.image_notification.setImageResource(R.drawable.tz_weidu);
			}
			return convertView;
		}

	}

	class ViewHolder {
		public ImageView image_icon;
		public ImageView image_notification;
		public TextView tv_nickname;
		public TextView tv_type;
		public TextView tv_title;
	}

	/**
	 * Runs after a pull-down: doInBackground only waits three seconds and returns null, and
	 * onPostExecute on the UI thread decides whether to load more.
	 */
	private class GetNotificationData extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// More is requested only once a type has delivered at least 20 entries in total.
			// Example: jishu1 = 20 and jishu2 = 7 send offsets "20" and "7", while jishu1 = 12 and
			// jishu2 = 7 send nothing and only end the refresh.
			if (jishu1 >= 20 || jishu2 >= 20) {
				initNotification(jishu1 + "", jishu2 + "");
			}
			// The refresh indicator stops here whether or not a request was made; any new entries
			// arrive later through the Volley callbacks.
			ptr_listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
