/*
 * Shows one user's posts in a three-column grid and pages more from the server. onStart clears
 * productList and fetches from an empty offset. Each response appends persomal items and switches
 * between the grid and the empty message in textView3. The parent calls addData at the scroll
 * bottom to request the next page, using the current size as offset. Forwarded posts take their
 * image, news id and owner from the nested relay object.
 */
package com.example.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obnolor.ToastUtil;
import com.example.CustomView.MyRecyclerView;
import com.example.Utils.GetImage;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.persomal;
import com.example.honeycomb.FirstActivity;
import com.example.honeycomb.First_zhuanfaActivity;
import com.example.honeycomb.R;
import com.example.teststaggeredgrid.FullyGridLayoutManager;
import com.example.teststaggeredgrid.MasonryAdapter;
import com.github.volley.HTTPUtils;
import com.github.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFragment extends Fragment  {
	private MyRecyclerView recyclerView;  
	private List<persomal> productList =new ArrayList<persomal>();	
	private MasonryAdapter adapter;	
	/**
	 * Empty or null means the user whose UUID is stored in preferences.
	 */
	private String UUID;
	private View layout;
	private TextView tv;
	public PhotoFragment() {
	}
	public PhotoFragment(String UUID) {
		this.UUID=UUID;
	}
	@Override
	public void onStart() {
		// Clearing before the fetch means every start reloads from the first page instead of
		// appending duplicates.
		productList.clear();
		initData_News("");
		super.onStart();
	}
@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	// The view and adapter are built once and reused. productList is the same list the adapter
	// holds, so later appends only need notifyDataSetChanged.
	if (layout==null) {
		layout = inflater.inflate(R.layout.fragment_photo, null);
		recyclerView = ( MyRecyclerView ) layout. findViewById(R.id. card_recycler_view);
			tv=(TextView) layout.findViewById(R.id.textView3);
		 FullyGridLayoutManager manager = new FullyGridLayoutManager( 3, StaggeredGridLayoutManager.VERTICAL);  
		recyclerView.setLayoutManager( manager);  
		adapter = new  MasonryAdapter(getActivity(),productList);  
		recyclerView.setAdapter( adapter);  
		SpacesItemDecoration decoration = new SpacesItemDecoration(5 );  
		recyclerView.addItemDecoration( decoration);
			adapter.setOnItemClickLitener(new  MasonryAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
				
					}
				
				@Override
				public void onItemClick(View view, int position) {
					Intent intent;
					
					// A relay_id other than "0" marks a forward, which opens First_zhuanfaActivity
					// with the post's own id and owner_id2 as well. Every post gets news_id and
					// iding.
					if (!"0".equals(productList.get(position).getrelay_id())) {
						intent=new Intent(getActivity(), First_zhuanfaActivity.class);
						intent.putExtra("HomePage",productList.get(position).getid());
						intent.putExtra("HomePage4",productList.get(position).getowner_id2());
					}else {
						intent=new Intent(getActivity(), FirstActivity.class);
					}
					intent.putExtra("HomePage2",productList.get(position).getnews_id());
					intent.putExtra("HomePage3",productList.get(position).getiding());
					startActivity(intent);	
					
							}
			});
		
	}
		return layout;
	}
	
	private void initData_News(String num){
		String url="http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=News&a=getNewsByUser";
		Map<String, String> data=new HashMap<String, String>();
		if ("".equals(UUID)||UUID==null) {
			data.put("UUID", SP_Utils.readUUID(getActivity()));
		}else {
			data.put("UUID", UUID);	
		}
		// The first page sends an empty offset; addData passes the count already loaded, for
		// example "10".
		data.put("offset",num);
		HTTPUtils.post(getActivity(), url,data,new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				Log.e("News", "json =  "+json);
				try {
					JSONObject jsonobject=new JSONObject(json);
					String success = jsonobject.getString("success");
					if ("true".equals(success)) {
						String data = jsonobject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject object=(JSONObject) jsonArray.get(i);
							String title=object.getString("title");
							String iding=object.getString("id");
							String owner_id2=object.getString("owner_id");
							String relay_id=object.getString("relay_id");
							String image=null;
							// 非转发时沿用本条的 id 与 owner_id
							String owner_id = owner_id2;
							String news_id = iding;
							// For forwards with a relay object, news_id, owner_id and image come
							// from the relayed post. If relay is the string null, the ids keep
							// this post's values and image stays null.
							if (!"0".equals(relay_id)) {
								String relay=object.getString("relay");
								if (!"null".equals(relay)) {
									JSONObject object2=new JSONObject(relay);
									object2.getString("nickname");
									object2.getString("content");
									news_id=object2.getString("id");
									owner_id=object2.getString("owner_id");
									String md5s=object2.getString("md5s");
									String create_tm=object2.getString("create_tm");
									image=GetImage.getimage(md5s, create_tm);
								}
							}else {
								String md5s=object.getString("md5s");
								String create_tm=object.getString("create_tm");
								image=GetImage.getimage(md5s, create_tm);
								
							}
							persomal articles=new persomal("2", title, image, owner_id, news_id, iding,relay_id,owner_id2);
							productList.add(articles);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					ToastUtil.showToast(getActivity(), "失败");
					e.printStackTrace();
				}
				// Runs after success, after a false success flag and after a parse error, so the
				// empty message shows whenever nothing has been loaded.
				if (productList.size()==0) {
					tv.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else {
					tv.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();

}
			@Override
			public void onErrorResponse(VolleyError error) {
				
				
			}
			
		});
	}
/**
 * Spaces grid items. Every item gets a bottom and right gap, and only adapter positions divisible
 * by 3, such as 0, 3 and 6, also get a left gap.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	
    private int space;  
  
     public SpacesItemDecoration(int  space) {
        this.space = space;
    }  
  
     @Override
    public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.right = space;  
         if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = space;  
        }  
    }  
}
/**
 * Pages only once at least 10 items are loaded. With 10 loaded it requests offset "10"; with 7 it
 * does nothing.
 */
public void addData() {
	if (productList.size()>=10) {
		initData_News(productList.size()+"");
	}
}
}
