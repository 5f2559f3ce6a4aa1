/*
 * Shows the items a user has collected in a three-column grid, fetched page by page from the
 * server. Every onStart empties the shared Collect list and reloads from the first page through
 * initData. Its callback parses each entry into a persomal, appends it to Collect, and refreshes
 * MasonryAdapter and the empty-state text. A relayed entry takes the relayed post's id, owner and
 * image but keeps its own id and owner in iding and owner_id2, and a tap opens
 * First_zhuanfaActivity or FirstActivity depending on relay_id.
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

@SuppressLint("ValidFragment")
public class CollectFragment extends Fragment {
	private View layout;
	private RecyclerView recyclerView = null;
	private MasonryAdapter adapter;
	private List<persomal> Collect = new ArrayList<persomal>();
	private String UUID;
	private TextView tv;

	public CollectFragment() {
	}

	/**
	 * A non-empty UUID here makes initData load that user's collections instead of those for the
	 * stored UUID.
	 */
	public CollectFragment(String UUID) {
		this.UUID = UUID;
	}

	@Override
	public void onStart() {
		// Clearing first keeps a restarted fragment from appending a second copy of the first
		// page.
		Collect.clear();
		initData("");
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is kept and returned on later calls, so the adapter, decoration and
		// click listener are set up only once.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_collect, null);
			recyclerView = (RecyclerView) layout.findViewById(R.id.card_recycler_view);
			tv = (TextView) layout.findViewById(R.id.textView3);
			FullyGridLayoutManager staggeredGridLayoutManager = new FullyGridLayoutManager(3,
					StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredGridLayoutManager);
			adapter = new MasonryAdapter(getActivity(), Collect);
			recyclerView.setAdapter(adapter);
			SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(5);
			recyclerView.addItemDecoration(spacesItemDecoration);
			adapter.setOnItemClickLitener(new com.example.teststaggeredgrid.MasonryAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {
				}

				@Override
				public void onItemClick(View view, int position) {
					Intent intent;
					// A relay_id other than "0" marks a relayed item; the relay activity receives
					// getid, the relayed post's id when relay was parsed, and getowner_id2, the
					// collecting entry's own owner.
					if (!"0".equals(Collect.get(position).getrelay_id())) {
						intent = new Intent(getActivity(), First_zhuanfaActivity.class);
						intent.putExtra("HomePage", Collect.get(position).getid());
						intent.putExtra("HomePage4", Collect.get(position).getowner_id2());
					}else{
						intent = new Intent(getActivity(), FirstActivity.class);
					}
					intent.putExtra("HomePage2", Collect.get(position).getnews_id());
					intent.putExtra("HomePage3", Collect.get(position).getiding());
					startActivity(intent);
				}

			});
		}
		return layout;
	}

	/**
	 * The divisor 3 in getItemOffsets matches the span count passed to FullyGridLayoutManager.
	 * With space 5, position 3 gets left, right and bottom of 5, and position 4 gets only right
	 * and bottom.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;

		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.right = space;
			outRect.bottom = space;
			if (parent.getChildAdapterPosition(view) % 3 == 0) {
				outRect.left = space;
			}
		}
	}

	private void initData(String offset) {
		String url = "http://api.appserver.example/thinkphp_3/0.1021.php?m=Admin&c=User&a=getCollections";
		Map<String, String> data = new HashMap<String, String>();
		// A null UUID fails the second test and an empty one fails the first, so both fall back to
		// the UUID stored through SP_Utils.
		if (!"".equals(UUID)&&UUID!=null) {
			data.put("UUID", UUID);
		} else {
			data.put("UUID", SP_Utils.readUUID(getActivity()));
		}
		data.put("offset", offset);
		HTTPUtils.post(getActivity(), url, data, new VolleyListener() {

			// A network error leaves Collect and the empty-state views as they were.
			@Override
			public void onErrorResponse(VolleyError vError) {
			}

			@Override
			public void onResponse(String json) {
				Log.e("Collects", "json =  " + json);
				try {

					JSONObject jsonobject = new JSONObject(json);
					String success = jsonobject.getString("success");
					if ("true".equals(success)) {

						// The values of notify, and later of nickname and content, are discarded,
						// but getString throws when a key is missing; that ends in the failure
						// toast and keeps the entries parsed so far.
						jsonobject.getString("notify");
						String data = jsonobject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							String type = jsonObject.getString("type");
							String title = jsonObject.getString("title");
							String relay_id;
							String id = jsonObject.getString("id");
							String iding = id;
							String owner_id = jsonObject.getString("owner_id");
							String owner_id2 = owner_id;
							String md5s;
							String create_tm;
							String image_url = null;
							relay_id = jsonObject.getString("relay_id");
							// If relay is the string "null", image_url stays null and id and
							// owner_id keep the entry's own values.
							if (!"0".equals(relay_id)) {
								String relay = jsonObject.getString("relay");
								if (!"null".equals(relay)) {
									JSONObject jsonObject2 = new JSONObject(relay);
									jsonObject2.getString("nickname");
									jsonObject2.getString("content");
									id = jsonObject2.getString("id");
									owner_id = jsonObject2.getString("owner_id");
									md5s = jsonObject2.getString("md5s");
									create_tm = jsonObject2.getString("create_tm");
									image_url = GetImage.getimage(md5s, create_tm);
								}
							} else {
								md5s = jsonObject.getString("md5s");
								create_tm = jsonObject.getString("create_tm");
								image_url = GetImage.getimage(md5s, create_tm);
							}
							// iding and owner_id2 always hold the collecting entry's own id and
							// owner, whichever branch ran.
							persomal articles = new persomal(type, title, image_url, owner_id, id, iding, relay_id,
									owner_id2);
							Collect.add(articles);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					ToastUtil.showToast(CollectFragment.this.getActivity(), "失败");
					e.printStackTrace();
				}
				// Runs after success, after a non-"true" success and after a parse failure alike,
				// so the empty-state text follows Collect's size in each case.
				if (Collect.size() == 0) {
					tv.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

		});
	}

	public void addData() {
		// Only a list of at least 10 items asks for more; with 10 items the offset sent is "10",
		// and the new page is appended to Collect.
		if (Collect.size() >= 10) {
			initData(Collect.size() + "");
		}
	}
}
