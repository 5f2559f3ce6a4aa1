/*
 * Binds a list of image URLs to square image cells, one cell per URL, and reports taps and long
 * presses through an optional OnItemClickLitener. The cell size is fixed from the screen width
 * when each holder is created. The image and listeners are set again on every bind. The adapter
 * reads the caller's list directly, so changes to that list show up once the adapter is notified.
 */
package com.example.teststaggeredgrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.honeycomb.R;
import com.xinbo.utils.ScreenUtils;
import com.xinbo.utils.UILUtils;

import java.util.List;

/**
 * 首页列表项里横向的图片条，数据是图片地址
 */
public class MasonryAdapter2 extends RecyclerView.Adapter<MasonryAdapter2.MasonryView> {
    /**
     * The caller's own list, read on every bind and count. It must not be null, because
     * getItemCount reads its size.
     */
    private List<String> urls;
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;

    public MasonryAdapter2(Context context, List<String> urls) {
        this.urls = urls;
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Can be set or cleared at any time. Click handlers read the field when a click happens, so a
     * later call also applies to cells already bound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        MasonryView viewHolder = new MasonryView(v);
        // 每行显示三张，扣除间距后平分屏幕宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // On a 1080px-wide screen this gives (1080 - 18) / 3 = 354px per side. Integer division
        // drops any remainder.
        int width = (ScreenUtils.getScreenWidth(context) - 18) / 3;
        layoutParams.width = width;
        layoutParams.height = width;
        viewHolder.imageView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MasonryView masonryView, int position) {
        UILUtils.displayImage(urls.get(position), masonryView.imageView);
        masonryView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time rather than using the bound position, so
                    // the index reflects later inserts or removals.
                    int pos = masonryView.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(masonryView.imageView, pos);
                }
            }
        });
        masonryView.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    int pos = masonryView.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(masonryView.imageView, pos);
                }
                // Returning false leaves the long press unconsumed, so releasing the finger may
                // also fire onItemClick.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class MasonryView extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MasonryView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.masonry_item_img);
        }
    }
}
