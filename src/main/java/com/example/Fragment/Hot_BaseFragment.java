/*
 * Shows a paged list of news entries fetched by POST from a fixed server, with a frame animation
 * until the first answer arrives. onCreateView builds the view, adapter and list once and keeps
 * them. Each onStart clears the list, requests the first page with an empty offset and starts the
 * animation. The response appends parsed entries to news_list, which backs the adapter, then hides
 * the animation and shows the list. Pull-to-refresh and load-more post delayed runnables on a
 * main-looper Handler that request again; the loading flag keeps load-more from sending a second
 * page request while one is pending.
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
 * Subclasses supply the layout manager, which onCreateView hands to the list.
 */
public abstract class Hot_BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener, SwipeDismissRecyclerViewTouchListener.DismissCallbacks {
    protected abstract int getLayoutId();

    /**
     * should the view intercept touch events?
     */
    protected abstract boolean isSwipeToDismissEnabled();

    /**
     * the layout manager used by the list
     */
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    private SuperRecyclerView mRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView image_load;
    private TextView tv_load;
    private AnimationDrawable drawable;
    private Handler mHandler;
    /**
     * The same list instance is handed to the adapter in onCreateView, so it is only cleared and
     * appended to, never replaced, or the adapter would stop seeing changes.
     */
    private List<Found_news> news_list = new ArrayList<Found_news>();
    private StringListAdapter mAdapter;
    /**
     * Cached root view: onCreateView builds everything only while this is null, so a recreated
     * view reuses the same widgets, adapter and list.
     */
    private View inflate;
    private boolean loading; // a page request is waiting for its answer
    @Override
    public void onStart() {
        // Runs on every start after onCreateView, so mAdapter exists; notifying before the request
        // removes stale rows at once instead of when the answer arrives.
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

    private void initAnim() {
        // Setting the resource again gives a fresh AnimationDrawable, and the drawable field is
        // what stopLoading and the response handler later stop.
        image_load.setImageResource(R.drawable.refreshing_animtaion);
        drawable = (AnimationDrawable) image_load.getDrawable();
        image_load.setVisibility(View.VISIBLE);
        tv_load.setVisibility(View.VISIBLE);
        drawable.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        if (inflate == null) {
            // Inflated with a null parent, so the layout params of the root element are not
            // applied from the container.
            inflate = inflater.inflate(com.example.honeycomb.R.layout.zuoping, null);
            mAdapter = new StringListAdapter(news_list, getActivity());
            mRecycler = (SuperRecyclerView) inflate.findViewById(com.example.honeycomb.R.id.list);
            // Stays hidden until a response or error reaches stopLoading or the success branch.
            mRecycler.setVisibility(View.INVISIBLE);
            image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
            tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);
            mLayoutManager = getLayoutManager();
            mRecycler.setLayoutManager(mLayoutManager);
            // Bound to the main looper so the delayed refresh and load-more runnables touch views
            // on the UI thread.
            mHandler = new Handler(Looper.getMainLooper());
            // specify an adapter

            mRecycler.setAdapter(mAdapter);
            // Gaps are 5 pixels; see SpacesItemDecoration for which sides get them.
            SpacesItemDecoration decoration = new SpacesItemDecoration(5);
            mRecycler.addItemDecoration(decoration);
            //two steps for a standard pull to refresh widget(the widget contains the SwipeRefreshLayout and the RecyclerView)
            //step 1: register the listener
            mRecycler.setRefreshListener(this);

            //step 2: specify the colors of the indeterminate progress bar
            mRecycler.setRefreshingColorResources(
                    android.R.color.holo_orange_light,
                    android.R.color.holo_blue_light,
                    android.R.color.holo_green_light,
                    android.R.color.holo_red_light);

            // Registers onMoreAsked as the load-more callback for this list.
            mRecycler.setupMoreListener(this, 1);

            mAdapter.setOnItemClickLitener(new StringListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes news_list directly, so this relies on the adapter
                    // showing news_list in the same order.
                    Intent intent = new Intent(getActivity(), FirstActivity.class);
                    intent.putExtra("HomePage3", news_list.get(position).getid());
                    intent.putExtra("HomePage2", news_list.get(position).getowner_id());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });

        }
        return inflate;
    }

    private void initData(String offset) {
        // An empty offset asks for the first page; later pages pass the current item count as
        // text.
        final String url = "http://api.server.example/thinkphp_3/0.1021.php?m=Admin&c=Rank&a=news";
        Map<String, String> data = new HashMap<>();
        data.put("UUID", SP_Utils.readUUID(getActivity()));
        data.put("offset", offset);
        // Set before the post and cleared in both callbacks, so onMoreAsked can send the next page
        // only after this one answers.
        loading = true;
        HTTPUtils.post(getActivity(), url, data, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loading = false;
                // A null activity means the fragment is detached, so views and toasts are skipped;
                // loading is still cleared above.
                if (getActivity() == null) {
                    return;
                }
                stopLoading();
                ToastUtil.showToast(getActivity(), "网络异常");
            }

            @Override
            public void onResponse(String json) {
                Log.e("News", "json = " + " " + json);
                loading = false;
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    String success = jsonObject.getString("success");
                    // JSONObject.getString turns a boolean true into "true", so both string and
                    // boolean forms match; any other value leaves the animation running and the
                    // list hidden.
                    if ("true".equals(success)) {
                        String data = jsonObject.getString("data");
                        // Reading data as a string and reparsing accepts both a real array and a
                        // string holding an array.
                        JSONArray jsonArray = new JSONArray(data);


                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry must be an object with id, title, owner_id, md5s and
                            // create_tm; a missing field throws and stops the loop, keeping the
                            // items already added, which the catch below then shows.
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            String id = object.getString("id");
                            String title = object.getString("title");
                            String owner_id = object.getString("owner_id");
                            String md5s = object.getString("md5s");
                            String create_tm = object.getString("create_tm");
                            // The image address is built from the entry's md5s and create_tm
                            // through GetImage.
                            String url = GetImage.getimage(md5s,create_tm);

                            // Constructor order is title, image url, owner id, id.
                            Found_news news = new Found_news(title, url, owner_id,id);


                            // Appends, so a later page extends the list; the first page and
                            // refresh rely on the clear done before the request.
                            news_list.add(news);
                        }





                        mAdapter.notifyDataSetChanged();
                        drawable.stop();
                        image_load.setVisibility(View.INVISIBLE);
                        tv_load.setVisibility(View.INVISIBLE);
                        mRecycler.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    stopLoading();
                    ToastUtil.showToast(getActivity(), "失败");
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // A refresh clears the list and requests the first page again after two seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The list is cleared and shown empty while the new request is pending, and the
                // toast appears when the request is sent, not when it finishes.
                news_list.clear();
                initData("");
                mAdapter.notifyDataSetChanged();
                ToastUtil.showToast(getActivity(),"更新完成");
            }
        }, 2 * 1000);
    }

    @Override
    public void onMoreAsked(int OverallItemsCount, int ItemsBeforeMore, int maxLastVisiblePosition) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Fewer than ten items is taken to mean the first page was short, so no further
                // page exists; otherwise the next request starts at the current count, unless
                // the previous page is still loading.
                if (news_list.size() >= 10) {
                    // Example: with 10 items loaded the offset sent is "10", asking the server for
                    // entries after the tenth.
                    final String offset = news_list.size() + "";
                    if (!loading) {
                        initData(offset);
                    }
                } else {
                    MyToastUtil.showToast(getActivity(), "沒有更多的作品", 1000);
                }
                // Runs on every call, even when nothing changed or no request was sent.
                mAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    @Override
    public boolean canDismiss(int position) {
        // Every position may be swiped away.
        return true;
    }

    @Override
    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
        }
    }
    /**
     * Every item gets bottom and right gaps and only even adapter positions get a left gap; with
     * space 5, position 0 gets left, right and bottom 5, position 1 right and bottom 5.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            outRect.right = space;

            // For a view without an adapter position the value is -1, and -1 % 2 is -1, so such a
            // view gets no left gap.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = space;
            }
        }
    }
}
