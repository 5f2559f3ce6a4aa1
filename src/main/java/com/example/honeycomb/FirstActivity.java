/*
 * Shows one post's detail screen and handles the user's actions on it. On creation it reads the
 * post id and owner id from the launching Intent and posts them with the stored UUID to the detail
 * endpoint. The response fills the title, content, counts, avatar, picture list, and the collect,
 * like and follow states, plus the comment and relay lists. Those two lists back whichever
 * fragment sits in the frame view, and scrolling to the bottom marker asks that fragment for more.
 * Typing @ opens a person picker whose picks ride along with the next comment, and a popup offers
 * delete (owner only), relay and sharing to Weibo, WeChat or QQ.
 */
package com.example.honeycomb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.Time;
import com.obnolor.ToastUtil;
import com.example.CustomView.MyImageView;
import com.example.Fragment.Comments_ListView_Fragment;
import com.example.Fragment.TranspondFragment;
import com.example.Utils.At_Utils;
import com.example.Utils.GetImage;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Comments_data;
import com.example.weibo.AccessTokenKeeper;
import com.example.weibo.ThreadManager;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xinbo.utils.UILUtils;
import com.xinbo.widget.ListView4ScrollView;
import com.xinbo.widget.ScrollViewExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Rebuilt on every showPop call; the popup's click handlers dismiss this field, so they act on
	 * the most recently shown popup.
	 */
	private PopupWindow popupWindow;
	// 新浪微博
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Both flags start true and are passed straight to sendMultiMessage, so a Weibo share carries
	 * both the text object and the icon image.
	 */
	private boolean hasText = true;
	private boolean hasimage = true;

	// 微信
	private IWXAPI api;
	/**
	 * Used both to create the WeChat API object and to register the app in initweixin.
	 */
	private static final String weixin_APP_ID = "YOUR_WECHAT_APP_ID";

	// QQ
	private int shareType = 1;

	/**
	 * Sent as the "cflag" entry of the QQ share bundle; nothing in this class changes it.
	 */
	private int mExtarFlag = 0x00;

	/**
	 * Static, so one instance is shared by every instance of this activity in the process; it is
	 * created on the first QQ share click and reused after that.
	 */
	private static Tencent mTencent;

	/**
	 * Picture URLs built by GetImage from the post's md5s and create time. MyAdapter reads its
	 * size as the row count, so the adapter is only set after this list is assigned.
	 */
	private List<String> url_list;
	private ImageView owner_imageView, owner_imageView2;
	private ImageView image_collect, image_zan;
	private TextView tv_time, tv_title, tv_content, owner_nickname,
			owner_nickname2, tv_comments_mun, tv_praise;
	private TextView tv_comments, tv_transpond, comments_under_color,
			transpond_under_color;
	/**
	 * id comes from the "HomePage3" extra and ownerId from "HomePage2". relation_id holds the text
	 * "null" when the user does not follow the owner, and reply_owner_id is set by Respond.
	 */
	private String id, ownerId, title, relation_id, readUUID, reply_owner_id;
	/**
	 * Flag makes the next comment carry a "reply" parameter. Flag_At makes it carry the "arrat"
	 * list of @-ed UUIDs. btn_comment clears both once it has used them.
	 */
	private boolean Flag = false, Flag_At = false;
	/**
	 * Each is 0 or 1, taken from the detail response and flipped on every icon tap before the
	 * matching request is sent.
	 */
	private int collect, zan;
	private View layout_bottom, layout_under, layout_frame, view2, view3, view4,
			xuanfukuan, buxuanfu, contentView;
	private ListView4ScrollView listview_pic;
	private ScrollViewExtend scrollView;
	private Button guanzhu1, guanzhu2;
	private Fragment myFragment;
	/**
	 * Filled once from the detail response. Each new comments or relay fragment wraps the same
	 * list object.
	 */
	private List<Comments_data> Comments_list = new ArrayList<Comments_data>();
	private List<Comments_data> relay_list = new ArrayList<Comments_data>();
	/**
	 * true while the comments tab is shown and false for the relay tab; the scroll listener uses
	 * it to choose which fragment class myFragment is cast to.
	 */
	private boolean biaoji = true;

	private static final int CODE_PERSON = 1;
	/**
	 * One UUID is added per picker result. btn_comment joins them with commas and then clears the
	 * list.
	 */
	private List<String> uuid = new ArrayList<String>();
	/**
	 * nameStr gathers the names from every pick since the last comment and is what gets turned
	 * into @ spans; lastNameStr holds only the latest pick.
	 */
	private String nameStr, lastNameStr;
	private EditText ediText1, ediText11;
	private String selectedCids;

	/**
	 * Maps each picked cid to its name. Its keys are sent back to the picker as the
	 * already-selected set.
	 */
	private Map<String, String> cidNameMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_first);
		// findview wires the views and listeners, reads the Intent extras and starts the detail
		// request; the lists, states and fragment all wait on that response.
		findview();
	}
	/**
	 * Counts scroll callbacks that arrive while view4 is visible. Load-more fires when the count
	 * is a multiple of 10: callbacks 0, 10 and 20 load, while 1 to 9 do nothing.
	 */
	private int jishu;
	private void findview() {
		scrollView = (ScrollViewExtend) findViewById(R.id.scrollView1);
		listview_pic = (ListView4ScrollView) findViewById(R.id.listView_pic);
		layout_bottom = findViewById(R.id.layout_comments_bottom);
		layout_under = findViewById(R.id.layout_comments_under);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		guanzhu1 = (Button) this.findViewById(R.id.button1);
		guanzhu2 = (Button) this.findViewById(R.id.button01);
		tv_comments_mun = (TextView) this.findViewById(R.id.tv_comments_mun);
		tv_praise = (TextView) this.findViewById(R.id.tv_praise);
		owner_nickname = (TextView) this.findViewById(R.id.owner_nickname);
		owner_nickname2 = (TextView) this.findViewById(R.id.owner_nickname2);
		owner_imageView = (ImageView) this.findViewById(R.id.owner_imageView);
		owner_imageView2 = (ImageView) this.findViewById(R.id.owner_imageView2);
		image_collect = (ImageView) this.findViewById(R.id.image_collect);
		image_zan = (ImageView) this.findViewById(R.id.image_zan);
		ediText1 = (EditText) this.findViewById(R.id.ediText1);
		ediText11 = (EditText) this.findViewById(R.id.ediText11);
		// 禁止回车
		ediText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				// Returning true consumes the Enter key so no newline goes in. Editor actions
				// without a KeyEvent (event null) return false and are handled normally.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;// 禁用回车
				}
				return false;
			}
		});
		ediText11.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;// 禁用回车
				}
				return false;
			}
		});
		// 监听@
		ediText1.setFilters(new InputFilter[] { new MyInputFilter() });
		ediText11.setFilters(new InputFilter[] { new MyInputFilter() });

		buxuanfu = findViewById(R.id.buxuanfu);
		// The inline comment bar starts shown and the floating one hidden; the scroll listener
		// swaps them later.
		layout_under.setVisibility(View.GONE);
		xuanfukuan = findViewById(R.id.xuanfukuan);

		layout_frame = findViewById(R.id.frame);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		biaoji = true;
		scrollView.setOnScrollChangedListener(new ScrollViewExtend.OnScrollChangedListener() {
			@Override
			public void onScrollChange(int i) {
				// Every scroll drops focus from both comment boxes.
				ediText1.clearFocus();
				ediText11.clearFocus();
				// A scroll offset above 165 shows the floating header (xuanfukuan) and hides the
				// inline one (buxuanfu); at 165 or below the two are swapped back.
				if (i > 165) {
					buxuanfu.setVisibility(View.INVISIBLE);
					xuanfukuan.setVisibility(View.VISIBLE);
				} else {
					buxuanfu.setVisibility(View.VISIBLE);
					xuanfukuan.setVisibility(View.INVISIBLE);
				}

				// Only the boolean results matter below; each getLocalVisibleRect call overwrites
				// rect with that view's own visible part.
				Rect rect = new Rect();
				scrollView.getHitRect(rect);
				if (layout_frame.getLocalVisibleRect(rect)) {
					// When the frame is on screen the inline bar takes over. The floating box's
					// draft is copied in only if the inline bar was hidden, so an inline draft is
					// not wiped on every scroll.
					if (layout_bottom.getVisibility() != View.VISIBLE) {// 从另一个评论框换过来时才带上它的内容
						ediText1.setText(ediText11.getText().toString());
					}
					layout_under.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.VISIBLE);
				}
				// When view3 has scrolled away but view2 is still visible, the floating comment
				// bar replaces the inline one.
				if (!view3.getLocalVisibleRect(rect)
						&& view2.getLocalVisibleRect(rect)) {
					layout_under.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.GONE);
				}
				// view4 being on screen means the list end is reached; combined with the jishu
				// count, this throttles load-more calls.
				if (view4.getLocalVisibleRect(rect)) {
					if (jishu % 10 == 0) {
						Log.e("jishu======", jishu + "");
						if (biaoji) {
							// The cast relies on biaoji matching the fragment class that was last
							// put in myFragment by initDefaultFragment or a tab click.
							Comments_ListView_Fragment fm = (Comments_ListView_Fragment) myFragment;
							if ("关注".equals(guanzhu1.getText())) {
								fm.addData(id, readUUID,
										"FirstActivity");
							} else {
								fm.addData(id, readUUID,
										"FirstActivity");
							}
						} else {
							TranspondFragment fm = (TranspondFragment) myFragment;
							if ("关注".equals(guanzhu1.getText())) {
								fm.addData(id, readUUID,
										"FirstActivity");
							} else {
								fm.addData(id, readUUID,
										"FirstActivity");
							}
						}
					}
					jishu++;
				}
			}
		});
		tv_comments = (TextView) this.findViewById(R.id.tv_comments);
		tv_comments.setOnClickListener(this);
		tv_transpond = (TextView) this.findViewById(R.id.tv_transpond);
		tv_transpond.setOnClickListener(this);
		image_collect.setOnClickListener(this);
		image_zan.setOnClickListener(this);
		this.findViewById(R.id.im_Set).setOnClickListener(this);
		owner_nickname.setOnClickListener(this);
		owner_nickname2.setOnClickListener(this);
		owner_imageView.setOnClickListener(this);
		owner_imageView2.setOnClickListener(this);
		comments_under_color = (TextView) this
				.findViewById(R.id.comments_undercolor);
		transpond_under_color = (TextView) this
				.findViewById(R.id.transpond_undercolor);
		// Starts the page at the top.
		scrollView.smoothScrollTo(0, 0);
		Intent intent = this.getIntent();
		id = intent.getStringExtra("HomePage3");
		ownerId = intent.getStringExtra("HomePage2");

		// Cached for load-more calls; the other requests read the UUID again from SP_Utils each
		// time.
		readUUID = SP_Utils.readUUID(this);
		initdata();
	}

	/**
	 * Expects a JSON reply with success "true" and a data object holding key "0" for the post,
	 * "comments" and "relay" arrays, and "collection_id" and "agree_id".
	 */
	private void initdata() {
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=detail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			@SuppressLint("NewApi")
			public void onResponse(String json) {
				Log.e("initdata", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// success is compared as text. Any value other than "true" skips filling the
					// page, yet initDefaultFragment below still runs, with empty lists.
					String success = object.getString("success");
					if ("true".equals(success)) {
						String data = object.getString("data");
						JSONObject object2 = new JSONObject(data);

						// 获取头文件新闻
						String suju = object2.getString("0");
						JSONObject object3 = new JSONObject(suju);

						title = object3.getString("title");
						String content = object3.getString("content");
						String comm_num = object3.getString("comm_num");
						String agree_num = object3.getString("agree_num");
						String relay_num = object3.getString("relay_num");
						String md5s = object3.getString("md5s");
						String create_tm = object3.getString("create_tm");
						String nickname = object3.getString("nickname");
						String icon = object3.getString("icon");
						relation_id = object3.getString("relation_id");

						// 获取评论
						String comments_suju = object2.getString("comments");
						JSONArray jsonArray = new JSONArray(comments_suju);
						// Each comment becomes a Comments_data whose avatar path is prefixed with
						// the photo host, and whose raw "reply" string is kept for the comments
						// fragment.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object4 = (JSONObject) jsonArray.get(i);
							String owner_id = object4.getString("owner_id");
							String contents = object4.getString("contents");
							String create_tm2 = object4.getString("create_tm");
							String nickname2 = object4.getString("nickname");
							String icon2 = object4.getString("icon");

							// 获取回复
							String reply = object4.getString("reply");
							String url = "http://photo.app.example/"
									+ icon2;
							Comments_list.add(new Comments_data(contents, url,
									owner_id, nickname2, create_tm2, reply));

						}

						// 获取转发
						String relay_suju = object2.getString("relay");
						JSONArray jsonArray2 = new JSONArray(relay_suju);
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject object5 = (JSONObject) jsonArray2.get(i);
							String owner_id = object5.getString("owner_id");
							String contents = object5.getString("content");
							String create_tm2 = object5.getString("create_tm");
							String nickname2 = object5.getString("nickname");
							String icon2 = object5.getString("icon");
							String url = "http://photo.app.example/"
									+ icon2;
							// Relay entries carry no reply text, so null is passed in that slot.
							relay_list.add(new Comments_data(contents, url,
									owner_id, nickname2, create_tm2, null));
						}

						// 判断是否收藏
						String Collection_id = object2
								.getString("collection_id");
						// A collection id of "0" means not collected; any other value counts as
						// collected and sets collect to 1.
						if ("0".equals(Collection_id)) {
							image_collect
									.setImageResource(R.drawable.shoucang_action_bar);
							collect = 0;
						} else {
							image_collect.setImageResource(R.drawable.shoucang_on);
							collect = 1;
						}

						// 判断是否点赞
						String Agree_id = object2.getString("agree_id");
						if ("0".equals(Agree_id)) {
							image_zan
									.setImageResource(R.drawable.dianzan_action_bar);
							zan = 0;
						} else {
							image_zan.setImageResource(R.drawable.dianzan_on);
							zan = 1;
						}
						// 判断是否关注
						if (SP_Utils.readUUID(FirstActivity.this).equals(ownerId)) {
							guanzhu1.setVisibility(View.INVISIBLE);
							guanzhu2.setVisibility(View.INVISIBLE);
						}else{
							guanzhu1.setVisibility(View.VISIBLE);
							guanzhu2.setVisibility(View.VISIBLE);
						}
						// The literal text "null" means no follow relation exists and gives the
						// white "关注" style. Any other value gives the grey "已关注" style, which
						// setguanzhu later reads back from guanzhu1's label.
						if ("null".equals(relation_id)) {
							guanzhu1.setText("关注");
							guanzhu1.setTextColor(Color.WHITE);
							guanzhu1.setBackground(getResources().getDrawable(
									R.drawable.button31_style));
							guanzhu2.setText("关注");
							guanzhu2.setTextColor(Color.WHITE);
							guanzhu2.setBackground(getResources().getDrawable(
									R.drawable.button31_style));
						} else {
							guanzhu1.setText("已关注");
							guanzhu1.setTextColor(Color.GRAY);
							guanzhu1.setBackground(getResources().getDrawable(
									R.drawable.biankuan_baise));
							guanzhu2.setText("已关注");
							guanzhu2.setTextColor(Color.GRAY);
							guanzhu2.setBackground(getResources().getDrawable(
									R.drawable.biankuan_baise));
						}

						// 为控件赋值
						tv_comments.setText("评论 （" + comm_num + "）");
						tv_transpond.setText("转发 （" + relay_num + "）");
						tv_content.setText(content);
						tv_title.setText(title);
						tv_comments_mun.setText(comm_num);
						tv_praise.setText(agree_num);
						owner_nickname.setText(nickname);
						owner_nickname2.setText(nickname);
						tv_time.setText(Time.getStrTime2(create_tm));
						String icon_url = "http://photo.app.example/"
								+ icon;
						UILUtils.displayImage(icon_url, owner_imageView);
						UILUtils.displayImage(icon_url, owner_imageView2);
						// url_list must be set before the adapter is attached, because getCount
						// reads its size.
						url_list = GetImage.getImage(md5s, create_tm);
						MyAdapter adapter = new MyAdapter();
						listview_pic.setAdapter(adapter);
					}

					// Placed after the success branch but inside the try, so it runs whenever the
					// JSON parses; a JSONException skips it and leaves the frame empty.
					initDefaultFragment();
				} catch (JSONException e) {
				}

			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showToast(FirstActivity.this, "网络异常");
			}
		});
	}

	/**
	 * One row per picture URL. The ViewHolder stored as the row tag lets a recycled row reuse its
	 * image view instead of searching for it again.
	 */
	class MyAdapter extends BaseAdapter {
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			View layout = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				layout = getLayoutInflater().inflate(R.layout.list_pic_item, null);
				holder.image = (MyImageView) layout.findViewById(R.id.imageView1);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}
			// Every bind loads the URL for this position into the row's image, including recycled
			// rows, so old pictures get replaced.
			UILUtils.displayImage(url_list.get(position), holder.image);
			return layout;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return url_list.size();
		}
	}

	class ViewHolder {
		MyImageView image;
	}

	/**
	 * 加载Fragment
	 */
	private void initDefaultFragment() {
		// The comments tab is the default, which matches biaoji's initial true.
		myFragment = new Comments_ListView_Fragment(Comments_list);
		showFragment(myFragment);
	}

	/**
	 * fragment切换
	 * 
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace drops whatever fragment the frame held before. commit runs asynchronously, so
		// the new fragment attaches a little later.
		ft.replace(R.id.frame, fragment);
		ft.commit();

	}

	// 跳转选择@的人
	private void goAt() {
		// Builds the selected cids as space-separated keys with a trailing space, for example "7 9
		// ", so the picker can mark earlier picks.
		StringBuffer tmp = new StringBuffer();
		for (Map.Entry<String, String> entry : cidNameMap.entrySet()) {
			tmp.append(entry.getKey() + " ");
		}
		Intent intent = new Intent(FirstActivity.this, PersonActivity.class);
		intent.putExtra("selected", tmp.toString());
		// The result returns to onActivityResult under CODE_PERSON.
		startActivityForResult(intent, CODE_PERSON);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results are handled; a cancelled picker leaves the box and the @ state
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case CODE_PERSON:
				// The picker returns space-separated "cid" and "name" strings plus one "UUID", and
				// uuid gains exactly one entry per result.
				String tmpCidStr = data.getStringExtra("cid");
				String tmpNameStr = data.getStringExtra("name");
				String At_UUID = data.getStringExtra("UUID");
				uuid.add(At_UUID);

				// cids and names are paired by index, and cids beyond the number of names are
				// skipped. For example, cid "7 9" with name "Ann" stores only 7→Ann.
				String[] tmpCids = tmpCidStr.split(" ");
				String[] tmpNames = tmpNameStr.split(" ");
				if (tmpCids != null && tmpCids.length > 0) {
					for (int i = 0; i < tmpCids.length; i++) {
						if (tmpNames.length > i) {
							cidNameMap.put(tmpCids[i], tmpNames[i]);
						}
					}
				}
				// Both accumulators are appended without a separator across picks until
				// btn_comment resets them to null.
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

				// Inserts the name at the cursor, then deletes the character just before it, which
				// is the @ the filter let through. For example, "hi @" with the cursor at 4
				// becomes "hi @Ann", and removing index 3 leaves "hi Ann".
				int curIndex = ediText1.getSelectionStart();
				ediText1.getText().insert(curIndex, lastNameStr);
				if (curIndex >= 1) {
					ediText1.getText().replace(curIndex - 1, curIndex, "");
				}
				// Hands every name picked since the last comment to At_Utils together with the
				// box, then marks that the next comment carries @ UUIDs.
				At_Utils.setAtImageSpan(nameStr, ediText1, FirstActivity.this);
				Flag_At = true;
				break;

			default:
				break;
			}
		}
	}

	// 输入@时跳转
	private class MyInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Triggers only when the inserted chunk is exactly one ASCII or fullwidth @. Returning
			// source unchanged keeps the @ in the text until onActivityResult removes it.
			if (source.toString().equalsIgnoreCase("@")
					|| source.toString().equalsIgnoreCase("＠")) {
				goAt();
			}
			return source;
		}
	}

	// 分享 弹出窗
	private void showPop(View v) {
		// A fresh popup is inflated each time and shown at the anchor's on-screen position; being
		// focusable, it takes key and touch input while it is open.
		contentView = getLayoutInflater().inflate(
				R.layout.details_pop_zhuanfa, null);
		popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on platform versions that need one.
		Drawable background = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(background);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());

		View relativeLayout2 = contentView.findViewById(R.id.relativeLayout2);
		// The delete row appears only when the current UUID equals the post owner's id.
		if (SP_Utils.readUUID(this).equals(ownerId)) {
			relativeLayout2.setVisibility(View.VISIBLE);
		} else {
			relativeLayout2.setVisibility(View.GONE);
		}
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FirstActivity.this);
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");
				// Confirm runs deleteNews; cancel does nothing beyond closing the dialog.
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteNews();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();

			}
		});

		contentView.findViewById(R.id.tv_forwarding).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zhuanfa();
					}
				});
		// The remaining popup rows go to the activity's onClick, which dismisses the popup before
		// sharing.
		contentView.findViewById(R.id.rl_kong).setOnClickListener(this);
		contentView.findViewById(R.id.rl_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.shut_down).setOnClickListener(this);
		contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);
		contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The share popup is anchored to the inline comment bar.
		case R.id.im_Set:
			showPop(layout_bottom);
			break;
		// 收藏
		case R.id.image_collect:
			// The icon and flag flip before the request is sent, and the response does not change
			// them; the same holds for the like icon below.
			if (collect == 0) {
				image_collect.setImageResource(R.drawable.shoucang_on);
				collect = 1;
				collection("Collect");
			} else {
				image_collect.setImageResource(R.drawable.shoucang_action_bar);
				collect = 0;
				collection("unCollect");
			}
			break;
		// 点赞
		case R.id.image_zan:
			if (zan == 0) {
				image_zan.setImageResource(R.drawable.dianzan_on);
				zan = 1;
				praise("like");
			} else {
				image_zan.setImageResource(R.drawable.dianzan_action_bar);
				zan = 0;
				praise("unlike");
			}
			break;

		// 跳转
		case R.id.owner_imageView:
			chaxun();
			break;
		case R.id.owner_nickname:
			chaxun();
			break;
		case R.id.owner_imageView2:
			chaxun();
			break;
		case R.id.owner_nickname2:
			chaxun();
			break;
		// 弹出窗
		case R.id.shut_down:
			popupWindow.dismiss();
			break;
		case R.id.rl_kong:
			popupWindow.dismiss();
			break;
		case R.id.rl_cancel:
			popupWindow.dismiss();
			break;
		case R.id.share_weibo:
			popupWindow.dismiss();
			// 微博
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
					FirstActivity.this, "YOUR_WEIBO_APP_KEY");
			mWeiboShareAPI.registerApp();
			weibo_share();

			break;
		case R.id.share_weixin:
			popupWindow.dismiss();
			// 注册微信客户端
			initweixin();
			// 调用分享
			wechatShare(0);
			break;
		case R.id.share_qq:
			popupWindow.dismiss();
			// QQ分享
			if (mTencent == null) {
				// 初始化Tencent实例对象
				String mAppid = "YOUR_QQ_APP_ID";
				mTencent = Tencent.createInstance(mAppid, this);
			}
			// 调用分享
			qq_share();
			break;
		case R.id.share_pengyouquan:
			popupWindow.dismiss();
			// 注册微信客户端
			initweixin();
			// 调用分享
			wechatShare(1);
			break;

		// 选项卡
		case R.id.tv_comments:
			// Each tab click builds a new fragment over the same list and updates biaoji so that
			// scroll load-more casts to the right class.
			biaoji = true;
			myFragment = new Comments_ListView_Fragment(Comments_list);
			showFragment(myFragment);
			comments_under_color.setVisibility(View.VISIBLE);
			transpond_under_color.setVisibility(View.INVISIBLE);
			tv_comments.setTextColor(getResources().getColor(
					R.color.Text_Select));
			tv_transpond.setTextColor(getResources().getColor(
					R.color.Text_UnSelect));
			break;
		case R.id.tv_transpond:
			biaoji = false;
			myFragment = new TranspondFragment(relay_list);
			showFragment(myFragment);
			comments_under_color.setVisibility(View.INVISIBLE);
			transpond_under_color.setVisibility(View.VISIBLE);
			tv_comments.setTextColor(getResources().getColor(
					R.color.Text_UnSelect));
			tv_transpond.setTextColor(getResources().getColor(
					R.color.Text_Select));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the owner's profile, passing the owner's UUID.
	 */
	public void chaxun() {
		Intent intent = new Intent(this, Other_person_infoActivity.class);
		intent.putExtra("UUID", ownerId);
		startActivity(intent);
	}

	// 收藏
	protected void collection(String str) {
		String url = null;
		// Any string other than "Collect" selects the unCollect endpoint.
		if ("Collect".equals(str)) {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=Collect&type=news";
		} else {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unCollect&type=news";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(this));
		params.put("res_id", id);
		Log.e("res_id ===========", id);
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("shoucang", "json = " + json);

				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	// 转发弹出窗
	private void zhuanfa() {
		popupWindow.dismiss();
		// An EditText view is set before show so the dialog window can take the soft keyboard; the
		// real layout is then put into the window as its content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setView(new EditText(this));
		dlg.show();
		View layout2 = LayoutInflater.from(FirstActivity.this).inflate(
				R.layout.custom_dialog, null);
		Window window = dlg.getWindow();
		window.setContentView(layout2);
		final EditText editText1 = (EditText) layout2
				.findViewById(R.id.editText1);
		// 禁止回车
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;// 禁用回车
				}
				return false;
			}
		});

		TextView confirm = (TextView) layout2.findViewById(R.id.textView2);
		dlg.setView(layout2);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText1.getText().toString();
				// Empty input shows a toast and leaves the dialog open. The dialog is dismissed
				// only after the server returns success "true".
				if (!"".equals(content) && content != null) {
					String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeRelay&type=news";
					Map<String, String> params = new HashMap<String, String>();
					params.put("UUID", SP_Utils.readUUID(FirstActivity.this));
					params.put("relay_id", id);
					params.put("content", content);
					// title is the one stored from the detail response.
					params.put("title", title);
					HTTPUtils.post(FirstActivity.this, url, params,
							new VolleyListener() {

								@Override
								public void onResponse(String json) {
									Log.e("zhuanfa", "json = " + json);

									try {
										JSONObject object = new JSONObject(
												json);
										String success = object
												.getString("success");
										if ("true".equals(success)) {
											Toast.makeText(FirstActivity.this,
													"转发成功", Toast.LENGTH_SHORT)
													.show();
											dlg.dismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onErrorResponse(VolleyError arg0) {

								}
							});
				} else {
					Toast.makeText(FirstActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// 点赞
	private void praise(String str) {
		String url = null;
		// Any string other than "like" selects the unlike endpoint; "for" tells the server whose
		// post it is.
		if ("like".equals(str)) {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=like&type=news";
		} else {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unlike&type=news";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(this));
		params.put("res_id", id);
		params.put("for", ownerId);
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("dianzan", "json = " + json);

				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * Back handler that just finishes the activity.
	 */
	public void fanhui(View v) {
		this.finish();
	}

	// 回复评论
	public void Respond(String nickname, String reply, boolean Flag) {
		final String str = "回复 @" + nickname + ": ";
		this.Flag = Flag;
		reply_owner_id = reply;
		ediText1.requestFocus();

		int curIndex = ediText1.getSelectionStart();
		ediText1.getText().insert(curIndex, nickname);
		if (curIndex >= 1) {
			ediText1.getText().replace(curIndex - 1, curIndex, "");
		}
		String prefix = "";
		if (str.endsWith("@") || str.endsWith("＠")) {
			prefix = str.substring(0, str.length());
		} else {
			prefix = str;
		}

		// 把回复文字绘制成图片显示
		final String tmp = prefix;
		SpannableString ss = new SpannableString(tmp);
		final Bitmap bmp = At_Utils.getNameBitmap(tmp, this);
		// tmp equals prefix, so the span runs from 0 to the prefix length. With nickname "Ann",
		// the prefix "回复 @Ann: " is 9 characters, giving a span over 0 to 9.
		ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

			@Override
			public Drawable getDrawable() {
				BitmapDrawable drawable = new BitmapDrawable(getResources(),
						bmp);
				drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
				return drawable;
			}
		}, tmp.indexOf(prefix), tmp.indexOf(prefix) + prefix.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ediText1.setTextKeepState(ss);
		// Puts the cursor after the span so typing continues the reply.
		ediText1.setSelection(ediText1.getText().length());
	}

	// 关注
	public void setguanzhu(View v) {
		// The choice follows guanzhu1's current label, which initdata and add_delete keep in sync
		// with the server.
		if ("关注".equals(guanzhu1.getText())) {
			add_delete(ownerId, guanzhu1, guanzhu2, "addIdol");
		} else {
			add_delete(ownerId, guanzhu1, guanzhu2, "deleteIdol");
		}
	}

	// 发布评论
	public void btn_comment(View v) {
		String content = ediText1.getText().toString();
		if (!"".equals(content) && content != null) {
			String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeComment&type=news";
			Map<String, String> params = new HashMap<String, String>();

			// A reply id is sent only once; Flag is cleared so later comments are top-level.
			if (Flag) {
				params.put("reply", reply_owner_id);
				Flag = false;
			}
			// Joins the @ UUIDs with commas, for example [u1, u2] → "u1,u2", then clears all @
			// state so the next comment starts fresh.
			if (Flag_At) {
				String arrat = "";
				Log.e("uuid", "uuid = " + uuid.size());
				for (int i = 0; i < uuid.size(); i++) {
					String at_uuid = uuid.get(i);
					if (i != 0) {
						arrat = arrat + "," + at_uuid;
					} else {
						arrat = arrat + at_uuid;
					}
				}
				Flag_At = false;
				params.put("arrat", arrat);
				uuid.clear();
				cidNameMap.clear();
				selectedCids = null;
				nameStr = null;
			}

			params.put("UUID", SP_Utils.readUUID(this));
			params.put("res_id", id);
			params.put("contents", content);
			params.put("for", ownerId);
			Log.e("params", "params = " + params.toString());
			HTTPUtils.post(this, url, params, new VolleyListener() {

				@Override
				public void onResponse(String json) {
					Log.e("pinglun", "json = " + json);

					try {
						JSONObject object = new JSONObject(json);
						String success = object.getString("success");
						if ("true".equals(success)) {
							Toast.makeText(FirstActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(FirstActivity.this,
									FirstActivity.class);
							intent.putExtra("HomePage3", id);
							intent.putExtra("HomePage2", ownerId);
							// On success the page reopens itself with the same two extras and
							// finishes the old instance, so the new comment appears after a fresh
							// detail load with a fade transition.
							startActivity(intent);
							FirstActivity.this.finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}
			});
		} else {
			Toast.makeText(FirstActivity.this, "内容不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * str is both the endpoint action and the branch selector. On success both follow buttons
	 * change together and the owner's entry in the saved "Myidol" map is set to the new state.
	 */
	private void add_delete(String uuid, final Button btn_idol,
			final Button btn_idol2, final String str) {
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a="
				+ str;
		Map<String, String> Idol_state = new HashMap<String, String>();
		Idol_state.put("UUID", SP_Utils.readUUID(this));
		Idol_state.put("idol", uuid);

		HTTPUtils.post(this, url, Idol_state, new VolleyListener() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("addIdol", "json = " + json);

				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) {

						if ("deleteIdol".equals(str)) {
							btn_idol.setText("关注");
							btn_idol.setTextColor(Color.WHITE);
							btn_idol.setBackground(getResources().getDrawable(
									R.drawable.button31_style));
							btn_idol2.setText("关注");
							btn_idol2.setTextColor(Color.WHITE);
							btn_idol2.setBackground(getResources().getDrawable(
									R.drawable.button31_style));
							// Reads the saved map, sets this owner's entry to false and writes it
							// back; the add branch below does the same with true.
							Map<String, Boolean> info = SP_Utils.readInfo(
									FirstActivity.this, "Myidol");
							info.put(uuid, false);
							SP_Utils.saveInfo(FirstActivity.this, "Myidol",
									info);
						} else {
							btn_idol.setText("已关注");
							btn_idol.setTextColor(Color.GRAY);
							btn_idol.setBackground(getResources().getDrawable(
									R.drawable.biankuan_baise));
							btn_idol2.setText("已关注");
							btn_idol2.setTextColor(Color.GRAY);
							btn_idol2.setBackground(getResources().getDrawable(
									R.drawable.biankuan_baise));

							Map<String, Boolean> info = SP_Utils.readInfo(
									FirstActivity.this, "Myidol");
							info.put(uuid, true);
							SP_Utils.saveInfo(FirstActivity.this, "Myidol",
									info);
						}
					} else {
						Toast.makeText(FirstActivity.this, "系统错误", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(FirstActivity.this, "异常", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(FirstActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// 删除
	protected void deleteNews() {
		Map<String, String> data = new HashMap<String, String>();
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=deleteNews";
		data.put("UUID", SP_Utils.readUUID(this));
		data.put("id", id);
		HTTPUtils.post(this, url, data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("deleteNews", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) {
						// A successful delete closes the page; a refused one shows a toast and
						// stays.
						FirstActivity.this.finish();
					} else {
						Toast.makeText(FirstActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	// 微信
	private void initweixin() {
		// The third argument turns on the SDK's signature check; the app is registered before any
		// request is sent.
		api = WXAPIFactory.createWXAPI(this, weixin_APP_ID, true);
		api.registerApp(weixin_APP_ID);
	}

	// wechatShare(flag) flag为0 分享到微信好友，为1 分享到朋友圈。
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "蜂巢";
		msg.description = "分享自蜂巢的消息";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.fc_icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0 sends to a chat session; any other value posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// QQ
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// shareType stays 1 in this class, so a cancelled QQ share shows the cancel toast.
			if (shareType != 5) {
				Toast.makeText(FirstActivity.this, "取消", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(FirstActivity.this,
					"onComplete: " + response.toString(), Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(FirstActivity.this, "onError: " + e.errorMessage,
					Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Builds a default-type QQ share bundle with a fixed title, summary, link, image, app name and
	 * cflag, all independent of the post shown.
	 */
	private void qq_share() {
		final Bundle params = new Bundle();
		// 分享类型
		params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
				com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// 分享标题
		params.putString(
				com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE,
				"蜂巢");
		// 分享描述
		params.putString(
				com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY,
				"分享自蜂巢的消息");
		// 分享链接
		params.putString(
				com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL,
						"http://www.app.example");
		// 分享图片
		params.putString("imageUrl", "http://203.0.113.10/temp/FC_icon.png");
		// 分享应用名称
		params.putString("appName", "蜂巢");
		// 分享额外信息
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}

	/**
	 * The share is posted to the main-thread handler and skipped if mTencent is still null.
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(FirstActivity.this, params,
							qqShareListener);
				}
			}
		});
		new Thread().run();
	}

	// 微博
	private void weibo_share() {
		sendMultiMessage(hasText, hasimage);
	}

	/**
	 * The message gets text and image objects according to the two flags. Time in milliseconds
	 * serves as the transaction id.
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(this);
		String token = "";
		// The stored token is used if one exists, otherwise the token is the empty string.
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token,
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						// A successful authorization returns a new token, which is saved for later
						// shares.
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(FirstActivity.this,
								newToken);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// The text comes from getSharedText, which returns the same fixed string on every call.
		textObject.text = getSharedText();
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// The image is the app icon decoded from resources, not a picture from the post.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fc_icon);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	private String getSharedText() {
		String shareText = "您正在使用蜂巢分享消息";
		return shareText;
	}

}
