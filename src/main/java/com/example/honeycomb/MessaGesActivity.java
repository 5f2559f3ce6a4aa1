/*
 * Lists users fetched from the server for the stored UUID, sorted by the first letter of each
 * nickname's index string, with a letter side bar and a floating letter overlay for quick jumps. A
 * second list shows the results of a name search typed into the edit box. onCreate wires both
 * lists, then initData fills myDatums and refreshes MyAdapter. The scroll listener, the side bar,
 * findLetterPos and the row click all index into that same myDatums list. Tapping a row in either
 * list opens a RongIM private chat with that user's id and nickname.
 */
package com.example.honeycomb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.LetterSideBar;
import com.example.CustomView.LetterSideBar.OnLetterChangedListener;
import com.example.Utils.CnToSpell;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.Utils.getpinyin;
import com.example.homepage_data.HomePage;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.xinbo.utils.UILUtils;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessaGesActivity extends Activity {

	private ListView mListView, listViewSearch;
	private TextView tvOverlay;
	private MyAdapter adapter;
	/**
	 * Backs MyAdapter, the overlay, findLetterPos and the main row click, so list positions equal
	 * indexes here; entries are only appended.
	 */
	ArrayList<HomePage> myDatums=new ArrayList<HomePage>();
	/**
	 * Backs SearchAdapter and the search row click; each search clears it and refills it.
	 */
	private List<HomePage> mSearchData_user = new ArrayList<HomePage>();
	private EditText eT_seach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messa_ges);
		eT_seach=(EditText) findViewById(R.id.edi_sixin);
		listViewSearch =(ListView) findViewById(R.id.list_seach);
		mListView = (ListView) findViewById(R.id.listView1);
		adapter=new MyAdapter();
		mListView.setAdapter(adapter);
		
		// Must run after mListView is set, because its listeners read it; it looks up listView1
		// again itself.
		shetlistAndSidelist();
		
		// Called after the adapter is attached so the notifyDataSetChanged in the response reaches
		// MyAdapter.
		initData();
		
		eT_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A soft-keyboard search action arrives with a null event, and a hardware Enter
				// key arrives with an event, so both paths are accepted.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || ( event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String data = eT_seach.getText().toString();
					initUserData(data);
					// Returning true consumes the action; other actions fall through to the
					// default handling.
					return true;
				}
				return false;
			}
		});
		
		listViewSearch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userId;
				String biaoti;
				// Positions match mSearchData_user because SearchAdapter draws from the same list.
				userId = mSearchData_user.get(position).getOwnerId();
				biaoti=mSearchData_user.get(position).getOwner_nickname();
				RongIM.getInstance().startPrivateChat(MessaGesActivity.this,userId,biaoti);

			}
		});

	}

	private void initData() {
		String url="http://api.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getIdols";
		Map<String, String> Fans_data=new HashMap<>();
		Fans_data.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, Fans_data, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
			@Override
			public void onResponse(String json) {
				Log.e("Idols"," json = "+json);
				// A missing "success" or "data" key throws JSONException and ends in the toast
				// below; any success value other than "true" leaves the list unchanged.
				try {
					JSONObject jsonObject=new JSONObject(json);
					String success = jsonObject.getString("success");
					if ("true".equals(success)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
							String nickname=jsonObject2.getString("nickname");
							String icon=jsonObject2.getString("icon");
							String uuid=jsonObject2.getString("uuid");
							String Icon_url="http://photos.example/"+icon;
							// The uuid goes in the second slot, and nickname and icon go in the
							// thirteenth and fourteenth; every other field stays null.
							HomePage data = new HomePage(null, uuid, null, null,
									null, null, null, null, null, null, null,
									null, nickname, icon, null, null, null);
							myDatums.add(data);
						}
						// Only the first uppercase letter of each index string is compared, and
						// Collections.sort is stable, so names sharing a letter keep their
						// response order. For example, index strings starting "l" and "z" compare
						// as "L" against "Z", which puts the L entry first.
						Collections.sort(myDatums, new Comparator<HomePage>() {
							@Override
							public int compare(HomePage data1, HomePage data2) {
								// 获取主播数据里面的名字
								String nickname1 = data1.getOwner_nickname();
								nickname1 = getpinyin.getPYIndexStr(nickname1,true);// 汉字转换成拼音
								// Requires a non-empty index string, since substring(0, 1) throws
								// on an empty one.
								nickname1 = nickname1.substring(0, 1).toUpperCase();
								String nickname2 = data2.getOwner_nickname();
								nickname2 = getpinyin.getPYIndexStr(nickname2,true);// 汉字转换成拼音
								nickname2 = nickname2.substring(0, 1).toUpperCase();
								return nickname1.compareTo(nickname2);
							}
						});
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e1) {
					MyToastUtil.showToast(MessaGesActivity.this,"异常", 2000);
					e1.printStackTrace();
				}
			}
		});
	}
	private void initUserData(String data) {

		String url = "http://api.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=user";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", data);
		params.put("UUID", SP_Utils.readUUID(this));

		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showToast(MessaGesActivity.this, "网络异常");
			}

			@Override
			public void onResponse(String json) {
				Log.e("user",  "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// An empty "data" string means no matches; otherwise the string is parsed
					// again as a JSON array.
					String data = jsonObject.getString("data");
					// Cleared before parsing, so each search replaces the previous results rather
					// than adding to them.
					mSearchData_user.clear();
					if (!"".equals(data)) {
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String owner_id = object.getString("uuid");
							String nickname = object.getString("nickname");
							String icon = object.getString("icon");
							String idol = object.getString("idol");
							HomePage homePage=new HomePage(null, owner_id, idol, null,
									null, null, null, null, null, null, null,
									null, nickname, icon, null, null, null);
							mSearchData_user.add(homePage);
						}
					}
					listViewSearch.setVisibility(View.VISIBLE);
					// A new adapter is set for each search, and the list is made visible even when
					// it has no results.
					listViewSearch.setAdapter(new SearchAdapter());
				} catch (JSONException e1) {
					ToastUtil.showToast(MessaGesActivity.this, "网络异常");
				}
			}
		});
	}
	/**
	 * Takes a View so it can serve as an onClick handler; it simply closes the screen.
	 */
	public void fanhui(View v){
		finish();
	}
	 
	public void shetlistAndSidelist() {
		tvOverlay = (TextView) findViewById(R.id.tv_overlay);
		mListView = (ListView) findViewById(R.id.listView1);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userId=myDatums.get(position).getOwnerId();
				String biaoti=myDatums.get(position).getOwner_nickname();
				RongIM.getInstance().startPrivateChat(MessaGesActivity.this,userId,biaoti);
				// Finishing here means returning from the chat does not come back to this list.
				MessaGesActivity.this.finish();
			}
		});
		
		mListView.setOnScrollListener(new OnScrollListener() {
			// Holds whether the hide task was queued; a touch scroll resets it to false.
			private boolean postDelayed;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当滚动状态发生改变,如静止->滚动, 滚动->静止
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//滚动
					tvOverlay.setVisibility(View.VISIBLE);
					postDelayed = false;
				} else {
					// Any state other than touch scrolling, idle or fling, queues a hide of the
					// overlay after 2000 ms on a Handler created on the calling thread.
					postDelayed = new Handler().postDelayed(	
							new Runnable() {
								
								@Override
								public void run() {
									tvOverlay.setVisibility(View.INVISIBLE);
								}
							}, 2000);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Guards the empty list; firstVisibleItem is then used directly as an index into
				// myDatums.
				if (myDatums.size() > 0) { // 有数据
					String nickname = myDatums.get(firstVisibleItem)
							.getOwner_nickname();
					nickname = getpinyin.getPYIndexStr(nickname,true);
					nickname = nickname.substring(0, 1).toUpperCase();
					tvOverlay.setText(nickname + "");
				}
			}
		});

		LetterSideBar sideBar = (LetterSideBar) findViewById(R.id.letterSideBar1);
		sideBar.setOnLetterChangedListener(new OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				tvOverlay.setText(letter);
				tvOverlay.setVisibility(View.VISIBLE);
				// A result of -1 means no name starts with the letter, and the list then stays
				// where it is.
				int pos = findLetterPos(letter);
				if (pos >= 0) {
					mListView.setSelection(pos);
				}
			}

			@Override
			public void onActionUp() {
				// Hides the overlay 1000 ms after the finger lifts, using GONE here where the
				// scroll path uses INVISIBLE.
				tvOverlay.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvOverlay.setVisibility(View.GONE);
					}
				}, 1000);
			}
		});

	}

	@SuppressLint("DefaultLocale")
	protected int findLetterPos(String letter) {
		int pos = -1;
		for (int i = 0; i < myDatums.size(); i++) {
			HomePage datum = myDatums.get(i);
			String name = datum.getOwner_nickname();
			String gbk = null;
			try {
				gbk = new String(name.getBytes(), "GBK");
			} catch (UnsupportedEncodingException e) {
			}
			name = CnToSpell.getFullSpell(name);
			if (name.toUpperCase().startsWith(letter)) {
				return i;
			}
		}
		return pos;
	}

	/**
	 * Caches the three row views for SearchAdapter so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView tvLetter;
		TextView tv_nickname;
		ImageView icon;
		
	}
	private final class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myDatums.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh messages_item row for every position rather than using convertView.
			View layout=getLayoutInflater().inflate(
					R.layout.messages_item, null);
			TextView tvLetter=(TextView) layout.findViewById(R.id.tv_catalog);
			TextView tv_nickname=(TextView) layout.findViewById(R.id.tv_nick);
			ImageView icon=(ImageView) layout.findViewById(R.id.contactitem_avatar_iv);
			HomePage HomePage = myDatums.get(position);
			String nickname = HomePage.getOwner_nickname();
			tv_nickname.setText(nickname);
			nickname = getpinyin.getPYIndexStr(nickname,true);
			nickname = nickname.substring(0, 1).toUpperCase();
			tvLetter.setText(nickname);
			//设置图片
			UILUtils.displayImage("http://photos.example/"+HomePage.getIcon(), icon);
			
			// Shows the letter header only when it differs from the previous row's letter, so each
			// letter group gets one header. Row 0 keeps the visibility set by the layout.
			if (position>0) {
				String prevPinYin = myDatums.get(position-1)
						.getOwner_nickname();
				prevPinYin = getpinyin.getPYIndexStr(prevPinYin,true);
				prevPinYin = prevPinYin.substring(0, 1).toUpperCase();
				if (!nickname.equals(prevPinYin)) {
					tvLetter.setVisibility(View.VISIBLE);
				}else {
					tvLetter.setVisibility(View.GONE);
				}
			}
			return layout;
		}
	}
	private final class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSearchData_user.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A null convertView means a new row; otherwise the holder stored in its tag is
			// reused.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(
						R.layout.messages_item, null);
				holder.tvLetter=(TextView) convertView.findViewById(R.id.tv_catalog);
				holder.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nick);
				holder.icon=(ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Search results are not sorted, so the letter header is always hidden.
			holder.tvLetter.setVisibility(View.GONE);
	
			String nickname=mSearchData_user.get(position).getOwner_nickname();
			String iconName=mSearchData_user.get(position).getIcon();
					
			holder.tv_nickname.setText(nickname);
			
			String iconUrl="http://photos.example/"+iconName;
			UILUtils.displayImage(iconUrl, holder.icon);
			return convertView;
		}
	}
}
