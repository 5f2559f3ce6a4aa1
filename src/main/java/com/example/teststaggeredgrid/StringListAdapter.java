/*
 * Binds Found_news items to cells that show each item's image and title. Taps and long presses
 * anywhere on a cell go to an optional OnItemClickLitener, along with the cell's current layout
 * position. Images load by URL through UILUtils, which rewrites the URL with HTTPUtils.serverUrl.
 */
package com.example.teststaggeredgrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homepage_data.Found_news;
import com.example.honeycomb.R;
import com.xinbo.utils.UILUtils;

import java.util.List;

/**
 * 发现、热门里“作品”瀑布流的适配器：作品图片和标题
 */
public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ViewHolder> {
    /**
     * The caller's list, read on every bind and count. It must not be null.
     */
    private List<Found_news> news_list;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    public StringListAdapter(List<Found_news> news_list, Context context) {
        this.news_list = news_list;
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView can add the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.string_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Found_news news = news_list.get(position);
        holder.textView.setText(news.getTitle());
        UILUtils.displayImage(news.getUrl(), holder.imageView);
        // The listeners sit on itemView, so a touch on the image or the title triggers them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read when the click happens, so it stays correct after later
                    // list changes without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                }
                // Returning false does not consume the long press, so a click may still follow on
                // release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return news_list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.masonry_item_img);
            textView = (TextView) itemView.findViewById(R.id.masonry_item_title);
        }
    }
}
