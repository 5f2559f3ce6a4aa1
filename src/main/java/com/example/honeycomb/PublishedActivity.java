/*
 * Collects a title, body text and picked images, then posts them as a form to the publish
 * endpoint. Tapping the add button opens PortraitActivity for a result. onActivityResult decodes
 * the returned file path, keeps the image as base64 in photos and adds a thumbnail to ll_photos.
 * Tapping publish runs isValid, which also copies the text fields into title and content, so
 * published reads those fields only after it returns true. The screen closes only when the
 * server's success field is the string "true".
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.easyearned.android.util.CommonAPI;
import com.example.Photoswicher.PublicWay;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作品：标题、内容和图片
 */
public class PublishedActivity extends Activity implements View.OnClickListener {
	private EditText mtitle;// 标题
	private EditText mcontent;// 内容
	private LinearLayout ll_photos;// 已选的图片
	private View btn_add;// 添加图片
	private TextView tv_published;// 发布
	/**
	 * Holds base64 strings in pick order. Its size caps further picks at PublicWay.num, and it
	 * must be non-empty before anything can be published.
	 */
	private List<String> photos = new ArrayList<String>();// 图片的base64
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		findView();
	}

	private void findView() {
		mtitle = (EditText) findViewById(R.id.edi_title);
		mcontent = (EditText) findViewById(R.id.edi_content);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		btn_add = findViewById(R.id.btn_add);
		tv_published = (TextView) findViewById(R.id.tv_published);
		btn_add.setOnClickListener(this);
		tv_published.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_published) {
			published();
		}
		if (v == btn_add) {
			// If PublicWay.num is 3 and three images are already picked, a fourth tap shows the
			// limit toast and opens no picker.
			if (photos.size() >= PublicWay.num) {
				ToastUtil.showToast(this, "最多只能选择" + PublicWay.num + "张图片");
			} else {
				Intent intent = new Intent(PublishedActivity.this, PortraitActivity.class);
				intent.putExtra("NO", "NO_caijian");
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Closes the screen without publishing, so anything typed or picked is dropped.
	 */
	public void fanhui(View view) {
		finish();
	}

	private void published() {
		if (isValid()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UUID", SP_Utils.readUUID(this));
			map.put("title", title);
			map.put("content", content);
			// 多张图片的base64用逗号隔开
			StringBuilder sb = new StringBuilder();
			// Joins the images with commas: images A, B and C give "A,B,C", with no leading or
			// trailing comma.
			for (int i = 0; i < photos.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(photos.get(i));
			}
			map.put("photos", sb.toString());
			HTTPUtils.post(this, API_Utils.API.publishNews, map, new VolleyListener() {

				@Override
				public void onResponse(String response) {
					// The raw response is logged at error level before it is parsed.
					Log.e("publishNews", "json = " + response);
					try {
						JSONObject json = new JSONObject(response);
						// getString throws JSONException when "success" is missing. The catch
						// below only prints the stack trace, so no toast is shown in that case.
						String success = json.getString("success");
						if ("true".equals(success)) {
							ToastUtil.showToast(PublishedActivity.this, "发表成功");
							PublishedActivity.this.finish();
						} else {
							ToastUtil.showToast(PublishedActivity.this, "发表失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley network or HTTP errors leave the screen open with the inputs intact.
					ToastUtil.showToast(PublishedActivity.this, "交互失败");
				}
			});
		}
	}

	private boolean isValid() {
		// Checks run in the order title, content, images, so only the first missing item is
		// reported.
		boolean isValid = false;
		title = mtitle.getText().toString();
		content = mcontent.getText().toString();
		// Only the empty string is rejected, so a title made only of spaces passes.
		if (title == null || "".equals(title)) {
			ToastUtil.showToast(this, "请输入标题");
		} else if (content == null || "".equals(content)) {
			ToastUtil.showToast(this, "请输入内容");
		} else if (photos.size() == 0) {
			ToastUtil.showToast(this, "请添加图片");
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries an Intent is handled, whatever requestCode or resultCode it has.
		// A result with no Intent adds nothing.
		if (data != null) {
			String tupianlujin = data.getStringExtra("photo_btmap");
			// When the file cannot be decoded, bitmap is null and nothing is added.
			Bitmap bitmap = BitmapFactory.decodeFile(tupianlujin);
			if (bitmap != null) {
				// Images are appended in pick order, which is also the order they are joined for
				// upload.
				photos.add(CommonAPI.bitmapToBase64(bitmap));
				// 显示已选的图片
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap);
				// Each thumbnail is a square of views_photo_size, with views_photo_margin on its
				// right.
				int size = getResources().getDimensionPixelSize(R.dimen.views_photo_size);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = getResources().getDimensionPixelSize(R.dimen.views_photo_margin);
				ll_photos.addView(imageView, params);
			}
		}
	}
}
