/*
 * Adapts a list of FeedsBaseItem entries to RecyclerView rows for the video banner. Each item
 * picks its own view type and renders itself into the holder; type 11 gets a video banner holder
 * and every other type gets an empty placeholder. Video items are stamped with the adapter's feeds
 * type on every bind. Player events raised by the video holders come back through the on* methods
 * and are relayed to one optional listener. Rows are added through addItemsInQueue, removed with
 * remove, and cleared with clearExcept.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

public class BiuVideoBannerAdapter extends BaseRecyclerViewAdapter<BaseViewHolder, FeedsBaseItem> {

    private static final String TAG = "BiuVideoBannerAdapter";
    private Context mContext;
    private IVideoPlayerCallbackListener mVideoPlayerCallbackListener;
    /**
     * Copied onto each VeeuVideoItem at bind time, so every video row in this adapter reports the
     * same page type.
     */
    private VeeuConstant.FeedsType mFeedsType;

    public BiuVideoBannerAdapter(Context context, VeeuConstant.FeedsType feedsType) {
        super(new ArrayList<>());
        mContext = context;
        mFeedsType = feedsType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Only view type 11 inflates the video banner layout; any other type yields a zero-content
        // Space, so unsupported items take up a row but show nothing.
        switch (viewType) {
            case 11:
                View videoView = getlayoutInflater(parent).inflate(R.layout.biu_video_banner_plugin_item, parent, false);
                holder = new VideoBannerViewHolder(videoView, this);
                break;
            default:
                Space space = new Space(parent.getContext());
                holder = new DefaultViewHolder(space, this);
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The item renders itself into the holder; the adapter only sets the page type first, so
        // render sees the current feeds type.
        FeedsBaseItem item = mDatas.get(position);
        if (item instanceof VeeuVideoItem) {
            VeeuVideoItem videoItem = (VeeuVideoItem) item;
            videoItem.setPageType(mFeedsType);
        }
        item.render(mContext, holder, position);
    }

    LayoutInflater getlayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself, so an item must return 11 here to get the
        // video layout from onCreateViewHolder.
        return mDatas.get(position).getItemViewType();
    }

    public void addItemsInQueue(ArrayList<FeedsBaseItem> items, String actionFlag) {
        this.mDatas.iterator();

        // An actionFlag of "2", in any letter case, puts the batch at the front; any other value,
        // including null, appends it. No change notification is sent here.
        if ("2".equalsIgnoreCase(actionFlag)) {
            this.mDatas.addAll(0, items);
        } else {
            this.mDatas.addAll(this.mDatas.size(), items);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onItemHolderClick(RecyclerView.ViewHolder holder) {
        // Reports the holder's layout position and item id to the click listener. With no listener
        // set, debug builds throw so the missing wiring shows up, and other builds ignore the
        // click.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getLayoutPosition(),
                    holder.getItemId());
        } else if (TLog.DBG) {
            throw new IllegalStateException("please call setOnItemClickListener on viewHolder");
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addVideoPlayerCallback(IVideoPlayerCallbackListener listener) {
        mVideoPlayerCallbackListener = listener;
    }

    /**
     * Each relay method drops the event when no listener is set, so holders can call these at any
     * time.
     */
    public void onStartPlay(int pos) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onStartPlay(pos);
        }
    }

    public void onPrepared(int mDuration, int pos) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onPrepared(mDuration, pos);
        }
    }

    public void onAutoCompletion(int mDuration, int pos) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onAutoCompletion(mDuration, pos);
        }
    }

    public void onCompletion(int mDuration, int pos) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onCompletion(mDuration, pos);
        }
    }

    public void onError(int mDuration, int pos) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onError(mDuration, pos);
        }
    }

    public void onRestoreFromFullScreen(int currentTime, int mDuration, boolean mIsComplete) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onRestoreFromFullScreen(currentTime, mDuration, mIsComplete);
        }
    }

    @Override
    public void remove(int position) {
        TLog.i(TAG, "removeData(pos = [%s])", position);
        // Positions at or beyond the current size are ignored, and nothing is notified.
        if (mDatas != null && mDatas.size() > position) {
            mDatas.get(position).deActivate(); //对于Adapter中的item，remove时就需要反激活。
            mDatas.remove(position);

            // Notifications use the removed position and the new size; with 5 items and position 2
            // removed, removal is reported at 2 and the 2 following rows are marked changed.
            int previousItemCount = position;
            int currentSize = mDatas.size();

            // will trigger ViewHolder.onBindViewHolder(holder,position)
            notifyItemRemoved(previousItemCount);
            // When the last row is removed, position equals the new size and no rows follow, so
            // the range-change call is skipped.
            if (previousItemCount != currentSize) {
                notifyItemRangeChanged(previousItemCount, currentSize - previousItemCount);
            }

            // The listener receives the removed index, which now points at the item that moved up
            // into that slot, if there is one.
            if (null != positionChangedListener) {
                positionChangedListener.positionChanged(position);
            }
        }
    }

    @Override
    public void clearExcept() {
        // Keeps only the leading items up to, but not including, the first VeeuVideoItem;
        // everything after it is dropped, video or not. For example, [A, V1, B, V2] becomes [A],
        // and a list starting with a video item becomes empty. No notification is sent.
        if (mDatas != null) {
            ArrayList<FeedsBaseItem> remainItems = new ArrayList<>();
            for (FeedsBaseItem item : mDatas) {
                if (item instanceof VeeuVideoItem) {
                    break;
                }
                remainItems.add(item);
            }
            mDatas.clear();
            mDatas.addAll(remainItems);
        } else {
            // A null list is replaced with an empty one, so later calls can use mDatas without a
            // null check.
            mDatas = new ArrayList<>();
        }
    }
}
