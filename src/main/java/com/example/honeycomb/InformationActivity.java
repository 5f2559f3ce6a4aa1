/*
 * Shows three header options (layout_comment, layout_private, layou_mentioned). Each one swaps a
 * fresh fragment into R.id.frame and marks itself with an underline and the Text_Select colour.
 * init wires the three layouts to onClick and loads the comment fragment first, and fanhui only
 * finishes the activity.
 */
package com.example.honeycomb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.Fragment.ConversationList_Fragment;
import com.example.Fragment.Information_comment_Fragment;
import com.example.Fragment.MentionFragment;

public class InformationActivity extends FragmentActivity implements View.OnClickListener {
	private TextView comment_color;
	private TextView private_color;
	private TextView mentioned_under_color;
	private TextView textView2;
	private TextView textView3;
	private TextView TextView02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		
		init();
	}

	private void init() {
		findViewById(R.id.layout_comment).setOnClickListener(this);
		findViewById(R.id.layout_private).setOnClickListener(this);
		findViewById(R.id.layou_mentioned).setOnClickListener(this);
		comment_color=(TextView) findViewById(R.id.comment_under_color);
		private_color=(TextView) findViewById(R.id.private_under_color);
		mentioned_under_color=(TextView) findViewById(R.id.mentioned_under_color);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		TextView02=(TextView) findViewById(R.id.TextView02);
		// Only the fragment is set here, so the underline visibility and label colours at start
		// come from the layout.
		showFragment(new Information_comment_Fragment());
	}
	/** 视图切换 */
	private void showFragment(Fragment myFragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes whatever fragment is in R.id.frame, so each tap creates a new instance,
		// even on the option already shown.
		ft.replace(R.id.frame, myFragment);
		ft.commit();
	}
	//返回ImageView的单击事件
	public void fanhui(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each case pairs one underline with one label: comment uses comment_color and textView2,
		// mentioned uses mentioned_under_color and TextView02, and private uses private_color and
		// textView3. The other two underlines are hidden and their labels set to Text_UnSelect.
		switch (v.getId()) {
		case R.id.layout_comment:
			showFragment(new Information_comment_Fragment());
			
			comment_color.setVisibility(View.VISIBLE);
			mentioned_under_color.setVisibility(View.INVISIBLE);
			private_color.setVisibility(View.INVISIBLE);
			
			
			textView2.setTextColor(getResources().getColor(R.color.Text_Select));
			textView3.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			TextView02.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			
			break;

		case R.id.layou_mentioned:
			showFragment(new MentionFragment() );
			
			comment_color.setVisibility(View.INVISIBLE);
			private_color.setVisibility(View.INVISIBLE);
			mentioned_under_color.setVisibility(View.VISIBLE);
			
			
			TextView02.setTextColor(getResources().getColor(R.color.Text_Select));
			textView2.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			textView3.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			
			break;
		
		case R.id.layout_private:
			showFragment(new ConversationList_Fragment() );
				
			comment_color.setVisibility(View.INVISIBLE);
			mentioned_under_color.setVisibility(View.INVISIBLE);
			private_color.setVisibility(View.VISIBLE);
			
			
			textView3.setTextColor(getResources().getColor(R.color.Text_Select));
			textView2.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			TextView02.setTextColor(getResources().getColor(R.color.Text_UnSelect));
			break;

		default:
			break;
		}
	}
}
