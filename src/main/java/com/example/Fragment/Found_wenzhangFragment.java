/*
 * Shows a list of articles fetched in a single request from a search endpoint, with a frame
 * animation until the answer arrives. onStart empties articles_list and, if no earlier request is
 * still pending, posts a new one; the response appends parsed Found_articles to that list, and the
 * inner adapter Mylist reads the list by index to fill each row. Unlike the works grid, the
 * response body is a bare JSON array, and there is no paging or refresh. The scroll listener on
 * the surrounding LazyScrollView only logs.
 */
package com.example.Fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.LazyScrollView;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Found_articles;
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

public class Found_wenzhangFragment extends Fragment {
    private ListView4ScrollView mlistView;
    private LazyScrollView LazyScrollView;

    /**
     * Read directly by Mylist through getCount and getView, so changes must happen on the UI
     * thread and be followed by notifyDataSetChanged.
     */
    private List<Found_articles> articles_list = new ArrayList<>();

    private Mylist mylist;
    /**
     * Cached root; once it is set, onCreateView returns it without rebuilding, so the adapter and
     * the listener are attached once.
     */
    private View inflate;
    private TextView tv_load;
    private ImageView image_load;
    private AnimationDrawable drawable;
    private boolean loading;//文章列表正在加载


    @Override
    public void onStart() {
        articles_list.clear();
        mylist.notifyDataSetChanged();
        // A pending response fills the list that was just cleared, so a second request would
        // append the same articles twice.
        if (!loading) {//上次的请求还没有返回时，等它的数据
            initdata();
        }
        // Reassigns drawable, which stopLoading and the success branch later stop.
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
            inflate = inflater.inflate(com.example.honeycomb.R.layout.activity_found_list, null);
            mlistView = (ListView4ScrollView) inflate.findViewById(com.example.honeycomb.R.id.found_listview);
            LazyScrollView = (LazyScrollView) inflate.findViewById(com.example.honeycomb.R.id.scrollView1);
            image_load = (ImageView) inflate.findViewById(com.example.honeycomb.R.id.image_load);
            tv_load = (TextView) inflate.findViewById(com.example.honeycomb.R.id.tv_load);

            LazyScrollView.getView();

            mylist = new Mylist();
            mlistView.setAdapter(mylist);
            // Stays hidden until a response or an error makes it visible.
            mlistView.setVisibility(View.INVISIBLE);

            // ScrollView滚动事件监听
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
                }
            });
        }
        return inflate;

    }

    private void initdata() {
        String url = "http://api.hive-backend.example/thinkphp_3/0.1021.php?m=Admin&c=Search&a=news";
        Map<String,String> data = new HashMap<>();
        data.put("UUID",SP_Utils.readUUID(getActivity()));
        // Set before posting and cleared in both callbacks, so onStart can tell whether an answer
        // is still outstanding.
        loading = true;
        HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                 Log.e("articles", "json =  "+json);
                // Cleared before the activity check so a detached fragment can still post a new
                // request on its next start.
                loading = false;
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The whole body must be a JSON array of article objects, each carrying title,
                    // contents, md5, comm_num and agree_num, or getString throws.
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                        String title = jsonObject.getString("title");
                        String contents = jsonObject.getString("contents");
                        String md5 = jsonObject.getString("md5");
                        String comm_num = jsonObject.getString("comm_num");
                        String agree_num = jsonObject.getString("agree_num");

                        Found_articles articles = new Found_articles(title,contents,md5,comm_num,agree_num);
                        // Appended to the list that onStart cleared, so each start rebuilds the
                        // list from this response.
                        articles_list.add(articles);

                    }
                    mylist.notifyDataSetChanged();
                    drawable.stop();
                    image_load.setVisibility(View.INVISIBLE);
                    tv_load.setVisibility(View.INVISIBLE);
                    mlistView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // Articles parsed before the failing entry remain and are shown once
                    // stopLoading reveals the list.
                    e.printStackTrace();
                    mylist.notifyDataSetChanged();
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

    /**
     * 详情的适配器
     */
    class Mylist extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the current list size; an empty list shows no rows.
            return articles_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return articles_list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取view方法
            final ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the lookups by id
            // happen only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated against the parent but not attached, so the ListView adds the row
                // itself and applies its layout params.
                convertView = LayoutInflater.from(getActivity()).inflate(com.example.honeycomb.R.layout.wenzhang_item, parent, false);
                //找id
                holder.iv = (ImageView) convertView.findViewById(com.example.honeycomb.R.id.img_picture);
                holder.tv_title = (TextView) convertView.findViewById(com.example.honeycomb.R.id.textV_title);
                holder.tv_comm = (TextView) convertView.findViewById(com.example.honeycomb.R.id.tv_comm);
                holder.tv_agree = (TextView) convertView.findViewById(com.example.honeycomb.R.id.tv_agree);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值
            holder.tv_title.setText(articles_list.get(position).getTitle());
            holder.tv_comm.setText(articles_list.get(position).getcomm_num());
            holder.tv_agree.setText(articles_list.get(position).getagree_num());
            // The image address is a fixed photo host followed by the article's md5, and UILUtils
            // loads it into the row's image.
            String url = "http://photos.hive-backend.example/"
                    + articles_list.get(position).getmd5();
            UILUtils.displayImage(url, holder.iv);

            return convertView;
        }

        /**
         * Holds one row's views; it is created once per inflated row and stored as that row's tag.
         */
        public class ViewHolder {
            ImageView iv;
            TextView tv_title,
                    tv_comm,tv_agree;
        }
    }

}
