/*
 * Backs a RecyclerView feed with a list of FeedsBaseItem. Holder creation is delegated to an
 * IViewHolder factory, view types come from the items, and binding stamps each video or ad item
 * with this adapter's feeds type before the item renders itself into the holder. Video player
 * events arriving here are relayed to one registered listener, and the currently active player is
 * kept for callers.
 */
package com.daltedex.veeu.feeds.view.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

public class FeedsListAdapter extends BaseRecyclerViewAdapter<BaseViewHolder, FeedsBaseItem> {

    public static final String TAG = "FeedsListAdapter";

    /**
     * Factory for view holders; while it is null, every row becomes an empty Space placeholder.
     */
    private IViewHolder iViewHolder;

    /**
     * Pushed into each video and ad item every time it is bound.
     */
    private VeeuConstant.FeedsType mFeedsType;

    private Context mContext;

    /**
     * Only stored and returned through the getter and setter; nothing else in this adapter reads
     * it.
     */
    private VideoPlayer activePlayer;

    /**
     * Single receiver for the forwarded player events; a later addVideoPlayerCallback replaces it,
     * and each forwarder does nothing while it is null.
     */
    private IVideoPlayerCallbackListener mVideoPlayerCallbackListener;

    public FeedsListAdapter(Context pContext, VeeuConstant.FeedsType pFeedsType, IViewHolder pIViewHolder) {
        super(new ArrayList<FeedsBaseItem>());
        mContext = pContext;
        mFeedsType = pFeedsType;
        iViewHolder = pIViewHolder;
    }

    public VideoPlayer getActivePlayer() {
        return activePlayer;
    }

    public void setActivePlayer(VideoPlayer pVideoPlayer) {
        activePlayer = pVideoPlayer;
    }

    @Override
    public void onItemHolderClick(RecyclerView.ViewHolder holder) {
        if (onItemClickListener != null) {
            // The view type, not the adapter position, decides the routing: types 0, 12, 10 and
            // 100 go to onClickRefresh and skip the base handling, while other types, or a missing
            // listener, fall through to super. Type 0 is also what getItemViewType returns for a
            // null entry.
            int pos = holder.getItemViewType();
            if (pos == 0
                    || pos == 12
                    || pos == 10
                    || pos == 100
            ) {
                onItemClickListener.onClickRefresh();
                return;
            }
        }
        super.onItemHolderClick(holder);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (iViewHolder != null) {
            return iViewHolder.createViewHolder(viewType, parent, this);
        }
        final Space space = new Space(parent.getContext());
        return new DefaultViewHolder(space, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Video and ad items receive the feeds type just before render so render sees it; a null
        // entry is skipped instead of rendered.
        FeedsBaseItem iItem = mDatas.get(position);
        if (iItem instanceof VeeuVideoItem) {
            ((VeeuVideoItem) iItem).setPageType(mFeedsType);
        }
        if (iItem instanceof AdBaseItem) {
            ((AdBaseItem) iItem).setType(mFeedsType);
        }
        if (iItem != null) {
            iItem.render(mContext, holder, position);
        }
    }

    LayoutInflater getlayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public int getItemViewType(int position) {

        FeedsBaseItem item = this.mDatas.get(position);
        // A null entry maps to view type 0, which onItemHolderClick routes to refresh.
        if (item == null) {
            return 0;
        }
        return item.getItemViewType();
    }

    public void addItemsInQueue(ArrayList<FeedsBaseItem> itemList, String pageType) {
        this.mDatas.iterator();

        // Page type "2" or "0" prepends the batch and any other value, null included, appends it;
        // for example, existing [A, B] plus [C] with "0" gives [C, A, B]. No change notification
        // is sent here.
        if ("2".equalsIgnoreCase(pageType) || "0".equalsIgnoreCase(pageType)) {
            mDatas.addAll(0, itemList);
        } else {
            mDatas.addAll(mDatas.size(), itemList);
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void addVideoPlayerCallback(IVideoPlayerCallbackListener pCallback) {
        mVideoPlayerCallbackListener = pCallback;
    }

    public void onStartPlay(int position) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onStartPlay(position);
        }
    }

    public void onPrepared(int position, int orientation) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onPrepared(position, orientation);
        }
    }

    public void onAutoCompletion(int currentPosition, int duration) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onAutoCompletion(currentPosition, duration);
        }
    }

    public void onCompletion(int currentPosition, int duration) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onCompletion(currentPosition, duration);
        }
    }

    public void onError(int currentPosition, int duration) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onError(currentPosition, duration);
        }
    }

    public void onRestoreFromFullScreen(int currentPosition, int duration, boolean isPlaying) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onRestoreFromFullScreen(currentPosition, duration, isPlaying);
        }
    }

    public void onTouchVideoPlayer(int currentPosition, int duration) {
        if (mVideoPlayerCallbackListener != null) {
            mVideoPlayerCallbackListener.onTouchVideoPlayer(currentPosition, duration);
        }
    }

    @Override
    public void remove(int pos) {
        TLog.i(TAG, "removeData(pos = [%s])", pos);
        if (pos < 0) {
            return;
        }

        // The item is deactivated before it leaves the list. Notifications use pos + 1 and size +
        // 1, one above the mDatas indexes: removing index 2 from five items leaves four, notifies
        // removal at 3 and a change of 5 - 3 = 2 items from 3; when the last item is removed the
        // two values match and the range call is skipped.
        if (mDatas != null && mDatas.size() > pos) {
            mDatas.get(pos).deActivate();
            mDatas.remove(pos);
            int pos_new = pos + 1;
            int count_new = mDatas.size() + 1;
            notifyItemRemoved(pos_new);
            if (pos_new != count_new) {
                notifyItemRangeChanged(pos_new, (count_new - pos_new));
            }

            if (positionChangedListener != null) {
                positionChangedListener.positionChanged(pos);
                positionChangedListener.onItemRemain(mDatas.size());
            }
        }
    }

    @Override
    public void clearExcept() {
        if (mDatas != null) {
            ArrayList<FeedsBaseItem> tempList = new ArrayList<FeedsBaseItem>();
            // Copies items from the front only up to the first clearable one; that item and
            // everything after it are dropped, even non-clearable ones, so [A, clearable B, C]
            // becomes [A]. A null list becomes an empty one, and no change notification is sent.
            for (FeedsBaseItem item : mDatas) {
                if (item.isClearable()) {
                    break;
                }
                tempList.add(item);
            }
            mDatas.clear();
            mDatas.addAll(tempList);
        } else {
            mDatas = new ArrayList<>();
        }
    }
}
