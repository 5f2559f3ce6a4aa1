/*
 * Shows a forwarded news post beside the original post it quotes, and lets the user comment,
 * @mention, reply, like, collect, relay, delete or share it. findview binds the views, reads the
 * ids from the launching Intent, then fires two detail requests. initdata fills the quoted
 * original. initdata_ing fills the forwarded post, its like and collect state, and the comment and
 * relay lists, and only then builds the default comments fragment. Shared fields link the parts:
 * iding is the target of every user action, ownerId2 decides who may delete, Comments_list and
 * relay_list back the two tab fragments, and biaoji plus jishu steer paging from the scroll
 * listener.
 */
package com.example.honeycomb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xinbo.utils.UILUtils;
import com.xinbo.widget.ListView4ScrollView;
import com.xinbo.widget.ScrollViewExtend;
import com.xinbo.widget.ScrollViewExtend.OnScrollChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class First_zhuanfaActivity extends FragmentActivity implements OnClickListener {

	private ListView4ScrollView listview_pic;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_others;
	private TextView tv_others2;
	private TextView tv_time;
	private TextView tv_zhuanfa_content;
	private TextView tv_comments_mun;
	private TextView tv_praise;
	private ScrollViewExtend scrollView;
	private View layout_bottom;
	private View layout_under;
	private View buxuanfu;
	private View xuanfukuan;
	private TextView tv_comments;
	private TextView tv_transpond;
	private ImageView image_collect;
	private ImageView image_zan;
	private ImageView owner_imageView;
	private ImageView owner_imageView2;
	private TextView owner_nickname;      //昵称
	private TextView owner_nickname2;
	private TextView comments_under_color;
	private TextView transpond_under_color;
	private EditText ediText1;           //评论框1
	private EditText ediText11;          //评论框2
	/**
	 * Set by Respond when a reply is started; btn_comment sends reply_owner_id as the "reply"
	 * parameter only while this is true, then resets it.
	 */
	private boolean Flag;
	/**
	 * Set after a contact comes back from the @ picker; btn_comment then sends the collected uuid
	 * list and clears all mention state.
	 */
	private boolean Flag_At;
	
	private Fragment myFragment;
	private View layout_frame;
	private View view3,view2,view4;
	
	private PopupWindow popupWindow;
	private View contentView;
	private List<String> url_list;
	/**
	 * Id of the quoted original post, taken from the "HomePage" extra; initdata fetches it and
	 * chakanyuanzuo opens it.
	 */
	private String id;
	private String ownerId;
	private String ownerId2;
	/**
	 * Id of the forwarded post itself, from the "HomePage3" extra; collect, like, comment, relay,
	 * delete and paging all act on it.
	 */
	private String iding;
	/**
	 * 0 or 1, first set from the server's collection_id in initdata_ing, then flipped locally on
	 * each tap of the collect icon.
	 */
	private int collect;
	/**
	 * Same 0/1 scheme as collect, set from agree_id and flipped on each tap of the like icon.
	 */
	private int zan;
	private String title;
	private String relation_id;
	private String reply_owner_id;
	private String readUUID;
	/**
	 * Both flags go to sendMultiMessage to decide whether the Weibo message carries text and an
	 * image.
	 */
	private boolean hasText = true;
	private boolean hasimage = true;
	private int shareType = 1;
	private static Tencent mTencent;
	/**
	 * Sent as the QQ share "cflag" value.
	 */
	private int mExtarFlag = 0;
	
	private static final String weixin_APP_ID = "YOUR_WEIXIN_APP_ID";
	private IWXAPI api;
	/**
	 * Filled once by initdata_ing and passed by reference to every Comments_ListView_Fragment
	 * created for the comments tab.
	 */
	private List<Comments_data> Comments_list = new ArrayList<Comments_data>();
	/**
	 * Relay entries from the same response, handed to TranspondFragment when the relay tab is
	 * chosen.
	 */
	private List<Comments_data> relay_list = new ArrayList<Comments_data>();
	/**
	 * True while the comments tab is shown and false on the relay tab; the scroll listener uses it
	 * to pick the fragment type to cast myFragment to.
	 */
	private boolean biaoji = true;
	/**
	 * Counts scroll events in which the bottom marker view4 is visible; a page is requested only
	 * when the count is a multiple of 10, so the events counted 0, 10, 20 load and the nine
	 * between are skipped.
	 */
	private int jishu;
	/**
	 * One UUID per return from the @ picker, joined with commas into the "arrat" parameter by
	 * btn_comment.
	 */
	private List<String> uuid = new ArrayList<String>();
	/**
	 * Maps picked contact cid to name; goAt sends its keys back to the picker as the already
	 * selected set.
	 */
	private Map<String, String> cidNameMap = new HashMap<String, String>();
	private static final int CODE_PERSON = 1;
	/**
	 * selectedCids and nameStr grow by plain concatenation on each pick; nameStr is what
	 * At_Utils.setAtImageSpan renders, and lastNameStr is the latest pick inserted at the cursor.
	 */
	private String selectedCids, nameStr, lastNameStr;
	
	private IWeiboShareAPI mWeiboShareAPI; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_zhuanfa);
		// All view binding, listeners and both network requests start here.
		findview();
	}

	private void findview() {
		
		//获取控件
		scrollView = (ScrollViewExtend) findViewById(R.id.scrollView1);
		listview_pic = (ListView4ScrollView) findViewById(R.id.listView_pic);
		layout_bottom = findViewById(R.id.layout_comments_bottom);
		layout_under = findViewById(R.id.layout_comments_under);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_others = (TextView) findViewById(R.id.tv_others);
		tv_others2 = (TextView) findViewById(R.id.tv_others2);
		tv_zhuanfa_content = (TextView) findViewById(R.id.tv_zhuanfa_content);
		tv_comments_mun = (TextView) findViewById(R.id.tv_comments_mun);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		owner_nickname = (TextView) findViewById(R.id.owner_nickname);
		owner_nickname2 = (TextView) findViewById(R.id.owner_nickname2); 
		owner_imageView = (ImageView) findViewById(R.id.owner_imageView);
		owner_imageView2 = (ImageView) findViewById(R.id.owner_imageView2);
		image_collect = (ImageView) findViewById(R.id.image_collect);
		image_zan = (ImageView) findViewById(R.id.image_zan);
		ediText1 = (EditText) findViewById(R.id.ediText1);
		ediText11 = (EditText) findViewById(R.id.ediText11);
		
		//限制键盘换行功能
		ediText1.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true consumes a hardware Enter key event, so no line break goes into
				// the comment; when the soft keyboard sends only an action id the event is null
				// and false is returned.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		ediText11.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		
		// Each box gets its own filter, which opens the contact picker when an @ is typed.
		ediText1.setFilters(new InputFilter[] { new MyInputFilter() });// 设置监听
		ediText11.setFilters(new InputFilter[] { new MyInputFilter() });// 设置监听
		
		buxuanfu = findViewById(R.id.buxuanfu);
		// The lower comment bar starts out visible; the scroll listener swaps it with
		// layout_bottom later.
		layout_under.setVisibility(View.VISIBLE);
		xuanfukuan = findViewById(R.id.xuanfukuan);
		
		//遮罩3及相关对象
		layout_frame = findViewById(R.id.frame);
		view3 = findViewById(R.id.view3);
		view2 = findViewById(R.id.view2);
		view4 = findViewById(R.id.view4);
		biaoji = true;
		
		//底部评论框相关
		scrollView.setOnScrollChangedListener(new OnScrollChangedListener() {

			@Override
			public void onScrollChange(int y) {

				// Any scroll drops focus from both comment boxes, which hides the caret while the
				// content moves.
				ediText1.clearFocus();
				ediText11.clearFocus();
				
				
				// At a scroll offset above 165 pixels the floating header xuanfukuan replaces the
				// inline one, buxuanfu; at 165 or less the inline one shows.
				if (y > 165) {
					buxuanfu.setVisibility(View.INVISIBLE);
					xuanfukuan.setVisibility(View.VISIBLE);
				} else {
					buxuanfu.setVisibility(View.VISIBLE);
					xuanfukuan.setVisibility(View.INVISIBLE);
				}
				
				// getLocalVisibleRect returns whether any part of the given view is currently on
				// screen, and that boolean drives each of the checks below.
				Rect scrollBounds = new Rect();
				scrollView.getHitRect(scrollBounds);

				// Once the comment area comes into view the bottom bar replaces the lower one,
				// carrying over the typed text only when the bottom bar was hidden before, so text
				// is not overwritten on every scroll.
				if (layout_frame.getLocalVisibleRect(scrollBounds)) {
					if (layout_bottom.getVisibility() != View.VISIBLE) {// 从另一个评论框换过来时才带上它的内容
						ediText1.setText(ediText11.getText().toString());
					}
					layout_under.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.VISIBLE);
				}

				// Scrolling back up until view3 leaves the screen while view2 is still shown
				// brings the lower bar back.
				if (!view3.getLocalVisibleRect(scrollBounds) && view2.getLocalVisibleRect(scrollBounds)) {
					layout_under.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.GONE);
				}
				//scrollView滑动到底部
				if (view4.getLocalVisibleRect(scrollBounds) && myFragment != null) {// 评论没取到时没有可加载的列表
					if (jishu%10 == 0) {
						Log.e("jishu======", jishu+"");
						if (biaoji) {
							Comments_ListView_Fragment fm = (Comments_ListView_Fragment) myFragment;
							if ("null".equals(relation_id)) {
								fm.addData(iding,readUUID,"First_zhuanfaActivity");
							} else {
								fm.addData(iding, readUUID,"First_zhuanfaActivity");
							}
						} else {
							// On the relay tab myFragment holds a TranspondFragment, which biaoji
							// records when the tab is switched.
							TranspondFragment fm = (TranspondFragment) myFragment;
							if ("null".equals(relation_id)) {
								fm.addData(iding,readUUID,"First_zhuanfaActivity");
							} else {
								fm.addData(iding, readUUID,"First_zhuanfaActivity");
							}
						}
					}
						// The counter only advances while view4 is on screen, so paging depends on
						// how many scroll callbacks arrive there, not on distance scrolled.
						jishu++;
				}
			}
		});

		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_comments.setOnClickListener(this);
		tv_transpond = (TextView) findViewById(R.id.tv_transpond);
		tv_transpond.setOnClickListener(this);
		image_collect.setOnClickListener(this);
		image_zan.setOnClickListener(this);
		findViewById(R.id.im_Set).setOnClickListener(this);
		owner_nickname.setOnClickListener(this);
		owner_nickname2.setOnClickListener(this);
		owner_imageView.setOnClickListener(this);
		owner_imageView2.setOnClickListener(this);
		comments_under_color = (TextView) findViewById(R.id.comments_undercolor);
		transpond_under_color = (TextView) findViewById(R.id.transpond_undercolor);
		scrollView.smoothScrollTo(0, 0);
		Intent intent = getIntent();
		// Extras: "HomePage" the original's id, "HomePage2" its owner, "HomePage3" the forwarded
		// post's id, "HomePage4" that post's owner; btn_comment relaunches with the same four
		// keys.
		id = intent.getStringExtra("HomePage");
		ownerId = intent.getStringExtra("HomePage2");
		iding = intent.getStringExtra("HomePage3"); // 新闻id
		ownerId2 = intent.getStringExtra("HomePage4"); // owener——id
		readUUID = SP_Utils.readUUID(this);
		// Both requests start together and may answer in either order; both write the title field,
		// so the one that answers last decides the title zhuanfa sends.
		initdata();
		
		initdata_ing();
	}

	//网络请求获取新闻详情
	private void initdata_ing() {
		// Fetches the forwarded post. Expects success "true" and a data object whose key "0" holds
		// the post and which also carries comments, relay, collection_id and agree_id.
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=detail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", iding);
		params.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("initdata_ing", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					// getString throws JSONException for any missing key; the empty catch below
					// then stops parsing, leaving the views filled only up to that point and no
					// fragment built.
					String success = object.getString("success");
					if ("true".equals(success)) {
						String data = object.getString("data");
						JSONObject object2 = new JSONObject(data);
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
						
						//获取评论数据
						String comments_suju = object2.getString("comments");
						JSONArray jsonArray = new JSONArray(comments_suju);
						// Each comment's icon path is prefixed with the photo host to form the
						// avatar URL; its reply field is kept so a comment can be answered later.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object4 = (JSONObject) jsonArray.get(i);
							String owner_id = object4.getString("owner_id");
							String contents = object4.getString("contents");
							String create_tm2 = object4.getString("create_tm");
							String nickname2 = object4.getString("nickname");
							String reply = object4.getString("reply");
							String icon2 = object4.getString("icon");
							String url = "http://photos.app.example/" + icon2;
							Comments_list.add(new Comments_data(contents, url, owner_id, nickname2,create_tm2,reply));
						}
						
						//获取转发数据
						String relay_suju = object2.getString("relay");
						JSONArray jsonArray2 = new JSONArray(relay_suju);
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject object5 = (JSONObject) jsonArray2.get(i);
							String owner_id = object5.getString("owner_id");
							String contents = object5.getString("content");
							String create_tm2 = object5.getString("create_tm");
							String nickname2 = object5.getString("nickname");
							String icon2 = object5.getString("icon");
							String url = "http://photos.app.example/" + icon2;
							// Relay entries have no reply field, so null fills that slot.
							relay_list.add(new Comments_data(contents, url, owner_id, nickname2,create_tm2,null));
						}
						
						//获取收藏、点赞数据
						String Collection_id = object2.getString("collection_id");
						// "0" means the current user has not collected the post; any other value
						// is read as collected.
						if ("0".equals(Collection_id)) {
							image_collect.setImageResource(R.drawable.shoucang_action_bar);
							collect = 0;
						} else {
							image_collect.setImageResource(R.drawable.shoucang_on);
							collect = 1;
						}
						
						String Agree_id = object2.getString("agree_id");
						// Same rule for likes: "0" is not liked, any other agree_id is liked.
						if ("0".equals(Agree_id)) {
							image_zan.setImageResource(R.drawable.dianzan_action_bar);
							zan = 0;
						} else {
							image_zan.setImageResource(R.drawable.dianzan_on);
							zan = 1;
						}
						
						tv_comments.setText("评论 （" + comm_num + "）");
						tv_transpond.setText("转发 （" + relay_num + "）");
						tv_zhuanfa_content.setText(content);
						tv_comments_mun.setText(comm_num);
						tv_praise.setText(agree_num);
						owner_nickname.setText(nickname);
						owner_nickname2.setText(nickname);
						tv_time.setText(Time.getStrTime2(create_tm));
						String icon_url = "http://photos.app.example/" + icon;
						UILUtils.displayImage(icon_url,owner_imageView);
						UILUtils.displayImage(icon_url,owner_imageView2);
						
						//初始化评论Fragment
						initDefaultFragment();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showToast(First_zhuanfaActivity.this, "网络异常");
			}
		});
	}
	
	//网络请求获取原文
	private void initdata() {
		// Same detail endpoint as initdata_ing, but asked for the original post's id, and only its
		// text, author and pictures are read.
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=detail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("UUID", SP_Utils.readUUID(this));
		HTTPUtils.post(this, url, params, new VolleyListener() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("initdata", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) { 
						String data = object.getString("data");
						JSONObject object2 = new JSONObject(data);
						String suju = object2.getString("0");
						JSONObject object3 = new JSONObject(suju);
						title = object3.getString("title");
						String content = object3.getString("content");
						String md5s = object3.getString("md5s");
						String create_tm = object3.getString("create_tm");
						String nickname = object3.getString("nickname");

						tv_title.setText(title);
						tv_others.setText(nickname);
						tv_others2.setText(nickname);
						tv_content.setText(content);

						// Picture URLs come from the md5s and create_tm fields; url_list has to be
						// set before the adapter is attached, because getCount reads it.
						url_list = GetImage.getImage(md5s,create_tm);
						MyAdapter adapter = new MyAdapter();
						listview_pic.setAdapter(adapter);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.showToast(First_zhuanfaActivity.this, "网络异常");
			}
		});
	}
	
	//初始化评论的Fragment
	private void initDefaultFragment() {
		myFragment = new Comments_ListView_Fragment(Comments_list);
		showFragment(myFragment);
	}
		
	//展示Fragment
	private void showFragment(Fragment myFragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment is in the frame before adding the new one; commit
		// schedules the change rather than running it at once.
		ft.replace(R.id.frame, myFragment);
		ft.commit();
	}
	
	//跳转@联系人选择页面
	private void goAt() {	
		// The selected cids go to the picker space-separated with a trailing space, for example
		// "c1 c2 ".
		StringBuffer tmp = new StringBuffer();
		for (Entry<String, String> entry : cidNameMap.entrySet()) {
			tmp.append(entry.getKey()+" ");
		}
		Intent intent = new Intent(this, PersonActivity.class);
		intent.putExtra("selected", tmp.toString());
		startActivityForResult(intent, CODE_PERSON);
	}
	
	//获取@联系人选择页面返回的Intent所携带的信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is dropped entirely, including the call to super.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case CODE_PERSON:
				String tmpCidStr = data.getStringExtra("cid");
				String tmpNameStr = data.getStringExtra("name");
				String At_UUID = data.getStringExtra("UUID");
				uuid.add(At_UUID);
				// Cids and names arrive space-separated and are paired by index; a cid without a
				// matching name is skipped, so "c1 c2" with "n1" stores only c1 to n1.
				String[] tmpCids = tmpCidStr.split(" ");
				String[] tmpNames = tmpNameStr.split(" ");
				if (tmpCids != null && tmpCids.length > 0) {
					for (int i = 0; i < tmpCids.length; i++) {
						if (tmpNames.length > i) {
							cidNameMap.put(tmpCids[i], tmpNames[i]);
						}
					}
				}
				// New picks are appended with no separator between them.
				if (selectedCids == null) {
					selectedCids = tmpCidStr;
				} else {
					selectedCids = selectedCids+tmpCidStr;
				}
				if (nameStr == null) {
					nameStr = tmpNameStr;
				} else {
					nameStr= nameStr+tmpNameStr;
				}
				lastNameStr = tmpNameStr; //点击确定后回退光标所需的人名
				// The picked name goes in at the cursor, then the single character before it, the
				// @ that opened the picker, is removed: with "hi @" and the cursor at 4 this gives
				// "hi @Tom", then "hi Tom".
				int curIndex = ediText1.getSelectionStart();
				ediText1.getText().insert(curIndex, lastNameStr);
				if (curIndex >= 1) {
					ediText1.getText().replace(curIndex - 1, curIndex, "");
				}
				// Redraws the mentions in the box from the whole accumulated nameStr.
				At_Utils.setAtImageSpan(nameStr, ediText1, this);
				Flag_At = true;
				break;
			default:
				break;
			}
		}
	}
	
	private class MyInputFilter implements InputFilter {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Called on every edit; it matches only when the inserted text is exactly one
			// half-width or full-width @, so pasted text that merely contains @ does not open the
			// picker.
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
				goAt();
			} 
			// The source is passed through unchanged, so the @ stays in the box until
			// onActivityResult deletes it.
			return source;
		}
	}	
	
	//自定义弹出转发窗口
	private void showPop(View v) {
		contentView = getLayoutInflater().inflate(R.layout.details_pop_zhuanfa, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable must be set for the outside-touch and focus settings above to
		// dismiss the popup on older Android versions.
		Drawable background = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(background);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());

		View relativeLayout2 = contentView.findViewById(R.id.relativeLayout2);
		String readUUID = SP_Utils.readUUID(this);
		// The delete row appears only when the stored UUID equals ownerId2, the owner of the
		// forwarded post.
		if (readUUID.equals(ownerId2)) {
			relativeLayout2.setVisibility(View.VISIBLE);
		} else {
			relativeLayout2.setVisibility(View.GONE);
		}
		
		//点击删除
		relativeLayout2.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
		// The popup is closed before the confirm dialog opens, so only the dialog is on screen.
		popupWindow.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				First_zhuanfaActivity.this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteNews();
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog Ad = builder.create();
		Ad.show();// 显示对话框
	}
});
		
		//点击转发
		contentView.findViewById(R.id.tv_forwarding).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							zhuanfa();
					}
		});
		// These close and share rows are handled by the activity's own onClick switch.
		contentView.findViewById(R.id.rl_kong).setOnClickListener(this);
		contentView.findViewById(R.id.rl_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.shut_down).setOnClickListener(this);
		contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
		contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);
		contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_Set:
			// The share and delete popup is anchored to the bottom comment bar.
			showPop(layout_bottom);
			break;
		case R.id.image_collect:
			// The icon and flag flip before the request is sent, and the response never reverts
			// them, so a failed call leaves the local state out of step with the server.
			if (collect == 0) {
				image_collect.setImageResource(R.drawable.shoucang_on);
				collect = 1;
				collection("Collect");          //收藏并更新UI
			} else {
				image_collect.setImageResource(R.drawable.shoucang_action_bar);
				collect = 0;
				collection("unCollect");        //取消收藏并更新UI
			}
			break;
		case R.id.image_zan:
			if (zan == 0) {
				image_zan.setImageResource(R.drawable.dianzan_on);
				zan = 1;
				praise("like");   //点赞
			} else {
				image_zan.setImageResource(R.drawable.dianzan_action_bar);
				zan = 0;
				praise("unlike");    //取消赞
			}
			break;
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
			// The Weibo API is created and registered on every tap, and it has to exist before
			// weibo_share because sendMultiMessage calls it.
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			mWeiboShareAPI.registerApp();
			weibo_share();
			break;
		case R.id.share_weixin:
			popupWindow.dismiss();
			initweixin();
			// 0 sends to a WeChat chat; the moments row below passes 1 for the timeline.
			wechatShare(0);
			break;
		case R.id.share_qq:
			popupWindow.dismiss();
			// mTencent is static, so it is created once per process and shared by every instance
			// of this screen.
			if (mTencent == null) {
				String mAppid = "YOUR_QQ_APP_ID";
				mTencent = Tencent.createInstance(mAppid, this);
			}
			qq_share();
			break;
		case R.id.share_pengyouquan:
			popupWindow.dismiss();
			initweixin();
			wechatShare(1);
			break;
		case R.id.tv_comments:
			biaoji = true;
			// Each tab tap builds a fresh fragment over the same list, and biaoji records which
			// kind it is for the scroll listener's cast.
			myFragment = new Comments_ListView_Fragment(Comments_list);
			showFragment(myFragment);
			comments_under_color.setVisibility(View.VISIBLE);
			transpond_under_color.setVisibility(View.INVISIBLE);
			tv_comments.setTextColor(getResources().getColor(R.color.Text_Select));
			tv_transpond.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			break;
		case R.id.tv_transpond:
			biaoji = false;
			myFragment = new TranspondFragment(relay_list);
			showFragment(myFragment);
			comments_under_color.setVisibility(View.INVISIBLE);
			transpond_under_color.setVisibility(View.VISIBLE);
			tv_comments.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			tv_transpond.setTextColor(getResources().getColor(R.color.Text_Select));
			break;

		default:
			break;
		}
	}

	//查看发布者信息
	public void chaxun() {
		Intent intent = new Intent(First_zhuanfaActivity.this,Other_person_infoActivity.class);
		// Opens the profile of ownerId2, the author of the forwarded post.
		intent.putExtra("UUID", ownerId2);
		startActivity(intent);
	}
	
	//收藏/取消收藏
	protected void collection(String action) {

		String url;
		// Only the exact string "Collect" selects the collect endpoint; every other value
		// uncollects.
		if ("Collect".equals(action)) {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=Collect&type=news";
		} else {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unCollect&type=news";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(this));
		params.put("res_id", iding);
		Log.e("res_id ===========", iding);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {

				Log.e("shoucang", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					// The UI was already changed in onClick, so the response is only logged.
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
	
	//转发
	private void zhuanfa () {
		popupWindow.dismiss();
		final AlertDialog dlg = new AlertDialog.Builder(
				this).create();
		// AlertDialog lets the soft keyboard open only when its view contains a text-input view,
		// so this EditText is set before show() and the window content is then swapped for the
		// custom layout.
		dlg.setView(new EditText(this));
		dlg.show();
		View layout  = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);       
		Window window = dlg.getWindow();
		window.setContentView(layout); 
		
		final EditText editText1 = (EditText) layout.findViewById(R.id.editText1);
		//限制键盘换行功能
		editText1.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		
		TextView confirm = (TextView) layout.findViewById(R.id.textView2);
		dlg.setView(layout);
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = editText1.getText().toString();
				// An empty relay text is rejected with a toast and no request is sent.
				if ("".equals(content)||content == null) {
					Toast.makeText(First_zhuanfaActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeRelay&type=news";
					Map<String, String> params = new HashMap<String, String>();
					params.put("UUID", SP_Utils.readUUID(First_zhuanfaActivity.this));
					params.put("relay_id", iding);
					params.put("content", content);
					// title is whichever detail response wrote it last.
					params.put("title", title);
					HTTPUtils.post(First_zhuanfaActivity.this, url, params, new VolleyListener() {
						@Override
						public void onResponse(String json) {
							Log.e("zhuanfa", "json = " + json);
							try {
								JSONObject object = new JSONObject(json);
								String success = object.getString("success");
								if ("true".equals(success)) {
									Toast.makeText(First_zhuanfaActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
									// The dialog closes only on success; a failure or a network
									// error leaves it open with the text kept.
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
				}
			}
		});
	}

	//点赞
	private void praise(String action) {
		String url;
		if ("like".equals(action)) {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=like&type=news";
		} else {
			url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unlike&type=news";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("UUID", SP_Utils.readUUID(this));
		params.put("res_id", iding);
		params.put("for", ownerId2);
		HTTPUtils.post(this, url, params,new VolleyListener() {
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
	
	//返回
	public void fanhui(View v) {
		this.finish();
	}
	
	//评论中评论
	public void Respond(String nickname, String reply, boolean Flag) {
		// Starts a reply to a comment; callers pass the commenter's nickname and the id stored in
		// its reply field.
		String prefix = "回复 @" + nickname + ": ";
		// Kept until btn_comment sends the next comment, which attaches reply_owner_id.
		this.Flag = Flag;
		reply_owner_id = reply;
		ediText1.requestFocus();
		int curIndex = ediText1.getSelectionStart();
		// As in onActivityResult, the nickname is inserted at the cursor and the character before
		// it removed, but setTextKeepState below then replaces the whole box content.
		ediText1.getText().insert(curIndex, nickname);
		if (curIndex >= 1) {
			ediText1.getText().replace(curIndex - 1, curIndex, "");
		}
			
		if (prefix.endsWith("@") || prefix.endsWith("＠")) {
			prefix = prefix.substring(0,prefix.length());
		}
		final String tmp = prefix;
		SpannableString ss = new SpannableString(tmp);
		final Bitmap bmp = At_Utils.getNameBitmap(tmp, First_zhuanfaActivity.this);
		// The span runs from 0 to the prefix length, so the whole "reply @name: " text is drawn as
		// one bitmap chip; the bitmap is built once and each getDrawable call wraps it.
		ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public Drawable getDrawable() {
				BitmapDrawable drawable = new BitmapDrawable(
						First_zhuanfaActivity.this.getResources(),bmp);
				drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
				return drawable;
			}
		}, tmp.indexOf(prefix),tmp.indexOf(prefix) + prefix.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Replaces everything in the box with the chip, keeping the selection state, then moves
		// the cursor to the end so typing goes after it.
		ediText1.setTextKeepState(ss);
		ediText1.setSelection(ediText1.getText().length());
	}
	
	//查看原文
	public void chakanyuanzuo(View v) {
		// The original post's id is passed as "HomePage3" and its owner as "HomePage2", the keys
		// FirstActivity is given here.
		Intent intent = new Intent(First_zhuanfaActivity.this, FirstActivity.class);
		intent.putExtra("HomePage3", id);
		intent.putExtra("HomePage2", ownerId);
		startActivity(intent);
	}

	//评论
	public void btn_comment(View v) {
		String content = ediText1.getText().toString();
		if ("".equals(content)||content == null) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeComment&type=news";
			Map<String, String> params = new HashMap<String, String>();
			// The reply target is sent only with the first comment after Respond.
			if (Flag) {
				params.put("reply", reply_owner_id);
				Flag = false;
			}
			if (Flag_At) {
				// Joins the picked UUIDs with commas, so ["a","b"] becomes "a,b"; one UUID gives
				// no comma.
				String arrat = "";
				Log.e("uuid", "uuid = "+uuid.size());
				for (int i = 0; i < uuid.size(); i++) {
					String at_uuid = uuid.get(i);
					if (i !=0 ) {
						arrat = arrat + "," + at_uuid;
					} else {
						arrat = arrat + at_uuid;
					}
				}
				Flag_At = false;
				params.put("arrat", arrat);
				// Mention state is cleared as soon as the request is built, before the server
				// answers.
				uuid.clear();
				cidNameMap.clear();
				selectedCids = null;
				nameStr = null;
			}
			
			params.put("UUID", SP_Utils.readUUID(this));
			params.put("res_id", iding);
			params.put("contents", content);
			params.put("for", ownerId2);
			HTTPUtils.post(this, url, params, new VolleyListener() {
				@Override
				public void onResponse(String json) {
					Log.e("pinglun", "json = " + json);
					try {
						JSONObject object = new JSONObject(json);
						String success = object.getString("success");
						if ("true".equals(success)) {
							Toast.makeText(First_zhuanfaActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							// On success the screen relaunches itself with the same four extras
							// and finishes, which reloads both posts and the comment list from the
							// server with a fade.
							Intent intent = new Intent(First_zhuanfaActivity.this, First_zhuanfaActivity.class);
							intent.putExtra("HomePage", id);
							intent.putExtra("HomePage4", ownerId2);
							intent.putExtra("HomePage2", ownerId);
							intent.putExtra("HomePage3", iding);
							startActivity(intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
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
	}

	//删除新闻
	protected void deleteNews() {
		// Deletes the forwarded post (iding) and closes the screen on success; a failed delete
		// shows a toast, while a network error shows nothing.
		Map<String, String> data = new HashMap<String, String>();
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=deleteNews";
		data.put("UUID", SP_Utils.readUUID(this));
		data.put("id", iding);
		HTTPUtils.post(this, url, data, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("deleteNews", "json = " + json);
				try {
					JSONObject object = new JSONObject(json);
					String success = object.getString("success");
					if ("true".equals(success)) {
						First_zhuanfaActivity.this.finish();
					} else {
						Toast.makeText(First_zhuanfaActivity.this, "删除失败",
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

	/**
	 * One row per picture URL; each call inflates a new row, and getCount needs url_list, which
	 * initdata sets just before attaching this adapter.
	 */
	class MyAdapter extends BaseAdapter{
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View layout = getLayoutInflater().inflate(R.layout.list_pic_item, null);
			MyImageView imageview = (MyImageView) layout.findViewById(R.id.imageView1);
			UILUtils.displayImage(url_list.get(position),imageview);
			return layout;
		}
		@Override
		public int getCount() {
			return url_list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	
	//微信分享
	private void initweixin() {
		// Created and registered again on each WeChat share tap, just before wechatShare uses it.
		api = WXAPIFactory.createWXAPI(this, weixin_APP_ID, true);
		api.registerApp(weixin_APP_ID); // 将应用的appId注册到微信
	}

	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.app.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "蜂巢";
		msg.description = "分享自蜂巢的消息";
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.fc_icon);
		msg.setThumbImage(thumb);

		Req req = new Req();
		// The current time in milliseconds tags the request so its result can be matched to it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0 picks a chat session; any other value picks the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	//qq分享
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// shareType is only ever set to 1 in this class, so the cancel toast is always shown.
			if (shareType != 5) {
				Toast.makeText(First_zhuanfaActivity.this, "取消", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(First_zhuanfaActivity.this, "onComplete: " + response.toString(), Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(First_zhuanfaActivity.this, "onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
		}
	};
	
	private void qq_share() {
		Bundle params = new Bundle();
		// Default QQ share type: a title, summary and target link with a remote image; cflag comes
		// from mExtarFlag.
		params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString("title", "蜂巢");
		params.putString("summary", "分享自蜂巢的消息");
		params.putString("targetUrl","http://www.app.example");
		params.putString("imageUrl", "http://203.0.113.10/temp/icon.png");
		params.putString("appName", "蜂巢");
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}
	private void doShareToQQ(final Bundle params) {
		// The share call is posted to the main thread's handler and runs only if mTencent exists,
		// which the share_qq branch of onClick makes sure of.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(First_zhuanfaActivity.this, params,qqShareListener);
				}
			}
		});
		new Thread().run();
	}
	
	//微博分享
	private void weibo_share() {
		// Both flags are true, so the message carries text and an image.
		sendMultiMessage(hasText, hasimage);
	}
	private void sendMultiMessage(boolean hasText, boolean hasImage) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// The app key, redirect URL and scopes are needed in case the Weibo client is missing and
		// a web login has to run.
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		String token = "";
		// With no stored token an empty string is sent, and the SDK then asks the user to
		// authorize.
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				// The token returned after authorizing is stored so later shares can reuse it.
				AccessTokenKeeper.writeAccessToken(First_zhuanfaActivity.this, newToken);
				Toast.makeText(First_zhuanfaActivity.this, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText();
		return textObject;
	}
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Uses the same app icon as the WeChat thumbnail.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fc_icon);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	private String getSharedText() {
		return "您正在使用蜂巢分享消息";
	}
}
