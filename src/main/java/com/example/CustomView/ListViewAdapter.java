/*
 * Binds a list of HomePage items to rows in one of two layouts chosen once by listType: full post
 * cards with like, collect, comment, relay and share controls, or compact user rows with avatar
 * and nickname. Card click handlers change the item in HomePage_list and its icons straight away,
 * call notifyDataSetChanged, and then post the matching request whose reply does not roll that
 * change back. The share popup built by showPop routes its buttons to this adapter's onClick,
 * which hands off to the Weibo, WeChat or QQ share code. The comment and relay dialogs share
 * editText1 and the @-mention fields (uuid, cidNameMap, selectedCids, nameStr, Flag_At). A
 * receiver registered while a dialog is open fills those fields, and they are cleared when a
 * message is sent or the dialog closes.
 */
package com.example.CustomView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.Utils.At_Utils;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.HomePage;
import com.example.honeycomb.FirstActivity;
import com.example.honeycomb.First_zhuanfaActivity;
import com.example.honeycomb.Other_person_infoActivity;
import com.example.honeycomb.PersonActivity;
import com.example.honeycomb.R;
import com.example.teststaggeredgrid.MasonryAdapter2;
import com.example.weibo.AccessTokenKeeper;
import com.example.weibo.ThreadManager;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so every button of the share popup can use the single switch in
 * onClick; the per-row controls use their own anonymous listeners instead.
 */
