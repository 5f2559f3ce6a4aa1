/*
 * Switches one frame between a GuanzhuFragment tab and a FansFragment tab. Three intent extras
 * steer it: "fans" picks the starting tab, and "other" chooses the fragment arguments, which are
 * (null, "flag") when "other" is absent and otherwise (UUID, null) with the id from the "UUID"
 * extra. Each switch builds a new fragment and replaces whatever the frame held.
 */
package com.example.honeycomb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.Fragment.FansFragment;
import com.example.Fragment.GuanzhuFragment;

public class FansActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView  guanzhu_color,fans_color,textView2,textView3;
	private String tab;//专门用来切换标签的
	private String other;//专门用来切换是作为某人的关注和粉丝还是自己的关注或者粉丝
	private String UUID;//专门存放这个人的UUID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		Intent it =getIntent();
		tab=it.getStringExtra("fans");
		other=it.getStringExtra("other");
		UUID=it.getStringExtra("UUID");
		init();
	}
	private void init() {
		findViewById(R.id.layout_guanzhu).setOnClickListener( this);
		findViewById(R.id.layout_fans).setOnClickListener( this);
		guanzhu_color=(TextView) findViewById(R.id.guanzhu_under_color);
		fans_color=(TextView) findViewById(R.id.fans_under_color);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		// An extra "fans" equal to "fans" opens GuanzhuFragment and leaves the underline and
		// colors as the layout sets them; any other value, or none, opens FansFragment and moves
		// the indicator to the second tab.
		if("fans".equals(tab)){
			if(other==null){
				showFragment(new GuanzhuFragment(null, "flag"));
			}else{
				showFragment(new GuanzhuFragment(UUID, null));
			}
		}else{
			if(other==null){
				showFragment(new FansFragment(null,"flag"));
			}else{
				showFragment(new FansFragment(UUID, null));
			}
			guanzhu_color.setVisibility(View.INVISIBLE);
			fans_color.setVisibility(View.VISIBLE);
			textView3.setTextColor(getResources().getColor(R.color.Text_Select));
			textView2.setTextColor(getResources().getColor(R.color.Text_UnSelect));
		}
	}
	/**
	 * replace drops the frame's current fragment, so switching tabs does not stack fragments; no
	 * back-stack entry is added, so Back leaves the activity rather than returning to the previous
	 * tab.
	 */
	private void showFragment(Fragment myFragment) {
		FragmentManager	fm =getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.frame,myFragment);
		ft.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_guanzhu:
				if(other==null){
					showFragment(new GuanzhuFragment(null, "flag"));
				}else{
					showFragment(new GuanzhuFragment(UUID, null));
				}
				// The underline TextViews and the label colors are swapped by hand to mark the
				// chosen tab; the layout_fans case mirrors this.
				guanzhu_color.setVisibility(View.VISIBLE);
				fans_color.setVisibility(View.INVISIBLE);
				textView2.setTextColor(getResources().getColor(R.color.Text_Select));
				textView3.setTextColor(getResources().getColor(R.color.Text_UnSelect));
				break;
			case R.id.layout_fans:
				if(other==null){
					showFragment(new FansFragment(null,"flag"));
				}else{
					showFragment(new FansFragment(UUID, null));
				}
				guanzhu_color.setVisibility(View.INVISIBLE);
				fans_color.setVisibility(View.VISIBLE);
				textView3.setTextColor(getResources().getColor(R.color.Text_Select));
				textView2.setTextColor(getResources().getColor(R.color.Text_UnSelect));
				break;

			default:
				break;
			}
	}
	public void fanhui(View view){
		finish();

	}
}
