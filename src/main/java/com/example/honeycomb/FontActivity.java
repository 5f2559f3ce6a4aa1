/*
 * Shows three radio buttons, checks the one whose view id matches the value from
 * SP_Utils.readzihao, and passes the view id of each later selection to SP_Utils.savezihao; fanhui
 * opens SettingActivity and closes this screen.
 */
package com.example.honeycomb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.Utils.SP_Utils;

public class FontActivity extends Activity {

	private RadioGroup rad;
	private RadioButton rad0;
	private RadioButton rad1;
	private RadioButton rad2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font);
		rad = (RadioGroup)findViewById(R.id.radioGroup1);
		rad0= (RadioButton)findViewById(R.id.radio0);
		rad1= (RadioButton)findViewById(R.id.radio1);
		rad2= (RadioButton)findViewById(R.id.radio2);
		
		// The value is compared directly with the three radio button view ids, and any other value
		// leaves no button checked.
		int res=SP_Utils.readzihao(FontActivity.this);
		switch (res) {
		case R.id.radio0:
			rad0.setChecked(true);
			break;
		case R.id.radio1:
			rad1.setChecked(true);
			break;
		case R.id.radio2:
			rad2.setChecked(true);
			break;

		default:
			break;
		}
		
		// The listener is attached after the initial setChecked, so restoring the stored choice
		// does not call savezihao.
		rad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SP_Utils.savezihao(FontActivity.this,checkedId);
			}
		});
	}
	public void fanhui(View v){
		startActivity(new Intent(this, SettingActivity.class));
		finish();
		
		// This runs after startActivity and finish so that the left-to-right slide applies to this
		// transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