public class ListViewAdapter extends BaseAdapter implements OnClickListener{
	private Activity mContext;
	/**
	 * Only the exact value "InterFace" selects the post-card layout in getView; any other value,
	 * null included, gives the user-row layout.
	 */
	private String listType;
	/**
	 * Passed to showPop as the view whose on-screen location places the share popup.
	 */
	private View rl;
	/**
	 * The constructor replaces this with the caller's list reference, so the adapter and the
	 * caller work on the same list object and click handlers change its items in place.
	 */
	private List<HomePage> HomePage_list = new ArrayList<HomePage>();
	
	
	public ListViewAdapter(Activity context, String listType, View rl,List<HomePage> homePage_list) {
		this.mContext = context;
		this.listType = listType;
		this.rl = rl;
		this.HomePage_list = homePage_list;
		
		//初始化ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Runs for every adapter built, so each new instance calls init on the shared ImageLoader
		// singleton again with a default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	
	@Override
	public int getCount() {
		return HomePage_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return HomePage_list.size();
	}
	
		/**
		 * Holds the post-card views found once per inflated list_item; it is stored as the row's
		 * tag so a recycled row skips the findViewById calls.
		 */
		public static class ViewHolder {
		
		public TextView textView1;
		public TextView textView2;
		public TextView tv_others;
		public TextView tv_forwardingcontent;
		
		MyRecyclerView rv;
		
		ImageView image_forwarding;
		ImageView image_collection;
		ImageView image_comments;
		ImageView image_praise;
		
		ImageView owner_imageView;
		
		
		TextView tv_comments;
		TextView tv_praise;
		TextView tv_owner_nickname;
		TextView tv_title;
		TextView textView4;
		TextView tv_content;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if("InterFace".equals(listType)){
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
				
				holder.rv = (MyRecyclerView) convertView.findViewById(R.id.card_recycler_view);
				holder.image_forwarding = (ImageView) convertView.findViewById(R.id.image_forwarding);
				holder.image_collection = (ImageView) convertView.findViewById(R.id.image_collection);
				holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
				holder.image_comments = (ImageView) convertView.findViewById(R.id.image_comments);
				holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
				holder.image_praise = (ImageView) convertView.findViewById(R.id.image_praise);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_owner_nickname= (TextView) convertView.findViewById(R.id.tv_owner_nickname);
				holder.textView4= (TextView) convertView.findViewById(R.id.textView4);
				holder.textView2=(TextView) convertView.findViewById(R.id.textView2);
				// This id is taken from the com.example.post_get R class, not from this app's R
				// like the others.
				holder.textView1=(TextView) convertView.findViewById(com.example.post_get.R.id.textView1);
				holder.tv_others=(TextView) convertView.findViewById(R.id.tv_others);
				holder.tv_forwardingcontent=(TextView) convertView.findViewById(R.id.tv_forwardingcontent);
				
				holder.owner_imageView=(ImageView) convertView.findViewById(R.id.owner_imageView);
				
				convertView.setTag(holder);
			
				// The decoration is added only when the row is first inflated; adding it on every
				// bind would stack another 2-pixel spacing each time the row is reused.
				SpacesItemDecoration decoration=new SpacesItemDecoration(2);
				holder.rv.addItemDecoration(decoration);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the last row hides textView4, e.g. with 5 items just pos 4 hides it; the else
			// branch must reset it because a recycled view may come from that last row.
			if((HomePage_list.size()-1)==pos){
				holder.textView4.setVisibility(View.GONE);
			}else{
				holder.textView4.setVisibility(View.VISIBLE);
			}
			// A relay_id of "0" marks an original post: the forwarded-content views are hidden and
			// the item's own content fills tv_content. Otherwise the item's content goes to
			// tv_forwardingcontent, while nickname2 and content2 fill the main area.
			if("0".equals(HomePage_list.get(pos).getrelay_id())){
				holder.textView1.setVisibility(View.GONE);
				holder.tv_others.setVisibility(View.GONE);
				holder.tv_forwardingcontent.setVisibility(View.GONE);

				// Both branches set the top padding (10 or 0 pixels), so a recycled row never
				// keeps the value from the other kind of post.
				holder.tv_owner_nickname.setPadding(0, 10, 0, 0);
				holder.tv_content.setText(HomePage_list.get(pos).getContent());
				
			}else{
				holder.textView1.setVisibility(View.VISIBLE);
				holder.tv_others.setVisibility(View.VISIBLE);
				holder.tv_forwardingcontent.setVisibility(View.VISIBLE);
				holder.tv_forwardingcontent.setText(HomePage_list.get(pos).getContent());
				holder.tv_others.setText(HomePage_list.get(pos).getnickname2());
				holder.tv_content.setText(HomePage_list.get(pos).getcontent2());
				holder.tv_owner_nickname.setPadding(0, 0, 0, 0);
			}
			holder.tv_title.setText(HomePage_list.get(pos).getTitle());
			// These counts are later parsed with Integer.valueOf by the click handlers and the
			// comment callback, so they must hold decimal integers or those handlers throw
			// NumberFormatException.
			holder.tv_comments.setText(HomePage_list.get(pos).getCommNum());
			holder.tv_praise.setText(HomePage_list.get(pos).getAgreeNum());
			holder.tv_owner_nickname.setText(HomePage_list.get(pos).getOwner_nickname());
			//设置上头像
			String icon = HomePage_list.get(pos).getIcon();
			// The icon value is appended as is, with no encoding, to a fixed base URL.
			String icon_url = "http://photos.socialapp.example/" + icon;
			UILUtils.displayImage(icon_url, holder.owner_imageView);
			
			List<String> url = HomePage_list.get(pos).getUrl();
			// A null list shows textView2 and hides the grid with INVISIBLE, which keeps its space
			// in the layout; an empty but non-null list still takes the grid branch.
			if (url == null) {
				holder.textView2.setVisibility(View.VISIBLE);
				holder.rv.setVisibility(View.INVISIBLE);
			} else {
				holder.textView2.setVisibility(View.GONE);
				holder.rv.setVisibility(View.VISIBLE);
				// A new layout manager and MasonryAdapter2 are made on every bind, so a recycled
				// row's grid always shows this row's url list rather than the list of the item it
				// showed before.
				holder.rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
				MasonryAdapter2 adapter = new MasonryAdapter2(mContext, url);
				holder.rv.setAdapter(adapter);
				
				adapter.setOnItemClickLitener(new MasonryAdapter2.OnItemClickLitener() {
					
					@Override
					public void onItemLongClick(View view, int position) {
					}
					
					@Override
					public void onItemClick(View view, int position) {
						// The tapped image's position is not used; any image opens the post.
						// Relayed posts open First_zhuanfaActivity with the post id and owner_id2,
						// originals open FirstActivity, and both get the owner id and iding.
						Intent intent;
						if (!"0".equals(HomePage_list.get(pos).getrelay_id())) {
							intent = new Intent(mContext, First_zhuanfaActivity.class);
							intent.putExtra("HomePage",HomePage_list.get(pos).getId());
							intent.putExtra("HomePage4", HomePage_list.get(pos).getowner_id2());
						}else{
							intent = new Intent(mContext, FirstActivity.class);
						}
						
						intent.putExtra("HomePage2", HomePage_list.get(pos).getOwnerId());
						intent.putExtra("HomePage3", HomePage_list.get(pos).getiding());
						
						
						mContext.startActivity(intent);	
					}
				});
			}
			
			/**
			 * 改变图标，
			 * */
			
			final ImageView praise = holder.image_praise;
			// Final copies of the holder's views let the anonymous listeners below change the
			// exact views bound in this call.
			final TextView praiseshu = holder.tv_praise;
			
			final ImageView collection = holder.image_collection;
			 
			// An empty collection_id or agree_id means not collected or not liked; any other value
			// shows the active icon and, for likes, the highlight text colour.
			String collection_id = HomePage_list.get(pos).getCollection_id();
			String agree_id = HomePage_list.get(pos).getAgree_id();
			
			
			if("".equals(collection_id)){
				holder.image_collection.setImageResource(R.drawable.shoucang);				
			}else{
				holder.image_collection.setImageResource(R.drawable.shoucang_on);
				
			}

			if("".equals(agree_id)){
				holder.image_praise.setImageResource(R.drawable.dianzan);
				praiseshu.setTextColor(mContext.getResources().getColor(R.color.Text_UnSelect));
				
			}else{
				holder.image_praise.setImageResource(R.drawable.dianzan_on);
				praiseshu.setTextColor(mContext.getResources().getColor(R.color.Text_zan));
			}
			/**
			 * 点赞
			 * */
			holder.image_praise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// State is read from the model, not from the icon, so taps alternate. Example:
					// agreeNum "7" with an empty agree_id sends a like, shows 8 and stores
					// agree_id "2134"; the next tap sends an unlike and stores "7" and "". pos is
					// captured at bind time, and every bind replaces the listeners, so it always
					// matches the item the row now shows.
					HomePage homePage = HomePage_list.get(pos);
					String agree_id = homePage.getAgree_id();
					String agreeNum = homePage.getAgreeNum();
					
					int shu = Integer.valueOf(agreeNum);
					
					if("".equals(agree_id)){
						praise(pos,"like");
						praise.setImageResource(R.drawable.dianzan_on);
						praiseshu.setText((shu+1)+"");
						
						homePage.setAgreeNum((shu+1)+"");
						homePage.setAgree_id("2134");
						
						praiseshu.setTextColor(mContext.getResources().getColor(R.color.Text_zan));
					}else{
						praise(pos,"");
						praise.setImageResource(R.drawable.dianzan);
						praiseshu.setText((shu-1)+"");
						homePage.setAgreeNum((shu-1)+"");
						homePage.setAgree_id("");
						
						praiseshu.setTextColor(mContext.getResources().getColor(R.color.Text_UnSelect));
					}
					
					// The model change plus notifyDataSetChanged keeps the row right after
					// recycling, because getView rebuilds icons and counts from the model.
					HomePage_list.set(pos, homePage);
					notifyDataSetChanged();
				}
				
			});
			
