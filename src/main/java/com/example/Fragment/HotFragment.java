/*
 * Hosts a discovery screen with two tabs whose content is a child fragment swapped into
 * R.id.fl_faxian: the works tab shows Hot_zuopingFragment and the people tab shows
 * Hot_renwuFragment. A counter tells a first tap on the people tab from a repeat tap, which
 * instead opens a popup to pick All, Camerist or Model. The pick is saved through SP_Utils before
 * the people list is recreated. On first creation it also asks the server whether there are unread
 * notices, to choose the bell icon; the header further opens search, messages and a notification
 * popup.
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

public class HotFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cached root view: onCreateView builds it only once, so later calls return the same view and
	 * skip the request and fragment setup.
	 */
	private View inflate;
	private View sheyingshi;
	private View nvshen;
	private Fragment myFragment;
	/**
	 * Counts people-tab taps since the works tab was last tapped, starting at 0. Example: works
	 * sets 0; people makes 1 and loads Hot_renwuFragment; people again makes 2 and opens the popup
	 * instead.
	 */
	private int biaoji;
	private PopupWindow popupWindow2;
	private TextView nvs_xiahuaxian;
	private TextView sys_xiahuaxian;
	private ImageView imageV_xiala;
	private RelativeLayout rl;
	private RelativeLayout ll_touming;
	private ImageView im_search;
	private ImageView image_bell;
	private ImageView image_messages;
	/**
	 * Filled by tangPOP each time the popup is built, so onClick can recognize taps on its
	 * options; null before the first popup.
	 */
	private TextView tv_All;
	private TextView tv_Camerist;
	private TextView tv_Model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			// The response callback writes image_bell, which is assigned further down in this same
			// method.
			initData();
			// 把照片对应的Fragment添加进来
			addFragment();
			inflate = inflater.inflate(R.layout.activity_hot, null);
			nvshen = inflate.findViewById(R.id.rl_nvshen);
			sheyingshi = inflate.findViewById(R.id.rl_sheyingshi);
			nvs_xiahuaxian = (TextView) inflate.findViewById(R.id.imageView4);
			sys_xiahuaxian = (TextView) inflate.findViewById(R.id.imageView6);
			imageV_xiala = (ImageView) inflate.findViewById(R.id.imageV_xiala);
			rl = (RelativeLayout) inflate.findViewById(R.id.relativeLayout1);
			ll_touming = (RelativeLayout) inflate.findViewById(R.id.ll_touming);
			im_search = (ImageView) inflate.findViewById(R.id.image_search);
			image_bell = (ImageView) inflate.findViewById(R.id.image_bell);
			image_messages = (ImageView) inflate
					.findViewById(R.id.image_messages);

			nvshen.setOnClickListener(this);
			sheyingshi.setOnClickListener(this);
			im_search.setOnClickListener(this);
			image_bell.setOnClickListener(this);
			imageV_xiala.setOnClickListener(this);
			image_messages.setOnClickListener(this);

			// The dropdown arrow is shown only while the people tab is selected.
			imageV_xiala.setVisibility(View.INVISIBLE);
		}
		return inflate;
	}

	@Override
	public void onClick(View v) {

		if (v == nvshen) {
			nvs_xiahuaxian.setVisibility(View.VISIBLE);
			sys_xiahuaxian.setVisibility(View.INVISIBLE);
			imageV_xiala.setVisibility(View.INVISIBLE);
			biaoji = 0;
			addFragment();
		}

		if (v == sheyingshi) {
			nvs_xiahuaxian.setVisibility(View.INVISIBLE);
			sys_xiahuaxian.setVisibility(View.VISIBLE);
			imageV_xiala.setVisibility(View.VISIBLE);
			biaoji++;
			if (biaoji == 1) {

				// The bell view is handed to the new child fragment.
				myFragment = new Hot_renwuFragment(image_bell);
				replaceFragment(myFragment);
			} else {
				// Repeat taps open the filter popup rather than reloading the list.
				tangPOP();
			}
		}

		if (v == im_search) {
			startActivity(new Intent(getActivity(), SearchActivity.class));
		}

		if (v == image_messages) {
			startActivity(new Intent(getActivity(), InformationActivity.class));
		}

		if (v == image_bell) {
			// 弹出通知对话框
			new MyShowPopUp().showPopUp(image_bell, getActivity());
			// Opening the notification popup resets the bell to its plain icon.
			image_bell.setImageResource(R.drawable.tongzhi);
		}

		if (v == imageV_xiala) {
			tangPOP();
		}

		// Each option saves its key, closes the popup and swaps in a new Hot_renwuFragment.
		if (v == tv_All) {
			SP_Utils.saveHot_pop2(getActivity(), "All");
			popupWindow2.dismiss();
			myFragment = new Hot_renwuFragment(image_bell);
			replaceFragment(myFragment);

		}

		if (v == tv_Camerist) {
			SP_Utils.saveHot_pop2(getActivity(), "Camerist");
			popupWindow2.dismiss();
			myFragment = new Hot_renwuFragment(image_bell);
			replaceFragment(myFragment);

		}

		if (v == tv_Model) {
			SP_Utils.saveHot_pop2(getActivity(), "Model");
			popupWindow2.dismiss();
			myFragment = new Hot_renwuFragment(image_bell);
			replaceFragment(myFragment);
		}

	}

	// 弹出PopUpWindow
	private void tangPOP() {

		// Inflated anew on every call, so the option views and tv_* fields are replaced each time.
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.custom_popupwindow_item, null);
		// 并且获取该view中的控件
		tv_All = (TextView) layout.findViewById(R.id.tv_All);
		tv_Camerist = (TextView) layout.findViewById(R.id.tv_Camerist);
		tv_Model = (TextView) layout.findViewById(R.id.tv_Model);

		tv_All.setOnClickListener(this);
		tv_Camerist.setOnClickListener(this);
		tv_Model.setOnClickListener(this);

		// Highlights the saved choice; any value other than "All" or "Camerist", including no
		// saved value, highlights Model.
		String renwu = SP_Utils.readHot_pop2(getActivity());
		if ("All".equals(renwu)) {
			tv_All.setTextColor(getResources().getColor(R.color.Text_pop));
			tv_Camerist.setTextColor(getResources().getColor(R.color.white));
			tv_Model.setTextColor(getResources().getColor(R.color.white));
		} else if ("Camerist".equals(renwu)) {
			tv_All.setTextColor(getResources().getColor(R.color.white));
			tv_Camerist.setTextColor(getResources().getColor(R.color.Text_pop));
			tv_Model.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_All.setTextColor(getResources().getColor(R.color.white));
			tv_Camerist.setTextColor(getResources().getColor(R.color.white));
			tv_Model.setTextColor(getResources().getColor(R.color.Text_pop));
		}

		// 将这个view对象填充到我们的popupWindow当中
		popupWindow2 = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 给popupwindow设置焦点
		popupWindow2.setFocusable(true);
		// 点击popupwindow外部区域可使其关闭
		popupWindow2.setOutsideTouchable(true);

		// An empty background drawable is set because on older platform versions a PopupWindow
		// only closes on an outside touch or back press when it has a background.
		Drawable background = new BitmapDrawable();
		popupWindow2.setBackgroundDrawable(background);
		// 相对于某个控件来显示
		popupWindow2.showAsDropDown(ll_touming);

		// Marks the people tab as selected, even when the popup was opened from the arrow.
		nvs_xiahuaxian.setVisibility(View.INVISIBLE);
		sys_xiahuaxian.setVisibility(View.VISIBLE);
	}

	private void addFragment() {
		myFragment = new Hot_zuopingFragment();
		replaceFragment(myFragment);
	}

	/**
	 * 根据传入的参数动态加载Fragment到FrameLayout当中
	 * 参数：需要替换进去的fragment
	 */
	private void replaceFragment(Fragment fragment) {
		// The child manager makes the swapped fragments belong to this fragment and its own
		// container; commit schedules the swap rather than running it at once.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_faxian, fragment);
		ft.commit();
	}

	// 判断消息盒子是否有新信息
	private void initData() {
		// 定义访问的链接
		String url = "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getInfo";

		Map<String, String> person_data = new HashMap<String, String>();
		person_data.put("UUID", SP_Utils.readUUID(getActivity()));

		// 设置POST访问
		HTTPUtils.post(getActivity(), url, person_data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("userinfo", "json = " + json);
				try {
					// notify字段为两个布尔值组成的数组，任一为true即有新通知
					JSONObject jsonObject = new JSONObject(json);
					// notify is read as a string and parsed again as an array. optBoolean gives
					// false for a missing entry, so [false,true] lights the bell and [] leaves it
					// plain.
					String notify = jsonObject.getString("notify");
					JSONArray and_or = new JSONArray(notify);
					if (and_or.optBoolean(0) || and_or.optBoolean(1)) {
						image_bell.setImageResource(R.drawable.tongzhi_on);
					} else {
						image_bell.setImageResource(R.drawable.tongzhi);
					}

				} catch (JSONException e) {
				}

			}

			// Errors are ignored, leaving the bell icon from the layout.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
