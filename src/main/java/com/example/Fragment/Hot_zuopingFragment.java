/*
 * Supplies Hot_BaseFragment with the zuoping layout and a vertical two-column staggered grid, and
 * turns swipe-to-dismiss off.
 */
package com.example.Fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 热门-作品：两列瀑布流
 */
public class Hot_zuopingFragment extends Hot_BaseFragment {

	@Override
	protected int getLayoutId() {
		return com.example.honeycomb.R.layout.zuoping;
	}

	@Override
	protected boolean isSwipeToDismissEnabled() {
		return false;
	}

	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
	}
}
