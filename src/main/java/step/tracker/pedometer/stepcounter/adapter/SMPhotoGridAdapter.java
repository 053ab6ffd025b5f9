/*
 * Shows a list of SimpleFileInfo entries as a RecyclerView grid of square images loaded with
 * Glide. An optional header view takes the first position and an optional footer takes the last.
 * When a header is set, adapter positions are one ahead of indexes into items. Each item cell
 * carries its file info and data index as view tags and shares one click listener, which reports
 * taps to the SMItemClickListener. While the ScrollStateFetchListener reports fast scrolling,
 * cells show a placeholder instead of loading images.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.SMItemClickListener;
import step.tracker.pedometer.stepcounter.utils.SimpleFileInfo;
import step.tracker.pedometer.stepcounter.widget.SquareImageView;

public class SMPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SMPhotoGridAdapter";
    /**
     * Holder for a normal photo cell; the item_picture_select layout must contain a
     * SquareImageView with id iv_photo.
     */
    private static class MyHolder extends RecyclerView.ViewHolder {

        protected SquareImageView imageView;

        public MyHolder(View view) {
            super(view);
            imageView = (SquareImageView) view.findViewById(R.id.iv_photo);
        }
    }

    /**
     * Can become null through the constructor or setData. getItemCount then reports 0, so the
     * header and footer are hidden as well.
     */
    private List<SimpleFileInfo> items = new ArrayList<>();
    /**
     * Package-private so the shared click listener can read it when a cell is tapped.
     */
    SMItemClickListener<SimpleFileInfo> itemClickListener;
    private ScrollStateFetchListener scrollStateFetchListener;
    /**
     * Loaded on the first fast-scroll bind and reused for every later placeholder.
     */
    private Drawable placeholderDrawable;

    private Context context;
    private LayoutInflater inflater;

    public SMPhotoGridAdapter(Context context) {
        // Starts with a null list, so the grid stays empty until setData is called.
        this(context, null);
    }

    public SMPhotoGridAdapter(Context context, List<SimpleFileInfo> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<SimpleFileInfo> items) {
        setData(items,true);
    }

    /**
     * Passing false lets the caller issue its own, narrower notify. The list is held by reference,
     * so later changes to it show on the next bind.
     */
    public void setData(List<SimpleFileInfo> items,boolean isNotifyDataSetChanged) {
        this.items = items;
        if (isNotifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public List<SimpleFileInfo> getData() {
        return items;
    }

    //头部View
    private View headerView = null;
    //尾部View
    private View footerView = null;

    public final static int TYPE_HEADER = 0;  //说明是带有Header的
    public final static int TYPE_ITEM = 1;    //说明是不带有header和footer的
    public final static int TYPE_FOOTER = 2;  //说明是带有footer的

    /**
     * Example with a header, a footer and 3 items: the count is 5, position 0 is the header, 4 is
     * the footer, and 1 to 3 are items.
     */
    @Override
    public int getItemViewType(int position) {
        //第一个item应该加载Header
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        //最后一个,应该加载Footer
        if (position == getItemCount() - 1 && footerView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Uses a full refresh because adding or removing a header shifts every item position.
     */
    public void setHeaderView(View headView) {
        headerView = headView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * viewType comes from getItemViewType, so header and footer types only arrive while those
     * views are set.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        if (viewType == TYPE_HEADER && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {};
        }
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new RecyclerView.ViewHolder(footerView) {};
        }
        if (viewType == TYPE_ITEM) {
            MyHolder viewHolder = new MyHolder(inflater.inflate(R.layout.item_picture_select, parent, false));
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //一开始判断是否增加头部View
        if (position == 0 && headerView != null) {
            return;
        }
        //判断是否应该增加底部View

        if (position == getItemCount() - 1 && footerView != null) {
            return;
        }

        //如果有头部，应该减去头部的位置
        if (headerView != null)
            position--;

        if (holder instanceof MyHolder) {
            // The position tag is the data index, not the adapter position, and it is what the
            // click listener reports.
            holder.itemView.setOnClickListener(onClickListener);
            SimpleFileInfo item = items.get(position);
            holder.itemView.setTag(R.id.key_first, item);
            holder.itemView.setTag(R.id.key_second, position);
            // Clearing the pending Glide request keeps an earlier load from landing in this
            // recycled view after the placeholder is shown.
            if (scrollStateFetchListener != null && scrollStateFetchListener.isFastScrolling()) {
                if (placeholderDrawable == null) {
                    placeholderDrawable = context.getResources().getDrawable(R.drawable.bg_round_rect_white);
                }
                Glide.clear(((MyHolder) holder).imageView);
                ((MyHolder) holder).imageView.setImageDrawable(placeholderDrawable);
            } else {
                Glide.with(context).load(item.getFileName()).into(((MyHolder)holder).imageView);
            }
        }
    }

    /**
     * One listener instance is shared by all cells; it tells them apart only by their tags.
     */
    private View.OnClickListener onClickListener = new SMPhotoGridAdapter$3(this);

    @Override
    public int getItemCount() {

        if (items == null) {
            return 0;
        }

        int count = items.size();

        // For example, 3 items with a header and no footer give 4.
        if (headerView != null) {
            count++;
        }

        if (footerView != null) {
            count++;
        }
        return count;
    }

    public void setItemClickListener(SMItemClickListener<SimpleFileInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Queried on every item bind to choose between a placeholder and a real image load.
     */
    public interface ScrollStateFetchListener {
        boolean isFastScrolling();
    }

    public void setScrollStateFetchListener(ScrollStateFetchListener scrollStateFetchListener) {
        this.scrollStateFetchListener = scrollStateFetchListener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered grids are affected. The header and footer span all columns, and the else
        // branch resets recycled item views to a single column.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (holder.getItemViewType() == TYPE_HEADER
                    || holder.getItemViewType() == TYPE_FOOTER) {
                p.setFullSpan(true);
            }else {
                p.setFullSpan(false);
            }
        }
    }
}
