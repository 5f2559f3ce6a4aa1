/*
 * Edits the profile passed in as the "user" extra and posts the changes to the alterInfo API.
 * Without that extra, onCreate finishes at once; otherwise it binds the views and fills them from
 * the User_info. Tapping the avatar opens PortraitActivity for a result. The "photo_btmap" file
 * path from that result is decoded, shown and kept as Base64 in personal_icon. Saving checks the
 * nickname and falls back to the original sex, job and birthday when nothing new was chosen. When
 * "success" is "true", the activity finishes with RESULT_OK.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.MyView;
import com.obnolor.Time;
import com.obnolor.ToastUtil;
import com.easyearned.android.util.CommonAPI;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.User_info;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.xinbo.utils.RegexValidateUtil;
import com.xinbo.utils.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料：由个人页传入当前资料，保存后返回个人页
 */
public class EditinfoActivity extends Activity implements View.OnClickListener {
	private User_info user;
	private ImageView image_logo;// 头像
	private EditText edi_nickname;// 昵称
	private RadioButton rb_man, rb_woman;// 性别
	private RadioButton rb_photographer, rb_model, rb_tourists;// 身份
	private EditText edi_city;// 城市
	private TextView tv_birthday;// 生日
	private EditText edi_introduction;// 简介
	private TextView tv_save;// 保存
	private String personal_icon;// 新头像的base64，没换头像时为null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinfo);
		user = (User_info) getIntent().getSerializableExtra("user");
		if (user == null) {
			// 个人资料还没加载出来
			finish();
			return;
		}
		findView();
		initData();
	}

	private void findView() {
		image_logo = (ImageView) findViewById(R.id.image_logo);
		edi_nickname = (EditText) findViewById(R.id.edi_nickname);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rb_photographer = (RadioButton) findViewById(R.id.rb_photographer);
		rb_model = (RadioButton) findViewById(R.id.rb_model);
		rb_tourists = (RadioButton) findViewById(R.id.rb_tourists);
		edi_city = (EditText) findViewById(R.id.edi_city);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		edi_introduction = (EditText) findViewById(R.id.edi_introduction);
		tv_save = (TextView) findViewById(R.id.tv_save);
		image_logo.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * 显示传入的资料
	 */
	private void initData() {
		UILUtils.displayImage("http://photos.app.example/" + user.getIcon(), image_logo);
		edi_nickname.setText(user.getNickname());
		// Sex "1" checks the man button and "0" the woman button; any other value leaves both
		// unchecked.
		if ("1".equals(user.getSex())) {
			rb_man.setChecked(true);
		} else if ("0".equals(user.getSex())) {
			rb_woman.setChecked(true);
		}
		// Job codes are "1" photographer, "2" model and "99" tourist; any other code leaves all
		// three unchecked.
		if ("1".equals(user.getJob())) {
			rb_photographer.setChecked(true);
		} else if ("2".equals(user.getJob())) {
			rb_model.setChecked(true);
		} else if ("99".equals(user.getJob())) {
			rb_tourists.setChecked(true);
		}
		edi_city.setText(user.getCity());
		// If Time.getStrTime2 cannot parse the birthday as a number, the view keeps its own text.
		try {
			tv_birthday.setText(Time.getStrTime2(user.getBirthday()));
		} catch (NumberFormatException e) {
			// 没有生日
		}
		edi_introduction.setText(user.getIntroduction());
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-if, but v matches at most one of the three
		// views.
		if (v == image_logo) {
			Intent intent = new Intent(this, PortraitActivity.class);
			// Uses request code 0. onActivityResult does not check the request code, only whether
			// data is present.
			startActivityForResult(intent, 0);
		}
		if (v == tv_birthday) {
			MyView.GetData(this, tv_birthday);
		}
		if (v == tv_save) {
			save();
		}
	}

	/**
	 * Takes a View so a layout can bind it as an onClick handler; it just finishes the activity.
	 */
	public void fanhui(View view) {
		finish();
	}

	private void save() {
		String nickname = edi_nickname.getText().toString();
		// An empty nickname is rejected before the format check in RegexValidateUtil.
		if (nickname == null || "".equals(nickname)) {
			ToastUtil.showToast(this, "请输入您的昵称");
			return;
		}
		if (!RegexValidateUtil.checkNickname(nickname)) {
			ToastUtil.showToast(this, "用户名需为2~8个字，不包含非法字符");
			return;
		}
		// Starting from the stored value means that if no button in the group is checked, the
		// original code is sent.
		String sex = user.getSex();
		if (rb_man.isChecked()) {
			sex = "1";
		} else if (rb_woman.isChecked()) {
			sex = "0";
		}
		String job = user.getJob();
		if (rb_photographer.isChecked()) {
			job = "1";
		} else if (rb_model.isChecked()) {
			job = "2";
		} else if (rb_tourists.isChecked()) {
			job = "99";
		}
		// 生日以秒为单位的时间戳上传，没选时保持原来的
		String birthday = Time.getTime(tv_birthday.getText().toString());
		if (birthday == null) {
			birthday = user.getBirthday();
		}

		// UUID comes from SP_Utils.readUUID. personal_icon is sent only after a new avatar has
		// been picked.
		Map<String, String> map = new HashMap<String, String>();
		map.put("UUID", SP_Utils.readUUID(this));
		map.put("nickname", nickname);
		map.put("job", job);
		map.put("sex", sex);
		map.put("city", edi_city.getText().toString());
		map.put("birthday", birthday);
		map.put("introduction", edi_introduction.getText().toString());
		if (personal_icon != null) {
			map.put("personal_icon", personal_icon);
		}
		HTTPUtils.post(this, API_Utils.API.alterInfo, map, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("alterInfo", "json = " + json);
				try {
					// getString throws JSONException when "success" is missing or the body is not
					// JSON, which leads to the generic failure toast.
					String success = new JSONObject(json).getString("success");
					if ("true".equals(success)) {
						ToastUtil.showToast(EditinfoActivity.this, "修改成功");
						// 个人页只在返回数据里有"photo_btmap"时换背景，这里不带数据返回
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.showToast(EditinfoActivity.this, "修改失败");
					}
				} catch (JSONException e) {
					ToastUtil.showToast(EditinfoActivity.this, "失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(EditinfoActivity.this, "网络异常");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data is used, whatever its request code or result code.
		if (data != null) {
			String tupianlujin = data.getStringExtra("photo_btmap");
			// An unreadable or undecodable file gives a null bitmap, which leaves the avatar and
			// personal_icon unchanged.
			Bitmap bitmap = BitmapFactory.decodeFile(tupianlujin);
			if (bitmap != null) {
				image_logo.setImageBitmap(bitmap);
				// Stored as full-quality JPEG in Base64 and sent with the next save.
				personal_icon = CommonAPI.bitmapToBase64(bitmap);
			}
		}
	}
}
