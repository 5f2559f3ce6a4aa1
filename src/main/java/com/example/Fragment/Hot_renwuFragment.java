/*
 * Shows a paged list of ranked people in one of three categories: all, photographers, or models.
 * The category comes from SP_Utils each time the fragment starts. onStart clears the shared list
 * and counters, fetches the first page, and starts a frame animation. LazyScrollView's bottom
 * callback then fetches later pages, passing the per-category counter as the offset. Each response
 * is parsed into Hot_person rows with their news items and drawn by the Mylist adapter. The
 * adapter also opens profile and detail screens and sends follow or unfollow requests through
 * add_delete.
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

/**
 * One instance serves every category: person_list, the counters and the loading flag are all
 * cleared or reset from onStart and the network callbacks.
 */
public class Hot_renwuFragment extends Fragment {
	private ImageView image_bell;
	private Mylist mAdapter;
	private ListView4ScrollView mlistView;
	/**
	 * Root view kept across onCreateView calls, so the layout, adapter and scroll listener are
	 * built only once per fragment instance.
	 */
	private View inflate;
	
	/**
	 * Holds the rows of whichever category is loaded now; onStart clears it, so rows from
	 * different categories never mix.
	 */
	private List<Hot_person> person_list=new ArrayList<>();//"全部"界面总数据源
	private LazyScrollView LazyScrollView;
	/**
	 * Category key: "All" and "Camerist" select their loaders, and any other value falls through
	 * to the model loader, both in onStart and in onBottom.
	 */
	private String renwu="All";
	private ImageView image_load;
	private AnimationDrawable drawable;//加载加载条
	
	/**
	 * Number of rows appended so far for this category; it is sent as the offset of the next page
	 * request. For example, after a first page of 10 it becomes 10, and the next request carries
	 * offset=10.
	 */
	private int all_jishu;//全部页面 从第几个开始获取
	private int mote_jishu;
	private int sheyingshi_jishu;
	private TextView tv_load;
	/**
	 * Maps each listed person's uuid to whether the current user follows them, built from the
	 * "idol" field in the All loader; it is never cleared, so entries build up across restarts.
	 */
	private HashMap<String, Boolean> Myidol = new HashMap<>();
	/**
	 * Set true just before a page request is posted and false when either callback runs; onBottom
	 * returns early while it is true, so pages do not overlap or arrive twice.
	 */
	private boolean loading;//有一页数据正在加载

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public Hot_renwuFragment() {
	}
	
	public Hot_renwuFragment(ImageView image_bell) {
		this.image_bell=image_bell;
	}
	@Override
	public void onStart() {
		// Emptying the list and notifying the adapter first keeps the ListView from drawing stale
		// rows while the new first page loads.
		person_list.clear();
		mAdapter.notifyDataSetChanged();
		all_jishu=0;
		mote_jishu=0;
		sheyingshi_jishu=0;
		// The saved category is read on every start, so a category change made elsewhere takes
		// effect the next time the fragment becomes visible.
		renwu=SP_Utils.readHot_pop2(getActivity());
		if("All".equals(renwu)){
			//加载网络(全部人物)
			initAllData("");
		}else if("Camerist".equals(renwu)){
			//加载网络（摄影师）
			initCameristData("");
		}else{			
			//加载网络（模特）
			initModelData("");
		}
		// The response handlers call drawable.stop(), and drawable is assigned only in initAnim;
		// it therefore has to be set before any response arrives.
		initAnim();
		super.onStart();
	}
	//加载结束：停下动画，显示列表
	private void stopLoading() {
		drawable.stop();
		image_load.setVisibility(View.INVISIBLE);
		tv_load.setVisibility(View.INVISIBLE);
		mlistView.setVisibility(View.VISIBLE);
	}

