/*
 * Lets the user pick a person to @-mention, either from the people they follow or from a name
 * search. onCreate binds mPersons to a PersonAdapter, then inflateListView loads the followed
 * users into that list and notifies the adapter. Pressing search or Enter posts the query, and
 * results show in a second ListView that takes the first one's place. A tap returns the id, "@name
 * " and UUID, as a "guangbo" broadcast when the "Adapte" extra is "NO" and as the activity result
 * otherwise, then closes the screen.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.PersonAdapter;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Person;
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

public class PersonActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys: KEY_CID and KEY_NAME carry the chosen person back, and KEY_SELECTED is read from
	 * the launching intent.
	 */
	public static final String KEY_NAME = "name", KEY_CID = "cid",
			KEY_SELECTED = "selected";
	private PersonAdapter mAdapter;
	private List<Person> mPersons = new ArrayList<Person>();// 关注人物名单
	private EditText eT_seach;// 输入信息
	/**
	 * Results of the latest search that returned people. SearchAdapter reads this list, and the
	 * item click on the search list reads it by position.
	 */
	private List<Person> mPersons_search = new ArrayList<Person>();

	private ListView mListView;// 默认ListView；
	private ListView mListView_Search;// 搜索之后的显示的ListView
	private String mIniSelectedCids;// 已经@人的id
	/**
	 * Value of the "Adapte" extra. "NO" selects broadcast delivery, and any other value, null
	 * included, selects setResult.
	 */
	private String adapte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at);
		Intent intent = getIntent();
		mIniSelectedCids = intent.getStringExtra(KEY_SELECTED);// 初次傳遞的
		adapte = intent.getStringExtra("Adapte");

		findViewById();

		// mPersons is handed to the adapter before loading. inflateListView later fills that same
		// field and calls notifyDataSetChanged.
		mAdapter = new PersonAdapter(mPersons, this);
		mListView.setAdapter(mAdapter);
		inflateListView();
	}

	/**
	 * 页面的初始化 listenner
	 */
	private void findViewById() {
		mListView = (ListView) findViewById(R.id.lv);// 已关注（或粉丝）人的listview
		mListView_Search = (ListView) findViewById(R.id.listview_search);// 搜索的listview
		eT_seach = (EditText) findViewById(R.id.EditText01);// 搜索框
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);// 取消按钮

		btn_cancel.setOnClickListener(this);

		// 已关注（或粉丝）listview的item的点击响应
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Person person = (Person) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// The item comes from parent.getItemAtPosition, while UUID is read from mPersons
				// at the same position. Names gain "@" and a trailing space, so "Ann" becomes
				// "@Ann ".
				if ("NO".equals(adapte)) {
					intent.setAction("guangbo");
					intent.putExtra(KEY_CID, person.getId() + " ");
					intent.putExtra(KEY_NAME, "@" + person.getName() + " ");
					intent.putExtra("UUID", mPersons.get(position).getId());
					sendBroadcast(intent);
				} else {
					intent.putExtra(KEY_CID, person.getId() + " ");
					intent.putExtra(KEY_NAME, "@" + person.getName() + " ");
					intent.putExtra("UUID", mPersons.get(position).getId());
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		// 搜索listview的点击响应，返回选中的人物
		mListView_Search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Person person = mPersons_search.get(position);
				Intent intent = new Intent();
				intent.putExtra(KEY_CID, person.getId() + " ");
				intent.putExtra(KEY_NAME, "@" + person.getName() + " ");
				intent.putExtra("UUID", mPersons_search.get(position).getId());
				if ("NO".equals(adapte)) {
					sendBroadcast(intent.setAction("guangbo"));
				} else {
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		// 回车键和搜索键的监听
		eT_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard's search action or on Enter. event can be null for editor
				// actions, hence the check. Returning true consumes the key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 点击搜索按钮
					String data = eT_seach.getText().toString();
					initSearchData(data);
					return true;
				}
				return false;
			}
		});
		// 搜索框监听
		eT_seach.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				// "".endsWith(text) is true only when text is empty, so clearing the box hides the
				// search list and shows the followed list again.
				if ("".endsWith(text)) {
					mListView_Search.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 模糊搜索
	 * 
	 */
	private void initSearchData(String data) {
		// Search sends the query as "name" and the logged-in user's UUID.
		String url = "http://api.sample-app.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=user";
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", data);
		params.put("UUID", SP_Utils.readUUID(this));

		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("user", "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String data = jsonObject.getString("data");
					// A literal "[]" means no match: a toast appears, and earlier results and list
					// visibility stay as they were.
					if (!"[]".equals(data)) {
						// Old results are cleared only when new ones exist.
						mPersons_search.clear();
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String uuid = object.getString("uuid");
							String nickname = object.getString("nickname");
							String icon = object.getString("icon");
							String icon_url = "http://photos.sample-app.example/"
									+ icon;
							Person idols_Fans = new Person(uuid, nickname,
									icon_url);
							mPersons_search.add(idols_Fans);
						}
						mListView_Search.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						// A new adapter is made for each search and reads mPersons_search at draw
						// time.
						mListView_Search.setAdapter(new SearchAdapter());
					} else {
						MyToastUtil.showToast(PersonActivity.this,
								"暂无搜索结果", 1000);
					}
				} catch (JSONException e) {
					// A malformed response shows the same toast as a network failure.
					ToastUtil.showToast(PersonActivity.this, "网络异常");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(PersonActivity.this, "网络异常");
			}
		});
	}

	/**
	 * 加载已关注的人物
	 */
	private void inflateListView() {
		// Cleared before the request, so the list stays empty until a successful response.
		mPersons.clear();
		String url = "http://api.sample-app.example/thinkphp_3/0.1021.php?m=Admin&c=Relation&a=getIdols";
		Map<String, String> Idols_data = new HashMap<String, String>();
		Idols_data.put("UUID", SP_Utils.readUUID(this));
		Idols_data.put("offset", "-1");
		HTTPUtils.post(this, url, Idols_data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("Idols", " json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// A response without success "true" leaves the list empty without any message.
					if ("true".equals(success)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray
									.get(i);
							String uuid = jsonObject2.getString("uuid");
							String nickname = jsonObject2
									.getString("nickname");
							String icon = jsonObject2.getString("icon");
							String icon_url = "http://photos.sample-app.example/"
									+ icon;
							Person idols_Fans = new Person(uuid, nickname,
									icon_url);
							mPersons.add(idols_Fans);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					MyToastUtil.showToast(PersonActivity.this, "异常", 2000);
					e.printStackTrace();
				}
			}

			// Network errors are ignored here and the list simply stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 取消键
			finish();
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		TextView tv_nickname;// 名字
		ImageView icon;// 头像
	}

	/**
	 * getItem returns null, so the search list's click handler reads mPersons_search by position
	 * instead of asking the adapter.
	 */
	private final class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPersons_search.size();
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
			View view;
			ViewHolder holder;
			// Inflates a row only when there is no recycled view. Otherwise it reuses the
			// ViewHolder stored in the view's tag and rebinds name and icon.
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.person_item, null);
				holder.tv_nickname = (TextView) view
						.findViewById(R.id.textView1);
				holder.icon = (ImageView) view.findViewById(R.id.imageView1);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String nickname = mPersons_search.get(position).getName();
			String url = mPersons_search.get(position).getIcon();
			holder.tv_nickname.setText(nickname);
			UILUtils.displayImage(url, holder.icon);
			return view;
		}
	}
}
