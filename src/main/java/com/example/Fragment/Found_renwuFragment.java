/*
 * Shows a paged list of ranked people (everyone, photographers or models) and lets the user follow
 * or unfollow each one. On each start it clears the list, reads the chosen mode from preferences
 * and posts the first page request. A scroll listener then asks for further pages, using the
 * running count of loaded people as the offset. Each response is parsed into Hot_person objects
 * and appended to person_list, the list shared with the Mylist adapter. Follow clicks post addIdol
 * or deleteIdol and update both the row and a follow map kept in preferences.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.LazyScrollView;
import com.example.Utils.GetImage;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.HomePage;
import com.example.homepage_data.Hot_news;
import com.example.homepage_data.Hot_person;
import com.example.honeycomb.FirstActivity;
import com.example.honeycomb.Other_person_infoActivity;
import com.example.post_get.R;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.xinbo.utils.UILUtils;
import com.xinbo.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Found_renwuFragment extends Fragment {

	/**
	 * Root view built once in onCreateView and returned on every later call, so the view
	 * references below are set only on first inflation.
	 */
	private View inflate;
	private ListView4ScrollView mlistView;
	private LazyScrollView LazyScrollView;

	/**
	 * Chooses which request the loaders and the scroll listener use: "All", "Camerist", or any
	 * other value, which is treated as models.
	 */
	private String renwu = "All"; // 默认全部人物

	/**
	 * Only set by the one-argument constructor; initAllData changes its image, so it must not be
	 * null whenever the mode is "All".
	 */
	private ImageView image_bell;
	/**
	 * Backing data for Mylist; the three loaders append to it and the adapter, follow handler and
	 * xiaoqing read it by position.
	 */
	private List<Hot_person> person_list = new ArrayList<Hot_person>();
	private Mylist mAdapter;
	/**
	 * Each counter grows by one per person parsed in its mode and is sent as the offset of the
	 * next page, so it doubles as a cursor.
	 */
	private int all_jishu;//热门模特全部人物集合总数
	private int mote_jishu;//热门模特模特集合总数
	private int sheyingshi_jishu;//热门模特摄影师集合总数
	/**
	 * Filled only by initAllData, keyed by each person's UUID; onStart does not clear it, so it
	 * keeps growing across pages and restarts before being saved to preferences.
	 */
	private HashMap<String, Boolean> Myidol = new HashMap<String, Boolean>();//我关注的人
	/**
	 * Set true just before each page request and back to false as the first step of both
	 * callbacks, so onBottom ignores scrolls while a page is pending.
	 */
	private boolean loading;//有一页数据正在加载

	/**
	 * Leaves image_bell null, so this instance can only load a mode other than "All".
	 */
	public Found_renwuFragment() {
	}

	@SuppressLint("ValidFragment")
	public Found_renwuFragment(ImageView image_bell) {
		this.image_bell = image_bell;
	}

	@Override
	public void onStart() {
		person_list.clear();//每次进入界面时清空，为了更新数据
		mAdapter.notifyDataSetChanged();
		
		// Counters restart at zero because the list was just emptied; otherwise the next page
		// offset would skip people.
		all_jishu = 0;
		mote_jishu = 0;
		sheyingshi_jishu = 0;
		
		renwu = SP_Utils.readHot_pop(getActivity());//界面进入时先读取SP文件中应该展示的热门人物数据
		// The first page passes an empty offset; later pages pass the count of people already
		// loaded.
		if ("All".equals(renwu)) {
			initAllData("");
		} else if ("Camerist".equals(renwu)) {
			initCameristData("");
		} else {
			initModelData("");
		}
		// Runs after the request is posted; it assigns drawable, which every success and error
		// callback later stops.
		initAnim();
		super.onStart();
	}

	private ImageView image_load;
	private TextView tv_load;
	private AnimationDrawable drawable;

	//加载结束：停下动画，显示列表
	private void stopLoading() {
		// Depends on initAnim having set drawable before any load finishes.
		drawable.stop();
		image_load.setVisibility(View.INVISIBLE);
		tv_load.setVisibility(View.INVISIBLE);
		mlistView.setVisibility(View.VISIBLE);
	}

	private void initAnim() {
		// Reads the drawable back from the ImageView so the animation can be started and stopped
		// later.
		image_load.setImageResource(R.drawable.refreshing_animtaion);
		drawable = (AnimationDrawable) image_load.getDrawable();

		image_load.setVisibility(View.VISIBLE);
		tv_load.setVisibility(View.VISIBLE);
		drawable.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mAdapter is created here, and onStart uses it, which works because onCreateView runs
		// before onStart.
		if (inflate == null) {
			inflate = inflater.inflate(com.example.honeycomb.R.layout.activity_found_list, null);
			mlistView = (ListView4ScrollView) inflate
					.findViewById(com.example.honeycomb.R.id.found_listview);
			LazyScrollView = (LazyScrollView) inflate
					.findViewById(com.example.honeycomb.R.id.scrollView1);
			image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
			tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);
			// The list stays hidden until a response or error calls stopLoading or its inline
			// copy.
			mlistView.setVisibility(View.INVISIBLE);
			// The return value is discarded.
			LazyScrollView.getView();
			mAdapter = new Mylist();
			mlistView.setAdapter(mAdapter);
			LazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
				@Override
				public void onTop() {
					Log.d("", "------滚动到最上方------");
				}

				@Override
				public void onScroll() {
					Log.d("", "没有到最下方，也不是最上方");
				}

				@Override
				public void onBottom() {// 关键方法：滚动到最下方
					Log.d("", "------滚动到最下方------");
					if (loading) {//上一页还没有返回
						return;
					}
					// The check uses the running total, not the size of the last page. For
					// example, one page of 7 leaves all_jishu at 7, so the toast is shown; two
					// pages of 10 make it 20, so the request is sent with offset 20.
					if ("All".equals(renwu)) {
						if(all_jishu>=10){
							initAllData(String.valueOf(all_jishu));
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多数据", 1000);
						}
					} else if ("Camerist".equals(renwu)) {
						if(sheyingshi_jishu>=10){
							initCameristData(String.valueOf(sheyingshi_jishu));
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多摄影师数据", 1000);
						}
					} else {
						if(mote_jishu>=10){
							initModelData(String.valueOf(mote_jishu));
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多模特数据", 1000);
						}
					}
				}
			});
		}
		return inflate;
	}

	/**
	 * Posts the current user's UUID and appends each returned person to person_list. This is the
	 * only loader that updates the bell icon and the Myidol map.
	 */
	private void initAllData(String jishu) {
	String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset="+jishu;
		Map<String, String> data = new HashMap<String, String>();
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		loading = true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Cleared before the detach check so a response that comes after the fragment is
				// detached does not block future loads.
				loading = false;
				if (getActivity() == null) {
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}

			@Override
			public void onResponse(String json) {
				Log.e("All", "json =  " + json);
				loading = false;
				// With no Activity, nothing after this point (views, toasts, preferences) can be
				// used.
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// If success is anything other than "true", nothing is appended and the
					// loading animation keeps running.
					if ("true".equals(success)) {

						String notify = jsonObject.getString("notify");
						// The notify flag only switches the bell image between its two drawables.
						if ("true".equals(notify)) {
							image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi_on);
						} else {
							image_bell.setImageResource(com.example.honeycomb.R.drawable.tongzhi);
						}

						// data is read as a string and parsed again as an array of person objects,
						// each holding a nested "news" array.
						String data = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String nickname = object.getString("nickname");
							String fans_num = object.getString("fans_num");
							String job = object.getString("job");
							String icon = object.getString("icon");
							// The value is read but not kept; a missing create_tm still throws
							// JSONException and ends the parse.
							object.getString("create_tm");
							String introduction = object.getString("introduction");
							String idol = object.getString("idol");
							
							// Exactly "0" means not followed; any other value, including an empty
							// string, counts as followed.
							if("0".equals(idol)){
								Myidol.put(UUID, false);
							}else{
								Myidol.put(UUID, true);
							}
							
							JSONArray jsonArray2 = object.getJSONArray("news");
							List<Hot_news> news_list = new ArrayList<Hot_news>();
							List<HomePage> news_list2 = new ArrayList<HomePage>();
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject object2 = (JSONObject) jsonArray2
										.get(j);
								String id = object2.getString("id");
								String up_id = object2.getString("owner_id");
								String title = object2.getString("title");
								String md5s = object2.getString("md5s");
								String create_tm2 = object2.getString("create_tm");
								// Each work expands to a list of image URLs; get(0) needs at least
								// one entry, and an empty list throws IndexOutOfBoundsException,
								// which the JSONException handler does not catch.
								List<String> url = GetImage.getImage(md5s,create_tm2);
								Hot_news news = new Hot_news(title, url.get(0));
								news_list.add(news);
								// The full URL list goes into the HomePage, while Hot_news keeps
								// only the first image for the row thumbnail.
								HomePage suju2 = new HomePage(id, up_id,
										title, url);
								news_list2.add(suju2);
							}
							Hot_person person = new Hot_person(nickname, job,
									introduction, fans_num, UUID, news_list,
									news_list2, icon, idol);
							person_list.add(person);
							// Counts only people parsed without error; if a later entry throws,
							// the people added before it stay in the list and in the count.
							all_jishu++;
						}
						// Overwrites the stored follow map with the one built in memory, which
						// includes every page loaded since the fragment was created.
						SP_Utils.saveInfo(getActivity(), "Myidol", Myidol);
						mAdapter.notifyDataSetChanged();
						// Same steps as stopLoading, written out inline.
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mlistView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same parsing as initAllData, but with no bell update and no Myidol entries; results advance
	 * sheyingshi_jishu.
	 */
	private void initCameristData(String jishu) {
		String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=camerist&offset="+jishu;
		Map<String, String> data = new HashMap<String, String>();
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		loading = true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
			
			@Override
			public void onResponse(String json) {
				Log.e("Camerist", "json =  " + json);
				loading = false;
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// data is read before success is checked, so a failure reply without a "data"
					// key lands in the catch block instead of being ignored.
					String data = jsonObject.getString("data");
					if ("true".equals(success)) {
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String nickname = object.getString("nickname");
							String fans_num = object.getString("fans_num");
							String job = object.getString("job");
							String icon = object.getString("icon");
							object.getString("create_tm");
							String introduction = object.getString("introduction");
							String idol = object.getString("idol");
							JSONArray jsonArray2 = object.getJSONArray("news");
							List<Hot_news> news_list = new ArrayList<Hot_news>();
							List<HomePage> news_list2 = new ArrayList<HomePage>();
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject object2 = (JSONObject) jsonArray2.get(j);
								String id = object2.getString("id");
								String up_id = object2.getString("owner_id");
								String title = object2.getString("title");
								String md5s = object2.getString("md5s");
								String create_tm2 = object2.getString("create_tm");
								List<String> url = GetImage.getImage(md5s,create_tm2);
								Hot_news news = new Hot_news(title, url.get(0));
								news_list.add(news);
								HomePage suju2 = new HomePage(id, up_id,
										title, url);
								news_list2.add(suju2);
							}
							Hot_person person = new Hot_person(nickname, job,
									introduction, fans_num, UUID, news_list,
									news_list2,icon, idol);
							person_list.add(person);
							// Becomes the offset sent with the next Camerist page.
							sheyingshi_jishu++;
						}
						mAdapter.notifyDataSetChanged();
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mlistView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Like initCameristData, but it also sends an "action" field and advances mote_jishu.
	 */
	private void initModelData(String jishu) {
		String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=model&offset="+jishu;
		Map<String, String> data = new HashMap<String, String>();
		data.put("action", "Model");
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		loading = true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}

			@Override
			public void onResponse(String json) {
				Log.e("Model", "json =  " + json);
				loading = false;
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					String data = jsonObject.getString("data");
					if ("true".equals(success)) {

						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String UUID = object.getString("uuid");
							String nickname = object.getString("nickname");
							String fans_num = object.getString("fans_num");
							String job = object.getString("job");
							String icon = object.getString("icon");
							object.getString("create_tm");
							String introduction = object.getString("introduction");
							String idol = object.getString("idol");
							JSONArray jsonArray2 = object.getJSONArray("news");
							List<Hot_news> news_list = new ArrayList<Hot_news>();
							List<HomePage> news_list2 = new ArrayList<HomePage>();
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject object2 = (JSONObject) jsonArray2.get(j);
								String id = object2.getString("id");
								String up_id = object2.getString("owner_id");
								String title = object2.getString("title");
								String md5s = object2.getString("md5s");
								String create_tm2 = object2.getString("create_tm");
								List<String> url = GetImage.getImage(md5s,create_tm2);
								Hot_news news = new Hot_news(title, url.get(0));
								news_list.add(news);
								HomePage suju2 = new HomePage(id, up_id,
										title, url);
								news_list2.add(suju2);
							}
							Hot_person person = new Hot_person(nickname, job,
									introduction, fans_num, UUID, news_list,
									news_list2, icon, idol);
							person_list.add(person);
							mote_jishu++;
						}
						mAdapter.notifyDataSetChanged();
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mlistView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Here the stack trace is printed first; the UI steps match the other loaders.
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
				}

			}
		});
	}

	/**
	 * Each row is drawn straight from person_list by position; getItem and getItemId return
	 * placeholders, so the adapter cannot be used to look up items.
	 */
	class Mylist extends BaseAdapter {

		@Override
		public int getCount() {
			return person_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Views are inflated and looked up once per recycled row and cached in a ViewHolder
			// stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						com.example.honeycomb.R.layout.renwu_item, parent, false);
				holder.iv = (ImageView) convertView.findViewById(com.example.honeycomb.R.id.img_icon);
				holder.img_album1 = (ImageView) convertView.findViewById(com.example.honeycomb.R.id.img_album1);
				holder.img_album2 = (ImageView) convertView.findViewById(com.example.honeycomb.R.id.img_album2);
				holder.img_album3 = (ImageView) convertView.findViewById(com.example.honeycomb.R.id.img_album3);
				holder.tv = (TextView) convertView.findViewById(com.example.honeycomb.R.id.tv_nickname);
				// This id comes from the other R class, unlike the rest of the lookups here.
				holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.tv_job = (TextView) convertView.findViewById(com.example.honeycomb.R.id.job);
				holder.tv_introduction = (TextView) convertView.findViewById(com.example.honeycomb.R.id.tv_introduction);
				holder.tv_fans_num = (TextView) convertView.findViewById(com.example.honeycomb.R.id.tv_fans_num);
				holder.btn = (Button) convertView.findViewById(com.example.honeycomb.R.id.btn_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(person_list.get(position).getNickname());
			String job = person_list.get(position).getJob();
			// Converts the job code to a label: "0" and "1" both give the photographer label, "2"
			// model, "3" Vip, "99" other, and any other code is shown as is.
			switch (job) {
			case "0":
				job = "摄影师";
				break;
			case "1":
				job = "摄影师";
				break;
			case "2":
				job = "模特";
				break;
			case "3":
				job = "Vip";
				break;
			case "99":
				job = "其他";
				break;
			default:
				break;
			}
			holder.tv_job.setText(job);
			holder.tv_introduction.setText(person_list.get(position).getIntroduction());
			holder.tv_fans_num.setText(person_list.get(position).getFans_num()+" 人关注");
			// The icon field holds a path that is appended to a fixed media host.
			String url_icon ="http://media-store.example/"+ person_list.get(position).geticon();
			UILUtils.displayImage(url_icon, holder.iv);
			
			List<Hot_news> list = person_list.get(position).getgoodlist();
			String url_img1;
			// Shows one image slot per work, up to three. With zero works the slots are hidden and
			// the tv1 text is shown. Sizes above three fall to default and leave the slots and tv1
			// as they were in the recycled view.
			switch (list.size()) {
				case 0:
					holder.img_album1.setVisibility(View.INVISIBLE);
					holder.img_album2.setVisibility(View.INVISIBLE);
					holder.img_album3.setVisibility(View.INVISIBLE);
					holder.tv1.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.img_album1.setVisibility(View.VISIBLE);
					holder.img_album2.setVisibility(View.INVISIBLE);
					holder.img_album3.setVisibility(View.INVISIBLE);
					holder.tv1.setVisibility(View.INVISIBLE);
					url_img1 =  list.get(0).getUrl();
					UILUtils.displayImage(url_img1, holder.img_album1);
					break;
				case 2:
					holder.img_album1.setVisibility(View.VISIBLE);
					holder.img_album2.setVisibility(View.VISIBLE);
					holder.img_album3.setVisibility(View.INVISIBLE);
					holder.tv1.setVisibility(View.INVISIBLE);
					url_img1 =  list.get(0).getUrl();
					UILUtils.displayImage(url_img1, holder.img_album1);
					String url_img2 =  list.get(1).getUrl();
					UILUtils.displayImage(url_img2, holder.img_album2);
					break;
				case 3:
					holder.img_album1.setVisibility(View.VISIBLE);
					holder.img_album2.setVisibility(View.VISIBLE);
					holder.img_album3.setVisibility(View.VISIBLE);
					holder.tv1.setVisibility(View.INVISIBLE);
					url_img1 =  list.get(0).getUrl();
					UILUtils.displayImage(url_img1, holder.img_album1);
					url_img2 =  list.get(1).getUrl();
					UILUtils.displayImage(url_img2, holder.img_album2);
					String url_img3 =  list.get(2).getUrl();
					UILUtils.displayImage(url_img3, holder.img_album3);
					break;
				default:
					break;
			}
			
			// Listeners are set again on every bind because a recycled view now stands for a
			// different position, and each listener captures the final position.
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Other_person_infoActivity.class);
					String UUID = person_list.get(position).getUUID();
					intent.putExtra("UUID", UUID);
					getActivity().startActivity(intent);
				}
			});
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Other_person_infoActivity.class);
					String UUID = person_list.get(position).getUUID();
					intent.putExtra("UUID", UUID);
					getActivity().startActivity(intent);
				}
			});
			holder.img_album1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xiaoqing(position, 0);
				}
			});
			holder.img_album2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xiaoqing(position, 1);
				}
			});
			holder.img_album3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xiaoqing(position, 2);
				}
			});
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					// The button's current label decides the action: "关注" sends addIdol, any other
					// label sends deleteIdol.
					if ("关注".equals(holder.btn.getText())) {
						add_delete(position, holder.btn, "addIdol");
					} else {
						add_delete(position, holder.btn, "deleteIdol");
					}
				}
			});
			String idol = person_list.get(position).getIdol();
			// Hides the follow button on the current user's own row; visibility is set in both
			// branches because recycled rows carry over their old state.
			if(SP_Utils.readUUID(getActivity()).equals(person_list.get(position).getUUID())){
				holder.btn.setVisibility(View.INVISIBLE);
			}else{
				holder.btn.setVisibility(View.VISIBLE);
			}
			
			// Same rule as the loaders: only "0" shows the follow style, and any other value shows
			// the followed style.
			if ("0".equals(idol)) {
				holder.btn.setText("关注");
				holder.btn.setTextColor(Color.WHITE);
				holder.btn.setBackground(getResources().getDrawable(
						com.example.honeycomb.R.drawable.button31_style));
			} else {
				holder.btn.setText("已关注");
				holder.btn.setTextColor(Color.GRAY);
				holder.btn.setBackground(getResources().getDrawable(
						com.example.honeycomb.R.drawable.biankuan_baise));
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views; the album slots map to work indexes 0–2 in xiaoqing.
	 */
	class ViewHolder {
		ImageView iv;
		public ImageView img_album1;
		public ImageView img_album2;
		public ImageView img_album3;
		TextView tv;
		public TextView tv1;
		public TextView tv_job;
		public TextView tv_introduction;
		public TextView tv_fans_num;
		Button btn;
	}

	/**
	 * Posts the current user's UUID and the target's UUID to the User action named by str
	 * ("addIdol" or "deleteIdol"). On success it updates the row model, the button and the stored
	 * follow map.
	 */
	private void add_delete(final int pos, final Button btn_idol,
			final String str) {
		// The UUID is read when the click happens and captured, so the stored map is updated for
		// this person even if the row is reused before the reply arrives.
		String uuid = person_list.get(pos).getUUID();//当前点关注的id

		String url = "http://api.photo-community.example/thinkphp_3/0.1021.php?m=Admin&c=User&a="+ str;
		Map<String, String> Idol_state = new HashMap<String, String>();
		Idol_state.put("UUID", SP_Utils.readUUID(getActivity())); // 本人id
		Idol_state.put("idol", uuid); // 要关注/取关的人的id
		HTTPUtils.post(getActivity(), url, Idol_state, new VolleyListener() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String json) {
				Log.e("addIdol", "json = " + json);
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					if ("true".equals(success)) {

						// Updating the model keeps the new state when the row is bound again. For
						// example, following someone whose idol was "0" stores "1", and later
						// binds show "已关注".
						person_list.get(pos).setIdol("deleteIdol".equals(str) ? "0" : "1");
						if ("deleteIdol".equals(str)) {//取消关注
							// The button is changed directly because only this button needs
							// redrawing, not the whole adapter.
							btn_idol.setText("关注");
							
							btn_idol.setTextColor(Color.WHITE);
							
							btn_idol.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.button31_style));
							
							// Reads the map back from preferences instead of using the Myidol
							// field, so the change is merged into whatever was saved last.
							Map<String, Boolean> Myidol1 = SP_Utils.readInfo(getActivity(), "Myidol");
							Myidol1.put(uuid, false);
							SP_Utils.saveInfo(getActivity(), "Myidol", Myidol1);
						} else {//关注
							btn_idol.setText("已关注");
							
							btn_idol.setTextColor(Color.GRAY);
							
							btn_idol.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.biankuan_baise));
							
							Map<String, Boolean> Myidol2 = SP_Utils.readInfo(getActivity(),"Myidol");
							Myidol2.put(uuid, true);
							SP_Utils.saveInfo(getActivity(), "Myidol", Myidol2);
						}
					} else {
						// A reply with success other than "true" leaves the button and the stored
						// map unchanged.
						Toast.makeText(getActivity(), "系统错误",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "异常",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Unlike the page loaders, there is no loading flag here, so repeated taps send
				// repeated requests.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络异常",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Opens FirstActivity for the work at index i (0–2, from the album slot) of the person at pos,
	 * passing the work's id and owner id. The index must be within the person's goodlist2.
	 */
	private void xiaoqing(int pos, int i) {
		Intent intent = new Intent(getActivity(), FirstActivity.class);
		intent.putExtra("HomePage3", person_list.get(pos).getgoodlist2().get(i).getId());
		intent.putExtra("HomePage2", person_list.get(pos).getgoodlist2().get(i).getOwnerId());
		startActivity(intent);
	}
}
