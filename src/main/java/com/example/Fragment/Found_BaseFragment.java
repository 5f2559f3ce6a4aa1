/*
 * Shows a paged grid of works fetched from a ranking endpoint, with pull-to-refresh, load-more and
 * a frame animation while a request is pending. Each onStart empties news_list and requests the
 * first page, and onMoreAsked asks for further pages using the current list size as the offset.
 * Every successful response appends parsed Found_news items to news_list, which the adapter reads
 * directly, so that list and notifyDataSetChanged are the only link between network results and
 * the screen. The loading flag is set when a request is posted and cleared when it answers, and
 * only load-more checks it.
 */
package com.example.Fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.Utils.GetImage;
import com.example.Utils.MyToastUtil;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Found_news;
import com.example.honeycomb.FirstActivity;
import com.example.post_get.R;
import com.example.teststaggeredgrid.StringListAdapter;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout manager through getLayoutManager, which onCreateView calls once,
 * when it first builds the view.
 */
public abstract class Found_BaseFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
		SwipeDismissRecyclerViewTouchListener.DismissCallbacks {

	protected abstract int getLayoutId();

	protected abstract RecyclerView.LayoutManager getLayoutManager();

	protected abstract boolean isSwipeToDismissEnabled();

	private Handler mHandler;
	private StringListAdapter mAdapter;

	private SuperRecyclerView mRecycler;
	private RecyclerView.LayoutManager mLayoutManager;
	
	/**
	 * Shared with the adapter by reference, so adding to or clearing this list and then calling
	 * notifyDataSetChanged is how the grid changes; its size also gives the next page offset.
	 */
	private List<Found_news> news_list=new ArrayList<>();
	/**
	 * Cached root view; once it is set, onCreateView returns it unchanged and skips all setup, so
	 * views and listeners are wired once per fragment instance.
	 */
	private View inflate;
	private TextView tv_load;
	private ImageView image_load;
	private AnimationDrawable drawable;
	private boolean loading;//有一页数据正在加载


	
	/**
	 * Runs on each start, so without the clear a refetched first page would be appended after the
	 * old items.
	 */
	@Override
	public void onStart() {
		//避免数据缓存，所以再次加载前清空list
		news_list.clear();
		mAdapter.notifyDataSetChanged();
		initData("");
		initAnim();
		super.onStart();
	}

	//加载结束：停下动画，显示列表
	private void stopLoading() {
		drawable.stop();
		image_load.setVisibility(View.INVISIBLE);
		tv_load.setVisibility(View.INVISIBLE);
		mRecycler.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载图片界面
	 */
	private void initAnim() {
		image_load.setImageResource(R.drawable.refreshing_animtaion);
		drawable =  (AnimationDrawable) image_load.getDrawable();
		image_load.setVisibility(View.VISIBLE);
		tv_load.setVisibility(View.VISIBLE);
		drawable.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate==null){
			inflate = inflater.inflate(com.example.honeycomb.R.layout.zuoping,null);

			mAdapter = new StringListAdapter(news_list,getActivity());

			image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
			tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);
			mRecycler = (SuperRecyclerView) inflate.findViewById(com.example.honeycomb.R.id.list);
			mLayoutManager = getLayoutManager();
			mRecycler.setLayoutManager(mLayoutManager);
			// Hidden until a response arrives; stopLoading or the success branch of initData makes
			// it visible.
			mRecycler.setVisibility(View.INVISIBLE);
			mHandler = new Handler(Looper.getMainLooper());

			//添加适配器
			mRecycler.setAdapter(mAdapter);

			// 设置item的间隔距离
				SpacesItemDecoration decoration = new SpacesItemDecoration(5);

			mRecycler.addItemDecoration(decoration);

			mRecycler.setRefreshListener(this);
			mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
					android.R.color.holo_blue_light, android.R.color.holo_green_light,
					android.R.color.holo_red_light);

			mRecycler.setupMoreListener(this, 1);
			//给每一个item设置点击事件
			mAdapter.setOnItemClickLitener(new StringListAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {//position当前item的索引
					Intent intent = new Intent(getActivity(), FirstActivity.class);
					// Passes the work's id and owner id as extras; position indexes news_list
					// directly, so the list order must match the adapter's rows.
					intent.putExtra("HomePage3",news_list.get(position).getid());
					intent.putExtra("HomePage2",news_list.get(position).getowner_id());
					startActivity(intent);

				}

				@Override
				public void onItemLongClick(View view, int position) {//position当前item的索引
				}
			});
		}

		return inflate;
	}

	//下拉刷新，重新加载第一页
	@Override
	public void onRefresh() {
		// Waits two seconds before reloading; the getActivity check drops the work if the fragment
		// was detached during the delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// Clearing before initData("") makes the refreshed first page replace the list
				// rather than follow the old items.
				news_list.clear();
				initData("");
				mAdapter.notifyDataSetChanged();//等Model层提供数据才工作，通知适配器我们的数据集发生变化。
				ToastUtil.showToast(getActivity(), "更新完成");
			}
		}, 2000);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
			// With fewer than 10 items no further page is requested and the no-more toast appears,
			// e.g. 7 items stop here.
			if (news_list.size()>=10){
				// The offset is the number of items already held, so 20 loaded items send "20" and
				// the answer is appended after them.
				String offset = news_list.size()+"";
				if (!loading) {//上一页还没有返回时不再请求
					initData(offset);
				}
				}else {
				MyToastUtil.showToast(getActivity(),"沒有更多的作品",1000);
			}
				mAdapter.notifyDataSetChanged();//等Model层提供数据才工作，通知适配器我们的数据集发生变化。
			}
		}, 300);

	}

	@Override
	public boolean canDismiss(int position) {
		return true;
	}

	@Override
	public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
		}
	}

	/**
	 * 设置itemDecoration
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Every item gets bottom and right spacing, and only even adapter positions also get
			// left spacing; in a two-column layout with space 5, position 0 gets 5 left and 5
			// right and position 1 only 5 right, so the outer edges and the gap between columns
			// are each 5.
			outRect.bottom = space;
			//留出一列做间隔
			outRect.right = space;
			//仅偶数位置显示左边间隔
			if (parent.getChildAdapterPosition(view) % 2 == 0) {
				outRect.left = space;
			}
		}
	}

	/**
	 * 获取作品信息
	 */
	private void initData(String offset) {
		String url = "http://api.hive-backend.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=news";
		Map<String,String> data = new HashMap<>();
		data.put("UUID",SP_Utils.readUUID(getActivity()));
		data.put("offset",offset);
		// Set before posting so that a load-more request made while this one is pending is
		// skipped; both callbacks reset it.
		loading = true;
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				Log.e("news", "json =  "+json);
				// Cleared before the activity check so a detached fragment does not keep blocking
				// later loads.
				loading = false;
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					String success = jsonObject.getString("success");
					// Only the string "true" in success is handled; data is read as a string and
					// then parsed again as an array of works.
					if ("true".equals(success)){
						String data = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						for (int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

							String id = jsonObject1.getString("id");
							String title = jsonObject1.getString("title");
							String owner_id = jsonObject1.getString("owner_id");
							String md5s = jsonObject1.getString("md5s");
							String create_tm = jsonObject1.getString("create_tm");
							String url = GetImage.getimage(md5s,create_tm);

							Found_news news = new Found_news(title,url,owner_id,id);
							// Appended, not replaced, so load-more pages accumulate after the
							// earlier ones.
							news_list.add(news);
						}
						mAdapter.notifyDataSetChanged();
						drawable.stop();
						image_load.setVisibility(View.INVISIBLE);
						tv_load.setVisibility(View.INVISIBLE);
						mRecycler.setVisibility(View.VISIBLE);

					}
				} catch (JSONException e) {
					// Items parsed before the malformed entry stay in news_list and are shown.
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
					stopLoading();
					ToastUtil.showToast(getActivity(), "失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				stopLoading();
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		});
	}
	
	
}