	private void initAnim(){
		image_load.setImageResource(R.drawable.refreshing_animtaion);
		// The frame animation is read back from the ImageView after setImageResource; the cast
		// assumes that resource is an animation-list drawable.
		drawable = (AnimationDrawable) image_load.getDrawable();//取得Frame Animation的drawable
		image_load.setVisibility(View.VISIBLE);
		tv_load.setVisibility(View.VISIBLE);
		drawable.start();
	}
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		
		// If the view already exists, it is returned unchanged, so the list keeps its adapter and
		// listener when the fragment's view is asked for again.
		if(inflate==null)
		{
			inflate = inflater.inflate(com.example.honeycomb.R.layout.activity_found_list, null);
		
			mlistView = (ListView4ScrollView) inflate.findViewById(com.example.honeycomb.R.id.found_listview);
			LazyScrollView = (LazyScrollView) inflate.findViewById(com.example.honeycomb.R.id.scrollView1);
			image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
			tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);
			 // The list stays hidden behind the loading animation until the first response calls
			 // stopLoading or the inline equivalent.
			 mlistView.setVisibility(View.INVISIBLE);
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
				public void onBottom() {
					Log.d("", "------滚动到最下方------");
					// Ignores bottom hits while a page is in flight; without this, fast scrolling
					// would post the same offset twice and duplicate rows.
					if(loading){//上一页还没有返回
						return;
					}
					if("All".equals(renwu)){
						// A category with fewer than 10 rows after its first page is treated as
						// exhausted. Once a counter reaches 10, each bottom hit posts another
						// request: with 13 rows, offset 13 is asked for.
						if(all_jishu>=10){
							initAllData(all_jishu+"");
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多数据", 1000);
						}
					}else if("Camerist".equals(renwu)){
						if(sheyingshi_jishu>=10){
							initCameristData(sheyingshi_jishu+"");
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多摄影师数据", 1000);
						}
					}else {
						if(mote_jishu>=10){
							initModelData(mote_jishu+"");
						}else{
							MyToastUtil.showToast(getActivity(), "沒有更多模特数据", 1000);
						}
					}
				}
			});
		}
		return inflate;
	};
		
	/**
	 * 加载网络（全部人物）
	 */
	private void initAllData(String offset) {
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=user&offset="+offset;
		Map<String, String> data=new HashMap<String,String>();
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		// Raised before the post so that a bottom scroll during the request is ignored.
		loading=true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("All", "json =  "+json);
				// Cleared before the activity check, so the flag is reset even when the fragment
				// has already detached and the result is dropped.
				loading=false;
				if(getActivity()==null){
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(json);
					String success=jsonObject.getString("success");
					// If success is anything other than "true", no rows are added and the loading
					// animation and hidden list are left as they were.
					if("true".equals(success)){
						String data=jsonObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object= (JSONObject) jsonArray.get(i);
							String UUID=object.getString("uuid");
							String nickname=object.getString("nickname");
							String fans_num=object.getString("fans_num");
							String job=object.getString("job");
							String icon=object.getString("icon");
							object.getString("create_tm");
							String introduction=object.getString("introduction");
							String idol=object.getString("idol");
							// Only an idol value of exactly "0" counts as not followed; any other
							// string, including an empty one, is stored as followed.
							if("0".equals(idol)){
								Myidol.put(UUID, false);
							}else{
								Myidol.put(UUID, true);
							}
							
							//*************news信息**************
							JSONArray jsonArray2=object.getJSONArray("news");
							List<Hot_news> news_list=new ArrayList<Hot_news>();//news列表
							List<HomePage> news_list2=new ArrayList<HomePage>();
							for(int j=0;j<jsonArray2.length();j++){
								JSONObject object2= (JSONObject) jsonArray2.get(j);
								String id=object2.getString("id");
								String owner_id=object2.getString("owner_id");
								String title=object2.getString("title");
								String md5s=object2.getString("md5s");
								String create_tm2=object2.getString("create_tm");
								// GetImage turns the md5s and create_tm pair into image URLs; the
								// first URL becomes the row thumbnail, and the whole list goes to
								// the HomePage entry used for the detail screen.
								List<String> url=GetImage.getImage(md5s, create_tm2);
								Hot_news news=new Hot_news(title, url.get(0));
								news_list.add(news);
								
								// news_list and news_list2 are filled in the same loop, so index i
								// refers to the same news item in both lists; xiaoqing relies on
								// this.
								HomePage suju=new HomePage(id, owner_id, title, url);
								news_list2.add(suju);
							}
							Hot_person person=new Hot_person(nickname, job, introduction, fans_num, UUID, news_list,news_list2, icon,idol);					
							person_list.add(person);
							// Counts every parsed person, so the counter equals the total rows of
							// this category and serves directly as the next offset.
							all_jishu++;
						}
						// Only this loader writes Myidol to storage; the camerist and model
						// loaders read idol but do not record it there.
						SP_Utils.saveInfo(getActivity(), "Myidol", Myidol);
						mAdapter.notifyDataSetChanged();
						
						//此处要结束动画
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mlistView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// After a parse failure, rows already appended before the bad entry stay in
					// the list and are shown.
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loading=false;
				if(getActivity()==null){
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}
	/**
	 * 加载网络（摄影师）
	 */
	private void initCameristData(String offset) {
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=camerist&offset="+offset;
		Map<String, String> data=new HashMap<String,String>();
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		loading=true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("Camerist", "json =  "+json);
				loading=false;
				if(getActivity()==null){
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(json);
					String success=jsonObject.getString("success");
					// data is read before success is checked, so a response without a data field
					// lands in the catch branch even when success is false.
					String data=jsonObject.getString("data");
					if("true".equals(success)){
						JSONArray jsonArray=new JSONArray(data);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object= (JSONObject) jsonArray.get(i);
							String UUID=object.getString("uuid");
							String nickname=object.getString("nickname");
							String fans_num=object.getString("fans_num");
							String job=object.getString("job");
							String icon=object.getString("icon");
							object.getString("create_tm");
							String introduction=object.getString("introduction");
							String idol=object.getString("idol");
							//*************news信息**************
							JSONArray jsonArray2=object.getJSONArray("news");
							List<Hot_news> news_list=new ArrayList<Hot_news>();//news列表
							List<HomePage> news_list2=new ArrayList<HomePage>();
							for(int j=0;j<jsonArray2.length();j++){
								JSONObject object2= (JSONObject) jsonArray2.get(j);
								String id=object2.getString("id");
								String owner_id=object2.getString("owner_id");
								String title=object2.getString("title");
								String md5s=object2.getString("md5s");
								String create_tm2=object2.getString("create_tm");
								List<String> url=GetImage.getImage(md5s, create_tm2);
								Hot_news news=new Hot_news(title, url.get(0));
								news_list.add(news);
								
								HomePage suju=new HomePage(id, owner_id, title, url);
								news_list2.add(suju);
							}
							Hot_person person=new Hot_person(nickname, job, introduction, fans_num, UUID, news_list,news_list2, icon,idol);					
							person_list.add(person);
							sheyingshi_jishu++;
						}
						mAdapter.notifyDataSetChanged();
						
						//此处要结束动画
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
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loading=false;
				if(getActivity()==null){
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}
	/**
	 * 加载网络(模特)
	 */
	private void initModelData(String offset) {
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=model&offset="+offset;
		Map<String, String> data=new HashMap<String,String>();
		data.put("action", "Model");
		data.put("UUID", SP_Utils.readUUID(getActivity()));
		loading=true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("Model", "json =  "+json);
				loading=false;
				if(getActivity()==null){
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(json);
					String success=jsonObject.getString("success");
					String data=jsonObject.getString("data");
					if("true".equals(success)){
						JSONArray jsonArray=new JSONArray(data);
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object= (JSONObject) jsonArray.get(i);
							String UUID=object.getString("uuid");
							String nickname=object.getString("nickname");
							String fans_num=object.getString("fans_num");
							String job=object.getString("job");
							String icon=object.getString("icon");
							object.getString("create_tm");
							String introduction=object.getString("introduction");
							String idol=object.getString("idol");
							//*************news信息**************
							JSONArray jsonArray2=object.getJSONArray("news");
							List<Hot_news> news_list=new ArrayList<Hot_news>();//news列表
							List<HomePage> news_list2=new ArrayList<HomePage>();

							for(int j=0;j<jsonArray2.length();j++){
								JSONObject object2= (JSONObject) jsonArray2.get(j);
								String id=object2.getString("id");
								String owner_id=object2.getString("owner_id");
								String title=object2.getString("title");
								String md5s=object2.getString("md5s");
								String create_tm2=object2.getString("create_tm");
								List<String> url=GetImage.getImage(md5s, create_tm2);
								
								Hot_news news=new Hot_news(title, url.get(0));
								news_list.add(news);
								HomePage suju=new HomePage(id, owner_id, title, url);
								news_list2.add(suju);
							}
							Hot_person person=new Hot_person(nickname, job, introduction, fans_num, UUID, news_list,news_list2, icon,idol);					
							person_list.add(person);
							mote_jishu++;
						}
						mAdapter.notifyDataSetChanged();
						//此处要结束动画
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mlistView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loading=false;
				if(getActivity()==null){
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
		
	}
    
    
	/**
	 * Rows come straight from person_list by position; getItem and getItemId return placeholders,
	 * and getView does not use them.
	 */
	class Mylist extends BaseAdapter{
		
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
		
		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View layout;
			// ViewHolder pattern: a new row inflates the layout and stores its child views in a
			// tag, and a recycled row reuses that tag instead of calling findViewById again.
			if(convertView==null)
			{
				holder=new ViewHolder();
				layout=LayoutInflater.from(getActivity()).inflate(com.example.honeycomb.R.layout.renwu_item, parent,false);
				holder.iv=(ImageView)layout.findViewById(com.example.honeycomb.R.id.img_icon);
				holder.img_album1=(ImageView)layout.findViewById(com.example.honeycomb.R.id.img_album1);
				holder.img_album2=(ImageView)layout.findViewById(com.example.honeycomb.R.id.img_album2);
				holder.img_album3=(ImageView)layout.findViewById(com.example.honeycomb.R.id.img_album3);
				holder.tv=(TextView)layout.findViewById(com.example.honeycomb.R.id.tv_nickname);
				holder.tv1=(TextView)layout.findViewById(R.id.textView1);
				holder.tv_job=(TextView)layout.findViewById(com.example.honeycomb.R.id.job);
				holder.tv_introduction=(TextView)layout.findViewById(com.example.honeycomb.R.id.tv_introduction);
				holder.tv_fans_num=(TextView)layout.findViewById(com.example.honeycomb.R.id.tv_fans_num);
				holder.btn=(Button)layout.findViewById(com.example.honeycomb.R.id.btn_focus);
				
			    layout.setTag(holder);
			}
			else{
				layout = convertView;
				holder=(ViewHolder) layout.getTag();
			}
			//设置控件内容
			holder.tv.setText(person_list.get(position).getNickname());
			String job=person_list.get(position).getJob();
			// Turns the job code into a label: "0" and "1" both read photographer, "2" model, "3"
			// Vip and "99" other. Any other code is shown as the raw string.
			switch (job) {
			case "0":
				job="摄影师";
				break;
			case "1":
				job="摄影师";
				break;
			case "2":
				job="模特";
				break;
			case "3":
				job="Vip";
				break;
			case "99":
				job="其他";
				break;
			default:
				break;
			}
			holder.tv_job.setText(job);
			holder.tv_introduction.setText(person_list.get(position).getIntroduction());
			holder.tv_fans_num.setText(person_list.get(position).getFans_num()+" 人关注");
			
			String url_icon="http://photo.app.example/"+person_list.get(position).geticon();
			UILUtils.displayImage(url_icon,holder.iv);
			
			List<Hot_news> list = person_list.get(position).getgoodlist();
			String url_img;
			// One thumbnail per news item up to three; with none, tv1 is shown instead. For any
			// other size the default branch changes nothing, so the image views keep the
			// visibility of the recycled row.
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
				url_img = list.get(0).getUrl();
				UILUtils.displayImage(url_img, holder.img_album1);
				break;
			case 2:
				holder.img_album1.setVisibility(View.VISIBLE);
				holder.img_album2.setVisibility(View.VISIBLE);
				holder.img_album3.setVisibility(View.INVISIBLE);
				holder.tv1.setVisibility(View.INVISIBLE);
				url_img = list.get(0).getUrl();
				UILUtils.displayImage(url_img, holder.img_album1);
				String url_img1 = list.get(1).getUrl();
				UILUtils.displayImage(url_img1, holder.img_album2);
				break;
			case 3:
				holder.img_album1.setVisibility(View.VISIBLE);
				holder.img_album2.setVisibility(View.VISIBLE);
				holder.img_album3.setVisibility(View.VISIBLE);
				holder.tv1.setVisibility(View.INVISIBLE);
				url_img = list.get(0).getUrl();
				UILUtils.displayImage(url_img, holder.img_album1);
				String url_img2 = list.get(1).getUrl();
				UILUtils.displayImage(url_img2, holder.img_album2);
				String url_img3 = list.get(2).getUrl();
				UILUtils.displayImage(url_img3, holder.img_album3);
				break;
			default:
				break;
			}
			
			//点击图片跳转到用户界面
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),Other_person_infoActivity.class);
					String UUID=person_list.get(position).getUUID();
					intent.putExtra("UUID", UUID);
					getActivity().startActivity(intent);
				}
			});
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),Other_person_infoActivity.class);
					String UUID=person_list.get(position).getUUID();
					intent.putExtra("UUID", UUID);
					getActivity().startActivity(intent);
				}
			});
			holder.img_album1.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					xiaoqing(position,0);
					//点击进入小轻博（HomePage3个item）
				}
			});
			holder.img_album2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					xiaoqing(position,1);
					//点击进入小轻博（HomePage3个item）
				}
			});
			holder.img_album3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					xiaoqing(position,2);
					//点击进入小轻博（HomePage3个item）
				}
			});
			
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The action depends on the button's current label, not on the model: the "关注"
					// label posts addIdol, and any other label posts deleteIdol.
					if("关注".equals(holder.btn.getText())){
						add_delete(position, holder.btn, "addIdol");
					}
					else{
						add_delete(position, holder.btn, "deleteIdol");
					}
				}
			});
			//自己不显示关注按钮，其他人按关注状态设置按钮
			String idol=person_list.get(position).getIdol();
			// The follow button is hidden on the current user's own row, matched by comparing the
			// stored UUID with the row's UUID.
			if(SP_Utils.readUUID(getActivity()).equals(person_list.get(position).getUUID())){
				holder.btn.setVisibility(View.INVISIBLE);
			}else{
				holder.btn.setVisibility(View.VISIBLE);
			}
			// Styling follows the model's idol string, so a follow change made through add_delete
			// survives scrolling, because add_delete updates the model as well.
			if("0".equals(idol)){
				holder.btn.setText("关注");
				holder.btn.setTextColor(Color.WHITE);
				holder.btn.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.button31_style));
			}else{
				holder.btn.setText("已关注");
				holder.btn.setTextColor(Color.GRAY);
				holder.btn.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.biankuan_baise));
			}
			return layout;
		}	
	}
	//跳转到详情界面（当前模型的皱褶）
	private void xiaoqing(int pos,int i) {
		Intent intent=new Intent(getActivity(),FirstActivity.class);
		intent.putExtra("HomePage3",person_list.get(pos).getgoodlist2().get(i).getId());//该皱褶的id
		intent.putExtra("HomePage2",person_list.get(pos).getgoodlist2().get(i).getOwnerId());//创建者id
		startActivity(intent);
	}
	 //关注和取消关注
	private void add_delete(final int pos,final Button button ,final String method) {
		String uuid=person_list.get(pos).getUUID();
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=" + method;
		Map<String, String> Idol_state=new HashMap<String, String>();
		Idol_state.put("UUID",SP_Utils.readUUID(getActivity()));
		Idol_state.put("idol", uuid);
		HTTPUtils.post(getActivity(), url, Idol_state, new VolleyListener() {
			
			@Override
			@SuppressLint("NewApi")
			public void onResponse(String json) {
				Log.e("addIdol", "json = "+json);
				if(getActivity()==null){
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(json);
					String success=jsonObject.getString("success");
					if("true".equals(success)){
						// The model is updated before the button, so a rebind of this row shows
						// the new state; "0" after deleteIdol, "1" after addIdol.
						person_list.get(pos).setIdol("deleteIdol".equals(method) ? "0" : "1");
						if("deleteIdol".equals(method)){
							button.setText("关注");
							button.setTextColor(Color.WHITE);
							button.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.button31_style));
							
							// The stored map is read fresh and updated for this one uuid, so
							// follow states saved by other rows or screens are kept.
							Map<String, Boolean> info = SP_Utils.readInfo(getActivity(),"Myidol");
							info.put(uuid,false);
							SP_Utils.saveInfo(getActivity(), "Myidol", info);
						}else{
							button.setText("已关注");
							button.setTextColor(Color.GRAY);
							button.setBackground(getResources().getDrawable(com.example.honeycomb.R.drawable.biankuan_baise));
							
							Map<String, Boolean> info = SP_Utils.readInfo(getActivity(),"Myidol");
							info.put(uuid,true);
							SP_Utils.saveInfo(getActivity(), "Myidol", info);
						}
						
					}else{
						// A reply with success other than "true" changes neither the model nor the
						// button.
						Toast.makeText(getActivity(),"系统错误",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(),"异常",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity()==null){
					return;
				}
				Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Caches the child views of one renwu_item row; filled when the row is inflated and reused
	 * each time the row is recycled.
	 */
	class ViewHolder
	{
		ImageView iv;
		TextView tv; 
		Button btn;
		
		public ImageView img_album1;
		public ImageView img_album2;
		public ImageView img_album3;
		public TextView  tv1;//当没有皱褶时
		
		public TextView tv_job;//职务
		public TextView  tv_introduction;//简介
		public TextView  tv_fans_num;//粉丝数
		
	}
}
