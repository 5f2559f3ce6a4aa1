/*
 * A RecyclerView adapter that shows persomal items in a grid: each cell shows the image loaded
 * from the item's URL, or shows its text view when the URL is empty. Each view holder sets its
 * image width to a third of the screen width less 18 pixels. It reads the screen width through the
 * static context that the constructor sets, so an adapter must exist before any holder is created.
 * An optional listener gets clicks and long clicks on the image, along with the holder's current
 * layout position. removeData changes the list given to the constructor, while addData only
 * notifies, so callers must insert into that list first.
 */
package com.example.teststaggeredgrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.homepage_data.persomal;
import com.example.honeycomb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xinbo.utils.ScreenUtils;
import com.xinbo.utils.UILUtils;

import java.util.List;

public class MasonryAdapter extends RecyclerView.Adapter<MasonryAdapter.MasonryView> {
    /**
     * The caller's own list is stored, so outside changes show up on the next notify or bind.
     */
    private List<persomal> Collect;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Static so that the static MasonryView can read the screen width, and each new adapter
     * overwrites it.
     */
    static Context context;
    public MasonryAdapter(Context context,  List<persomal> makets) {
        this.Collect = makets;
        this.context=context;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MasonryAdapter.MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item2, parent, false);
         // getInstance returns a shared loader, and init runs on it each time a holder is created.
         ImageLoader imageLoader = ImageLoader.getInstance();
			// 先初始化 ImageLoader
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // 实例化viewholder
        MasonryView viewHolder = new MasonryView(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MasonryAdapter.MasonryView MasonryView, int position) {
    	// 没有图片地址时显示文本，否则加载图片
    	if("".equals(Collect.get(position).getUrl())){
    		MasonryView.textView.setVisibility(View.VISIBLE);
    	}else{
    		MasonryView.textView.setVisibility(View.GONE);
    		UILUtils.displayImage(Collect.get(position).getUrl(), MasonryView.imageView);
    	}
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            MasonryView.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than at bind time, so it stays
                    // correct after inserts or removals.
                    int pos = MasonryView.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(MasonryView.imageView, pos);
                }
            });

            MasonryView.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = MasonryView.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(MasonryView.imageView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Collect.size();
    }

    public static class MasonryView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public MasonryView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.masonry_item_img);
            textView = (TextView) itemView.findViewById(R.id.masonry_item_title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(context);
            // 每行三列，扣除间距后平分屏幕宽度
            width = (width-18)/3;
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams); // 使设置好的布局参数应用到控件
        }
    }

    // 增加数据
    public void addData(int position) {
        // Only notifies, so the item must already be in Collect at this position or the count and
        // the view disagree.
        notifyItemInserted(position);
    }

    // 删除数据
    public void removeData(int position) {
        // The list is changed before notifying, because getItemCount reads its size.
        Collect.remove(position);
        notifyItemRemoved(position);
    }
}
