/*
 * Runs the discovery screen: three tabs (works, articles, people) swap child fragments into one
 * container, and header icons open search, messages and a notification popup. onCreateView
 * inflates the layout only once and reuses it afterwards, starting on the works tab. biaoji counts
 * taps on the people tab: the first tap loads the people fragment, and later taps open a filter
 * popup instead. A filter choice is saved through SP_Utils.saveHot_pop and loads a new
 * Found_renwuFragment. onStart fetches the user's info to pick the bell icon.
 */
package com.example.Fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.CustomView.MyShowPopUp;
import com.example.Utils.SP_Utils;
import com.example.honeycomb.InformationActivity;
import com.example.honeycomb.R;
import com.example.honeycomb.SearchActivity;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundFragment extends Fragment implements View.OnClickListener {
	/**
	 * The cached root view; onCreateView returns it again on later calls instead of inflating a
	 * new one.
	 */
	private View inflate;
	private View zuoping;
	private View wenzhang;
	private View renwu;
	private RelativeLayout rl;
	private Fragment myFragment;
	private TextView zp_xiahuaxian;
	private TextView wz_xiahuaxian;
	private TextView rw_xiahuaxian;
	private ImageView im_search;
	private ImageView image_bell;
	private ImageView image_messages;
	private ImageView imageV_xiala;
	private PopupWindow popupWindow2;
	private TextView tv_All;
	private TextView tv_Camerist;
	private TextView tv_Model;
	/**
	 * Reset to 0 by the works and articles tabs and incremented by each people-tab tap.
	 */
	int biaoji;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The child fragment is added only on the first inflation, so the tab shown before the
		// view was recreated is kept.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.activity_found, null);
			zuoping = inflate.findViewById(R.id.rl_zuoping);
			wenzhang = inflate.findViewById(R.id.rl_wenzhang);
			renwu = inflate.findViewById(R.id.rl_renwu);
			zuoping.setOnClickListener(this);
			wenzhang.setOnClickListener(this);
			renwu.setOnClickListener(this);
			zp_xiahuaxian = (TextView) inflate.findViewById(R.id.imageView4);
			wz_xiahuaxian = (TextView) inflate.findViewById(R.id.imageView5);
			rw_xiahuaxian = (TextView) inflate.findViewById(R.id.imageView6);
			rl = (RelativeLayout) inflate.findViewById(R.id.relativeLayout1);
			im_search = (ImageView) inflate.findViewById(R.id.image_search);
			image_bell = (ImageView) inflate.findViewById(R.id.image_bell);
			image_messages = (ImageView) inflate
					.findViewById(R.id.image_messages);
			imageV_xiala = (ImageView) inflate.findViewById(R.id.imageV_xiala);

			im_search.setOnClickListener(this);
			image_bell.setOnClickListener(this);
			image_messages.setOnClickListener(this);
			imageV_xiala.setOnClickListener(this);
			imageV_xiala.setVisibility(View.INVISIBLE);// 将人物的下拉按钮先隐藏起来
			addFragment();
		}
		return inflate;
	}

	@Override
	public void onStart() {
		initData();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		if (v == zuoping) {
			zp_xiahuaxian.setVisibility(View.VISIBLE);
			wz_xiahuaxian.setVisibility(View.INVISIBLE);
			rw_xiahuaxian.setVisibility(View.INVISIBLE);
			imageV_xiala.setVisibility(View.INVISIBLE);
			biaoji = 0;
			addFragment();
		}
		if (v == wenzhang) {
			zp_xiahuaxian.setVisibility(View.INVISIBLE);
			wz_xiahuaxian.setVisibility(View.VISIBLE);
			rw_xiahuaxian.setVisibility(View.INVISIBLE);
			imageV_xiala.setVisibility(View.INVISIBLE);
			biaoji = 0;
			myFragment = new Found_wenzhangFragment();
			replaceFragment(myFragment);
		}
		if (v == renwu) {
			zp_xiahuaxian.setVisibility(View.INVISIBLE);
			wz_xiahuaxian.setVisibility(View.INVISIBLE);
			rw_xiahuaxian.setVisibility(View.VISIBLE);
			imageV_xiala.setVisibility(View.VISIBLE);
			// Coming from another tab, the first tap sets this to 1 and loads the people list; a
			// second tap makes it 2 and opens the popup, and it stays at 2 or more until another
			// tab resets it.
			biaoji++;
			if (biaoji == 1) {
				myFragment = new Found_renwuFragment(image_bell);
				replaceFragment(myFragment);
			} else {
				tangPOP();
			}
		}

		if(v==im_search){
			startActivity(new Intent(getActivity(),SearchActivity.class));
		}
		if (v == image_messages) {
			startActivity(new Intent(getActivity(), InformationActivity.class));
		}
		if (v == image_bell) {
			// 点击铃铛弹出通知窗口
			new MyShowPopUp().showPopUp(image_bell, getActivity());
			// After the notices are shown, the bell goes back to the plain icon even if initData
			// had lit it.
			image_bell.setImageResource(R.drawable.tongzhi);
		}

		if (v == imageV_xiala) {
			tangPOP();
		}

		if (v == tv_All) {
			// The saved choice is what tangPOP reads next time to decide which option is
			// highlighted.
			SP_Utils.saveHot_pop(getActivity(), "All");
			myFragment = new Found_renwuFragment(image_bell);
			replaceFragment(myFragment);
			// popupWindow2 is set in the same tangPOP call that created this option, so it is not
			// null here.
			popupWindow2.dismiss();
		}
		if (v == tv_Camerist) {
			SP_Utils.saveHot_pop(getActivity(), "Camerist");
			myFragment = new Found_renwuFragment(image_bell);
			replaceFragment(myFragment);
			popupWindow2.dismiss();
		}
		if (v == tv_Model) {
			SP_Utils.saveHot_pop(getActivity(), "Model");
			myFragment = new Found_renwuFragment(image_bell);
			replaceFragment(myFragment);
			popupWindow2.dismiss();
		}
	}

	/**
	 * Builds a new popup on every call, highlights the saved filter and anchors it below the
	 * people tab.
	 */
	private void tangPOP() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.custom_popupwindow_item2, null);
		tv_All = (TextView) layout.findViewById(R.id.tv_All);
		tv_Camerist = (TextView) layout.findViewById(R.id.tv_Camerist);
		tv_Model = (TextView) layout.findViewById(R.id.tv_Model);
		tv_All.setOnClickListener(this);
		tv_Camerist.setOnClickListener(this);
		tv_Model.setOnClickListener(this);

		String str = SP_Utils.readHot_pop(getActivity());
		if ("All".equals(str)) {
			tv_All.setTextColor(getResources().getColor(R.color.Text_pop));
			tv_Camerist.setTextColor(getResources().getColor(R.color.white));
			tv_Model.setTextColor(getResources().getColor(R.color.white));
		} else if ("Camerist".equals(str)) {
			tv_All.setTextColor(getResources().getColor(R.color.white));
			tv_Camerist.setTextColor(getResources().getColor(R.color.Text_pop));
			tv_Model.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_All.setTextColor(getResources().getColor(R.color.white));
			tv_Camerist.setTextColor(getResources().getColor(R.color.white));
			tv_Model.setTextColor(getResources().getColor(R.color.Text_pop));
		}
		popupWindow2 = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		// A background is set because on older platform versions a PopupWindow only dismisses on
		// an outside touch when it has one.
		Drawable background = new BitmapDrawable();
		popupWindow2.setBackgroundDrawable(background);
		popupWindow2.showAsDropDown(renwu);
		// The underline moves to the people tab even when the popup was opened from the drop-down
		// arrow.
		zp_xiahuaxian.setVisibility(View.INVISIBLE);
		wz_xiahuaxian.setVisibility(View.INVISIBLE);
		rw_xiahuaxian.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示 作品标签
	 */
	private void addFragment() {
		myFragment = new Found_zuopingFragment();
		replaceFragment(myFragment);
	}

	/**
	 * 替换Fragment
	 */
	private void replaceFragment(Fragment fragment) {		
		// The child fragment manager ties the tab content to this fragment; replace removes
		// whatever tab fragment was in fl_faxian before.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_faxian, fragment);
		ft.commit();
	}

	private void initData() {
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";
		Map<String, String> person_data = new HashMap<String, String>();
		person_data.put("UUID", SP_Utils.readUUID(getActivity()));
		HTTPUtils.post(getActivity(), url, person_data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("userinfo", "json = " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// notify is a string that holds a JSON array; optBoolean gives false for
					// missing or non-boolean items, so "[false,true]" lights the bell while "[]"
					// does not. A parse error leaves the icon as it was.
					String notify = jsonObject.getString("notify");// 前两项任一为true时显示提醒图标
					JSONArray flags = new JSONArray(notify);
					if (flags.optBoolean(0) || flags.optBoolean(1)) {
						image_bell.setImageResource(R.drawable.tongzhi_on);
					} else {
						image_bell.setImageResource(R.drawable.tongzhi);
					}
				} catch (JSONException e) {
				}
			}

			// Network failures leave the bell icon unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
