/*
 * Screen for writing and publishing an article with a title, a body that can hold inline images,
 * and a cover image. Both kinds of image are picked through PortraitActivity. onActivityResult
 * turns each picked file into base64: a cover is shown at once, while a body image is inserted as
 * a marker "$1" to "$9" and its data is kept in tup. published validates the fields, then posts
 * UUID, title, body, cover and every tup entry in one form, and closes the screen when the server
 * answers success "true".
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.easyearned.android.util.CommonAPI;
import com.example.CustomView.SmiliesEditText;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends Activity implements View.OnClickListener{
	private Button btn_insert;
	private EditText mtitle;// 标题
	private ImageView image_cover;// 封面
	private SmiliesEditText zhengwen;// 正文
	private TextView tv_published;// 发布
	private Bitmap bitmap;
	/**
	 * Marker strings "$0" to "$9", filled in onCreate; index 0 is never used because imageCount is
	 * raised before it indexes the array.
	 */
	String[] marks = new String[10];
	int imageCount;
	/**
	 * Maps each used marker to that marker followed by the image's base64, sent as extra form
	 * fields on publish.
	 */
	private Map<String, String> tup = new HashMap<String, String>();
	private String content;// 获得正文
	private String title;
	/**
	 * Stays null until a cover is picked, so publishing without one puts a null cover_icon value
	 * into the map.
	 */
	private String base64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		findView();
		for (int i = 0; i < 10; i++) {
			marks[i] ="$" + i;
			}
	}

	private void findView() {
		zhengwen=(SmiliesEditText) findViewById(R.id.edi_content);
		mtitle= (EditText) findViewById(R.id.edi_title);
		tv_published= (TextView) findViewById(R.id.tv_published);
		image_cover= (ImageView) findViewById(R.id.image_cover);
		btn_insert = (Button) findViewById(R.id.btn_insert);
		btn_insert.setOnClickListener(this);
		tv_published.setOnClickListener(this);
		image_cover.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_published ) {
			published();
			}
		if (v == image_cover ) {
			Intent intent = new Intent(ArticleActivity.this, PortraitActivity.class);
			intent.putExtra("NO", "NO_caijian");
			startActivityForResult(intent,0);
			}
		if (v == btn_insert ) {
			// imageCount counts images already inserted; with 8 inserted, 8 >= 9 fails, so a ninth
			// pick is allowed and takes "$9", after which this check refuses.
			if (imageCount >= marks.length - 1) {// 标记$1到$9已用完
				ToastUtil.showToast(this, "最多只能插入" + (marks.length - 1) + "张图片");
			} else {
				Intent intent = new Intent(ArticleActivity.this, PortraitActivity.class);
				intent.putExtra("NO", "NO_caijian");
				startActivityForResult(intent,1);
			}
			}
	}



	public void fanhui(View view){
		finish();
	}
	
	private void published() {
		
		if(isValid()){
			Map<String, String> map = new HashMap<String, String>();
			String url = "http://203.0.113.10/webpage/articles.php";
			map.put("UUID", SP_Utils.readUUID(this));
			map.put("title", title);
			map.put("contents", content);
			map.put("cover_icon", base64);
			// Inline images go in under their marker keys, e.g. key "$1" with value "$1" plus
			// base64, beside the fixed fields.
			map.putAll(tup);
			HTTPUtils.post(this, url, map, new VolleyListener() {
				
				@Override
				public void onResponse(String response) {
					Log.e("json ==", response);
					try {
						JSONObject json = new JSONObject(response);
						String success = json.getString("success");
						if("true".equals(success)){
							ToastUtil.showToast(ArticleActivity.this, "发表成功");
							ArticleActivity.this.finish();
						}else{
							ToastUtil.showToast(ArticleActivity.this, "发表失败");
						}
					} catch (JSONException e) {
						// A reply that is not JSON or has no success key is only logged; the user
						// sees no message.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showToast(ArticleActivity.this, "交互失败");
				}
			});
		}
		
	}
	
	private boolean isValid() {
		boolean isValid = false;
		
		content = zhengwen.getText().toString();// 获得正文
		title = mtitle.getText().toString();
		// An empty box yields an empty string, and that is what rejects it; the body is checked
		// before the title.
		if (content ==null || "".equals(content)) {
			ToastUtil.showToast(this, "请输入正文");
		}else if ( title ==null || "".equals(title) ) {
			ToastUtil.showToast(this, "请输入标题");
		}else {
			isValid =true;
		}
		
		return isValid;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data is checked, not resultCode, so a pick that returns no data is ignored.
		if(data!=null){
			if (requestCode == 0){
				String tupianlujin = data.getStringExtra("photo_btmap");
				bitmap = BitmapFactory.decodeFile(tupianlujin);
				base64 = CommonAPI.bitmapToBase64(bitmap);
				Drawable drawable = new BitmapDrawable(bitmap);
				image_cover.setImageDrawable(drawable);
			}else{
				// Raised before use, so the first inline image takes marks[1] = "$1", which
				// matches the limit check in onClick.
				imageCount++;
				String tupianlujin = data.getStringExtra("photo_btmap");
				bitmap = BitmapFactory.decodeFile(tupianlujin);
				String base = CommonAPI.bitmapToBase64(bitmap);
				Drawable drawable = new BitmapDrawable(bitmap);
				zhengwen.insertIcon(drawable, marks[imageCount]);
				tup.put(marks[imageCount], ""+marks[imageCount]+base);
			}
			}
			
		}



}
