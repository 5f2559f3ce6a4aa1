/*
 * Staggered grid layout manager that turns auto-measure on in its constructor. This lets a
 * wrap_content RecyclerView size itself to its content.
 */
package com.example.teststaggeredgrid;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 放在ScrollView里的网格：按内容量出全部行的高度（RecyclerView高度为wrap_content）
 */
public class FullyGridLayoutManager extends StaggeredGridLayoutManager {

    public FullyGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
        setAutoMeasureEnabled(true);
    }
}
