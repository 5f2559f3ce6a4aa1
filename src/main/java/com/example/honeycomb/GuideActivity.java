/*
 * Shows a full-screen guide layout and closes the activity as soon as that layout is tapped
 * anywhere. It keeps no state.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 第一次进入首页时显示的引导页，点一下关闭
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