			holder.image_collection.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same toggle as the like button without a counter: the model and icon flip
					// first, then collection() posts Collect or unCollect for the current state.
					HomePage homePage = HomePage_list.get(pos);
					String collection_id = homePage.getCollection_id();
					
					if("".equals(collection_id)){
						
						homePage.setCollection_id("2134");
						collection.setImageResource(R.drawable.shoucang_on);
						
						
						collection(pos,"like");
						
					}else{
						homePage.setCollection_id("");
						collection.setImageResource(R.drawable.shoucang);
						
						collection(pos,"");
						
					}
					
					HomePage_list.set(pos, homePage);
					notifyDataSetChanged();
				}
			});
			
			
			/**
			 * 转发
			 * */
			holder.image_forwarding.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The popup and its relay button are built for this row's pos, so a relay made
					// from it targets this item.
					showPop(rl,pos);
					
				}
			});
			/**
			 *  评论
			 * */
			final TextView tv_comments = holder.tv_comments;
			// The count text and the comment icon open the same dialog, which gets the count view
			// so it can raise the number once a comment is accepted.
			holder.tv_comments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					comments(pos, tv_comments);
				}
			});
			holder.image_comments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					comments(pos, tv_comments);
				}
			});
			// The nickname and avatar open the profile of owner_id2, while tv_others, which shows
			// nickname2 on relays, opens the profile of getOwnerId.
			holder.tv_owner_nickname.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, Other_person_infoActivity.class);
					String UUID = HomePage_list.get(pos).getowner_id2();
					intent.putExtra("UUID",UUID);
					mContext.startActivity(intent);
				}
			});
			
			holder.owner_imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, Other_person_infoActivity.class);
					String UUID = HomePage_list.get(pos).getowner_id2();
					intent.putExtra("UUID",UUID);
					mContext.startActivity(intent);
				}
			});
			
			holder.tv_others.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, Other_person_infoActivity.class);
					String UUID = HomePage_list.get(pos).getOwnerId();
					intent.putExtra("UUID",UUID);
					mContext.startActivity(intent);
				}
			});
		}else{
			// User-row layout: only a nickname and an avatar, and both open the profile of
			// getOwnerId.
			final ViewHolder2 holder2;
			if (convertView == null) {
				holder2 = new ViewHolder2();
				
				convertView = LayoutInflater.from(mContext).inflate(R.layout.user_item, parent, false);
				
				holder2.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder2.tv = (TextView) convertView.findViewById(R.id.tv);
				
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			holder2.tv.setText(HomePage_list.get(pos).getOwner_nickname());
			String icon = HomePage_list.get(pos).getIcon();
			String icon_url = "http://photos.socialapp.example/" + icon;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			
			UILUtils.displayImage(icon_url, holder2.iv);
			holder2.tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, Other_person_infoActivity.class);
					String UUID = HomePage_list.get(pos).getOwnerId();
					intent.putExtra("UUID",UUID);
					mContext.startActivity(intent);
				}
			});
			holder2.iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, Other_person_infoActivity.class);
					String UUID = HomePage_list.get(pos).getOwnerId();
					intent.putExtra("UUID",UUID);
					mContext.startActivity(intent);
				}
			});

		}
		return convertView;
	}
	
	
	
	/**
	 * Every item gets the space on its right, and position 0 also gets it on its left. With space
	 * 2, item 0 has 2 on each side, item 1 has 2 on its right, and so on, so the gap between
	 * neighbours and at each end is 2 pixels.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.right = space;
			// Left margin only for the first item, so there is no double space between items
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.left = space;
			}
		}
	}
	/**
	 * Any action other than "like" selects the unlike endpoint, which is why the click handler
	 * passes "" to undo. It sends the current user's UUID from SP_Utils, the post's iding as
	 * res_id and owner_id2 as for.
	 */
	private void praise(final int pos,final String action) {
		//点赞获取网络端获取数据
		String url = null ;
		if("like".equals(action)){
			url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=like&type=news";
		}else{
			url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unlike&type=news";
		}
		
		HomePage homePage = HomePage_list.get(pos);
		String Id = homePage.getiding();
		String ownerId = homePage.getowner_id2();
		
		Map<String, String> params = new HashMap<>();
		params.put("UUID", SP_Utils.readUUID(mContext));
		params.put("res_id", Id);
		params.put("for", ownerId);
		
		HTTPUtils.post(mContext, url, params, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				// Neither callback changes the list, so the change already made by the click stays
				// whatever the server answers.
				Log.e("dianzan", "json = " + json);
				try {
					JSONObject jo = new JSONObject(json);
					String success = jo.getString("success");
					if ("true".equals(success)) {
						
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
	 * Same action rule as praise: "like" posts Collect, anything else posts unCollect; unlike
	 * praise it sends no for parameter.
	 */
	private void collection(final int pos,final String action) {
		//收藏或取消收藏
		String url = null ;
		if("like".equals(action)){
			url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=Collect&type=news";
		}else{
			url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=unCollect&type=news";
		}
		
		HomePage homePage = HomePage_list.get(pos);
		String Id = homePage.getiding();
		
		Map<String, String> params = new HashMap<>();
		params.put("UUID", SP_Utils.readUUID(mContext));
		params.put("res_id", Id);
		Log.e("res_id ===========",Id);
		
		HTTPUtils.post(mContext, url, params, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("shoucang", "json = " + json);
				try {
					JSONObject jo = new JSONObject(json);
					String success = jo.getString("success");
					// A toast appears only when success is "true"; its text depends only on the
					// action this call was made with.
					if ("true".equals(success)) {
						if(!"like".equals(action)){
							MyToastUtil.showToast(mContext, "取消收藏", 1000);
						}else{
							MyToastUtil.showToast(mContext, "收藏成功", 1000);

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
	 * Holder for user_item rows, kept as the row's tag like ViewHolder.
	 */
	public static class ViewHolder2 {
		
		ImageView iv;
		TextView tv;
	}
	
	/**
	 * @-mention state shared by the comment and relay dialogs: MyBroadcastReciver fills it, and it
	 * is cleared when a message with mentions is sent or the dialog closes.
	 */
	private String nameStr;
	private String lastNameStr;
	/**
	 * Points at the input of whichever dialog was opened last; the receiver inserts picked names
	 * into it, and only when it is non-null.
	 */
	private EditText editText1;
	/**
	 * Set by showPop. onClick and zhuanfa dismiss it and are reached through its buttons, so it
	 * exists before they run.
	 */
	private PopupWindow popupWindow;
	private View contentView;

	
	/**
	 * Both flags stay true and are passed to sendMultiMessage, so a Weibo share carries both the
	 * text and the image object.
	 */
	private boolean hasText = true;
	private boolean hasimage = true;

	private IWeiboShareAPI mWeiboShareAPI;
	
	/**
	 * Read only by qqShareListener.onCancel, which hides its toast when the value is 5; nothing
	 * here assigns it after its start value of 1.
	 */
	private int shareType = 1;
	private String selectedCids;
	private Map<String, String> cidNameMap = new HashMap<>();
	
	private IWXAPI api;
	
	// 常量
	private static final String weixin_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Static, so the first QQ share creates it once and every adapter instance reuses it after
	 * that.
	 */
	private static Tencent mTencent;
	
	
	/**
	 * Passed to shareToQQ; each outcome shows a toast, and onComplete shows the response's
	 * toString.
	 */
	IUiListener qqShareListener = new IUiListener() {
        
        @Override
        public void onError(UiError e) {
            Toast.makeText(mContext, "onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onComplete(Object response) {
            Toast.makeText(mContext, "onComplete: " + response.toString(), Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onCancel() {
            if (shareType != 5) {
                Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
            }
        }
        
    };
	
	/**
	 * 弹出框
	 * */
	
	@Override
	public void onClick(View v) {
		// Every case dismisses the popup first. The share cases then set up the matching SDK
		// client, so a Weibo or WeChat API object is recreated and registered on every tap.
		switch (v.getId()) {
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
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
			mWeiboShareAPI.registerApp();
			// 这里就要分享一下东西
			weibo_share();
			
			break;
		case R.id.share_weixin:
			
			// 微信
			popupWindow.dismiss();
			initweixin();
			// 0 sends to a WeChat chat session and 1 to the timeline, as chosen in wechatShare.
			wechatShare(0);
			
			break;
		case R.id.share_qq:
						
			popupWindow.dismiss();
            
            String mAppid = "YOUR_QQ_APP_ID";
            // The Tencent instance is created only on the first QQ share and kept in the static
            // field afterwards.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(mAppid, mContext);
            }
        
            qq_share();
			
			break;
		case R.id.share_pengyouquan:
			
			// 微信
			popupWindow.dismiss();
			initweixin();
			wechatShare(1);
			
			break;
		}

	}

	
	private int mExtarFlag = 0x00;


    /**
     * The dialog is shown before its window content is swapped for custom_dialog_send. Setting a
     * throwaway EditText view first is the usual way to let an AlertDialog window bring up the
     * soft keyboard for the custom layout's EditText.
     */
    private void comments(int pos, final TextView tv_comments) {
		
		AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setView(new EditText(mContext));
		dlg.show();
		
		View layout2 = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_send, null);
		Window window = dlg.getWindow();
		
		// 设置窗口的内容页面
		window.setContentView(layout2);
		dlg.setView(layout2);
		// Registers the mention receiver for as long as this dialog lives; its dismiss listener
		// unregisters it and clears the mention fields.
		registerAt(dlg);
		
		editText1 = (EditText) layout2.findViewById(R.id.editText1);
		// The filter watches each insertion for a typed @ and opens the person picker.
		editText1.setFilters(new InputFilter[] { new MyInputFilter() });
		editText1.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true for an Enter key event marks the editor action as handled; every
				// other action returns false and gets its default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				
				return false;
			}
		});
		
		
		TextView confirm = (TextView) layout2.findViewById(R.id.textView2);
		TextView tv_At = (TextView) layout2.findViewById(R.id.tv_At);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = editText1.getText().toString();
				// Empty text shows a toast and sends nothing; text of only spaces still counts as
				// content.
				if (!"".equals(content) && content != null) {
					
					HomePage homePage = HomePage_list.get(pos);
					String ownerId = homePage.getowner_id2();
					String newsId = homePage.getiding();
					String url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeComment&type=news";
					
					Map<String, String> params = new HashMap<>();
					params.put("UUID", SP_Utils.readUUID(mContext));
					params.put("res_id", newsId);
					params.put("contents", content);
					params.put("for", ownerId);
					
					//@功能
					if (Flag_At) {
						String arrat = "";
						Log.e("uuid", "uuid = " + uuid.size());
						for (int i = 0; i < uuid.size(); i++) {
							String at_uuid = uuid.get(i);
							if (i != 0) {
								arrat = arrat + "," +at_uuid;
							}else{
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
					
					
					HTTPUtils.post(mContext, url, params, new VolleyListener() {
						
						@Override
						public void onResponse(String json) {
							Log.e("pinglun", "json = " + json);
							try {
								JSONObject jo = new JSONObject(json);
								String success = jo.getString("success");
								// Only a "true" success raises the count, e.g. "3" becomes 4 in
								// both the view and the model, and closes the dialog; otherwise
								// the dialog stays open with the text kept.
								if ("true".equals(success)) {
									
									Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
									
									HomePage homePage = HomePage_list.get(pos);
									String commNum = homePage.getCommNum();
									int commCount = Integer.valueOf(commNum);
									tv_comments.setText(commCount+1+"");
									
									homePage.setCommNum((commCount+1)+"");
									HomePage_list.set(pos, homePage);
									notifyDataSetChanged();
									dlg.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
				
				} else {
					Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		tv_At.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAt();
			}
		});
		
	}
	
	
	/**
	 * Relay dialog, built like comments but with the custom_dialog layout; it closes the share
	 * popup first. It sends iding as relay_id together with the typed content and the post title.
	 */
	private void zhuanfa(final int pos) {
		popupWindow.dismiss();
		
		AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setView(new EditText(mContext));
		dlg.show();
		
		View layout2 = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
		Window window = dlg.getWindow();
		
		// 设置窗口的内容页面
		window.setContentView(layout2);
		registerAt(dlg);
		editText1 = (EditText) layout2.findViewById(R.id.editText1);
		editText1.setFilters(new InputFilter[] { new MyInputFilter() });
		editText1.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				
				return false;
			}
		});
		
		TextView confirm = (TextView) layout2.findViewById(R.id.textView2);

		dlg.setView(layout2);
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = editText1.getText().toString();
				if (!"".equals(content) && content != null) {
					
					HomePage homePage = HomePage_list.get(pos);
					String newsId = homePage.getiding();
					String title = homePage.getTitle();
					String url = "http://api.socialapp.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=makeRelay&type=news";
					
					Map<String, String> params = new HashMap<>();
					//@功能
					if (Flag_At) {
						// Same comma join and reset of the mention state as in comments; the order
						// in which keys go into the HashMap does not matter.
						String arrat = "";
						Log.e("uuid", "uuid = " + uuid.size());
						for (int i = 0; i < uuid.size(); i++) {
							String at_uuid = uuid.get(i);
							if (i != 0) {
								arrat = arrat + "," +at_uuid;
							}else{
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
					params.put("UUID", SP_Utils.readUUID(mContext));
					params.put("relay_id", newsId);
					params.put("content", content);
					params.put("title", title);
					
					HTTPUtils.post(mContext, url, params, new VolleyListener() {
						
						@Override
						public void onResponse(String json) {
							Log.e("zhuanfa", "json = " + json);
							try {
								JSONObject jo = new JSONObject(json);
								String success = jo.getString("success");
								// On success only a toast is shown and the dialog closes; the
								// relay count in the row is not changed here.
								if ("true".equals(success)) {
									
									Toast.makeText(mContext, "转发成功", Toast.LENGTH_SHORT).show();
										
									dlg.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
				} else {
					Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		TextView tv_At = (TextView) layout2.findViewById(R.id.tv_At);
		tv_At.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAt();
			}
		});
	}
	
	
	//===============================微信=================================
	/**
	 * 初始化微信接口
	 */
	private void initweixin() {
		// The third argument turns on signature checking in the WeChat SDK; registerApp repeats on
		// every share tap.
		api = WXAPIFactory.createWXAPI(mContext, weixin_APP_ID, true);
		api.registerApp(weixin_APP_ID);

	}

	/**
	 * flag 0 selects WXSceneSession and any other value selects WXSceneTimeline. The transaction
	 * id comes from the current time in milliseconds, and the thumbnail is decoded from fc_icon on
	 * each call.
	 */
	private void wechatShare(int flag) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.socialapp.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "蜂巢";
		msg.description = "分享自蜂巢的消息";
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fc_icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	// ===============qq分享================
	private void qq_share() {
        // Builds a default QQ share: title, summary, target link, remote image and app name. cflag
        // carries mExtarFlag, which stays 0 here.
        Bundle params = new Bundle();
        params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString("title", "蜂巢");
        params.putString("summary", "分享自蜂巢的消息");
        params.putString("targetUrl", "http://www.socialapp.example");
        params.putString("imageUrl", "http://203.0.113.10/temp/FC_icon.png");
        params.putString("appName", "蜂巢");
        params.putInt("cflag", mExtarFlag);
        doShareToQQ(params);
    }
	
	/**
	 * Posts the share call to the main-thread handler, and skips it when no Tencent instance has
	 * been created yet.
	 */
	private void doShareToQQ(final Bundle params) {
        // QQ分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {
            
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(mContext, params, qqShareListener);
                }
            }
        });
        new Thread().run();
        
    }
	//===============weibo===========================
	
	private void weibo_share() {
		sendMultiMessage(hasText, hasimage);
	}

	/**
	 * The parameters shadow the fields of the same names; only the passed values decide which
	 * objects are attached.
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
		AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read," + "direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		// With no saved token an empty string is sent. On a completed authorisation the new token
		// from the result bundle is saved and then shown in a toast.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		
		mWeiboShareAPI.sendRequest(mContext, request, authInfo, token, new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException arg0) {
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
                Toast.makeText(mContext, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
				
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
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fc_icon);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * Fixed share text used by getTextObj for every Weibo share.
	 */
	private String getSharedText() {
		return "您正在使用蜂巢分享消息";
	}
	/**
	 * 弹框的实现
	 */
	
	private void showPop(View v,final int pos) {
		
		// A new content view and PopupWindow are built on every call, replacing the field, so
		// button listeners are attached to the fresh view below.
		contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_zhuanfa, null);
		
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background together with setOutsideTouchable lets a touch outside the popup
		// close it on older platform versions.
		Drawable background = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(background);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		
		
		// The relay button goes to zhuanfa with this row's pos; the other buttons go to the
		// adapter's shared onClick.
		contentView.findViewById(R.id.tv_forwarding).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhuanfa(pos);
			}
		});
		
		contentView.findViewById(R.id.rl_kong).setOnClickListener(this);// 空出的部分
		contentView.findViewById(R.id.rl_cancel).setOnClickListener(this);// 取消
		contentView.findViewById(R.id.shut_down).setOnClickListener(this);// 关闭
		contentView.findViewById(R.id.share_weibo).setOnClickListener(this);// 微博
		contentView.findViewById(R.id.share_weixin).setOnClickListener(this);// 微信
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);// qq
		contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(this);// 朋友圈
		
	}
	
    /**
     * Forwards results to the Tencent SDK. It is not an Activity callback, so it runs only when
     * something calls it on the adapter, and it needs mTencent to exist already.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResult(requestCode, resultCode, data);
    }
	
	//=============at===============
	private void goAt() {
		 // Builds a space-separated list of the cids already picked, e.g. keys 7 and 9 give "7 9 "
		 // in HashMap order, and opens PersonActivity for result with CODE_PERSON.
		 StringBuffer tmp = new StringBuffer(); 
		  for (Map.Entry<String, String> entry : cidNameMap.entrySet()) { 
		    tmp.append(entry.getKey() + " "); 
		   } 
		  Intent intent = new Intent(mContext, PersonActivity.class); 
		  intent.putExtra("selected", tmp.toString()); 
		  intent.putExtra("Adapte", "NO"); 
		  mContext.startActivityForResult(intent, CODE_PERSON);
	}
	
	// 对话框开着时接收选人页面的广播；关上时注销，没发出的@也一并清掉
	private void registerAt(AlertDialog dlg) {
		// A new receiver is made for each dialog, so each has its own registration to undo on
		// dismiss.
		final MyBroadcastReciver reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("guangbo");
		// The flag-taking overload is used from API 33 up, and RECEIVER_NOT_EXPORTED keeps other
		// apps from delivering "guangbo" to it; older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(reciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(reciver, intentFilter);
		}
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mContext.unregisterReceiver(reciver);
				Flag_At = false;
				uuid.clear();
				cidNameMap.clear();
				selectedCids = null;
				nameStr = null;
			}
		});
	}
	 
	    /**
	     * Handles one "guangbo" broadcast per pick. It records the picked UUID and cid-to-name
	     * pairs, appends the names to the text, and sets Flag_At so the next send includes arrat.
	     */
	    private class MyBroadcastReciver extends BroadcastReceiver {  
	    @Override  
	     public void onReceive(Context context, Intent intent) {
	       // Broadcasts are ignored until a dialog has set editText1.
	       if (intent.getAction().equals("guangbo") && editText1 != null) { 
	    	   String tmpCidStr = intent.getStringExtra("cid"); 
	         String tmpNameStr = intent.getStringExtra("name");
	         String At_UUID = intent.getStringExtra("UUID");
	         // Each broadcast adds one UUID entry, in order of arrival; these are the values
	         // joined into arrat on send.
	         uuid.add(At_UUID);
	         
	         // cids and names are paired by index and surplus cids are skipped, e.g. cid "1 2"
	         // with name "A" stores only 1→A.
	         String[] tmpCids = tmpCidStr.split(" "); 
	         String[] tmpNames = tmpNameStr.split(" "); 
	         if (tmpCids != null && tmpCids.length > 0) { 
	          for (int i = 0; i < tmpCids.length; i++) {
	           
	        	  if (tmpNames.length > i) { 
		           
	        		  cidNameMap.put(tmpCids[i], tmpNames[i]); 
	            }
	          } 
	         }
	         
	         // Later picks are appended with no separator, so nameStr grows as the concatenation
	         // of every name string received while the dialog is open.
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

	          // The name goes in at the cursor. If the character just before the cursor is an
	          // ASCII @ or a fullwidth ＠ it is removed, e.g. "hi @" with the cursor at 4 and name
	          // "Bob" becomes "hi Bob".
	          int curIndex = editText1.getSelectionStart(); 
	          editText1.getText().insert(curIndex, lastNameStr); 
	          if (curIndex >= 1 && "@＠".indexOf(editText1.getText().charAt(curIndex - 1)) >= 0) { 
	            editText1.getText().replace(curIndex - 1, curIndex, "");
	          } 
	          // 设置@的形式.
	          At_Utils.setAtImageSpan(nameStr, editText1, mContext);

	          // Set only after the text was updated, so a send that sees Flag_At true always has
	          // at least one uuid entry.
	          Flag_At = true;

				}

	        }

	     }  

	// 输入@时跳转到选人页面

	 private class MyInputFilter implements InputFilter {
		 
		 /**
		  * Only an insertion made of a single @ or fullwidth ＠ opens the picker; pasted text that
		  * contains @ among other characters does not. Returning source keeps the typed character
		  * unchanged.
		  */
		 @Override
		 public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		 if (source.toString().equalsIgnoreCase("@") ||
			        source.toString().equalsIgnoreCase("＠")) {
			       goAt();
			     }
			     return source;
			    }
			   }
			    // 用于标记是否是@消息
			    private boolean Flag_At;
			    /**
			     * Request code for the person picker started in goAt.
			     */
			    private static final int CODE_PERSON = 2;
			    /**
			     * Picked UUIDs in order of arrival, cleared when a message is sent or the dialog
			     * closes.
			     */
			    private List<String> uuid = new ArrayList<String>();
}
