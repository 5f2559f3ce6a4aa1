/*
 * Shows another user's profile from a User_info passed in the intent extra "user2". onCreate binds
 * the text views and then initData fills them: times go through Time.getStrTime2, and the job and
 * sex codes map to Chinese labels. The avatar URL is handed to MyTask together with the layout and
 * image view.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolor.Time;
import com.example.Utils.MyTask;
import com.example.homepage_data.User_info;

public class Other_person_detailsActivity extends Activity {
	private TextView nickname, tv_sex, shengri, tv_jianjie, createtime, tv_job,
			city;
	private User_info user;
	private ImageView image_logo;
	private RelativeLayout rl;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_person_details);
		nickname = (TextView) findViewById(R.id.edt_nickname);
		shengri = (TextView) findViewById(R.id.tv_shengri);
		createtime = (TextView) findViewById(R.id.textView19);
		tv_jianjie = (TextView) findViewById(R.id.tv_jianjie);
		city = (TextView) findViewById(R.id.tv_city);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_sex = (TextView) findViewById(R.id.tv_sex);

		rl = (RelativeLayout) findViewById(R.id.rl);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		image_logo = (ImageView) findViewById(R.id.image_logo);

		initData();
	}

	private void initData() {
		// The extra must be present; every following getter call depends on it.
		user = (User_info) getIntent().getSerializableExtra("user2");
		nickname.setText(user.getNickname());
		tv_jianjie.setText(user.getIntroduction());
		city.setText(user.getCity());
		String Create_time = Time.getStrTime2(user.getCreate_time());
		createtime.setText(Create_time);
		// A NumberFormatException from the birthday conversion is caught, leaving the birthday
		// field empty.
		try {
			shengri.setText(Time.getStrTime2(user.getBirthday()));
		} catch (NumberFormatException e) {
			// 没有生日
		}
		String job = user.getJob();
		// Codes "1", "2" and "99" become labels, and any other code is shown unchanged; a null job
		// would throw on the switch.
		switch (job) {
		case "1":
			job = "摄影师";
			break;
		case "2":
			job = "模特";
			break;
		case "99":
			job = "其他";
			break;
		}

		tv_job.setText(job);

		String sex = user.getSex();
		// "0" and "1" map to female and male, and any other value is shown as it is.
		switch (sex) {
		case "0":
			sex = "女";
			break;
		case "1":
			sex = "男";
			break;
		}
		tv_sex.setText(sex);

		initicon();
	}

	private void initicon() {
		String str = user.getIcon();
		String url = "http://photos.example/"
				+ str;
		// The bitmap field is still null when it is passed to MyTask here.
		MyTask task = new MyTask(bitmap, this, rl, image_logo);
		task.execute(url);
	}

	public void fanhui(View v) {
		finish();
	}
}
