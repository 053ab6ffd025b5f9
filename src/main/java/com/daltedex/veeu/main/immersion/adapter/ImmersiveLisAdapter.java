/*
 * Backs a RecyclerView with a list of feed items that is created on first add, where each item
 * supplies its own view type and draws itself into a holder. Holders come from the injected
 * IViewHolder factory, or are empty Space holders when no factory was given, and the adapter
 * passes itself to them as both click and player listener. Events the holders report come back
 * here and are forwarded to the listeners set through setVideoPlayerCallback and
 * setVideoItemClickListener. The add and addAll methods only change the list, while remove also
 * notifies the RecyclerView and the position listener.
 */
package com.daltedex.veeu.main.immersion.adapter;

import android.app.Activity;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.player.IVideoItemClickListener;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveLisAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements IVideoItemClickListener,IVideoPlayerCallbackListener {
    /**
     * Stays null until the first add or addAll, and every reader checks for null, so an unfilled
     * adapter reports zero items.
     */
    private List<FeedsBaseItem> videoList;
    private Activity mActivity;
    protected BaseRecyclerViewAdapter.OnPositionChangedListener positionChangedListener;
    private IVideoPlayerCallbackListener videoPlayerCallback;
    private IVideoItemClickListener videoItemClickListener;
    private IViewHolder iviewHolder;
    private VeeuConstant.FeedsType mFeedsType;


    /**
     * iViewHolder may be null, in which case every row is created as an empty Space placeholder.
     */
    public ImmersiveLisAdapter(Activity activity, VeeuConstant.FeedsType feedsType ,IViewHolder iViewHolder) {
        this.mActivity = activity;
        this.mFeedsType = feedsType;
        this.iviewHolder = iViewHolder;
    }

    public VeeuConstant.FeedsType getmFeedsType() {
        return mFeedsType;
    }

    public void setVideoPlayerCallback(IVideoPlayerCallbackListener videoPlayerCallback) {
        this.videoPlayerCallback = videoPlayerCallback;
    }


    public void setVideoItemClickListener(IVideoItemClickListener videoItemClickListener) {
        this.videoItemClickListener = videoItemClickListener;
    }


    public void setPositionChangedListener(BaseRecyclerViewAdapter.OnPositionChangedListener positionChangedListener) {
        this.positionChangedListener = positionChangedListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (iviewHolder != null) {
            // Passing this adapter as the listener routes holder events through the forwarding
            // methods below.
            return iviewHolder.createViewHolder(viewType, viewGroup, this);
        } else {
            // for placeholder / template
            return new DefaultViewHolder(new Space(viewGroup.getContext()), this);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {

        // Positions past the end of the list are left unbound rather than throwing.
        if (videoList != null && videoList.size() > position) {
            render(getItemViewType(position), position, baseViewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a negative index, an index past the end or a missing list, so callers
        // never get an index exception here.
        if (videoList != null && position >= 0 && videoList.size() > position) {
            return videoList.get(position).getItemViewType();
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Stamps the adapter's feed type onto video and ad items before each bind, so an item shared
     * between feeds renders for the feed that is showing it now.
     */
    private void render(int type, int position, BaseViewHolder viewHolder) {

        FeedsBaseItem item = getData().get(position);
        if (item instanceof VeeuVideoItem) {
            ((VeeuVideoItem) item).setPageType(mFeedsType);
        }
        if (item instanceof AdNativeItem) {
            ((AdNativeItem) item).setType(mFeedsType);
        }
        item.render(mActivity, viewHolder, position);
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method to show
     * the new row.
     */
    public void add(FeedsBaseItem item) {
        if (videoList != null) {
            videoList.add(item);
        } else {
            videoList = new ArrayList<>();
            videoList.add(item);
        }
    }

    /**
     * The index follows ArrayList rules, so on a list that does not exist yet only index 0 is
     * accepted.
     */
    public void add(int index, FeedsBaseItem item) {
        if (videoList != null) {
            videoList.add(index, item);
        } else {
            videoList = new ArrayList<>();
            videoList.add(index, item);
        }
    }

    public void addAll(List<FeedsBaseItem> list) {
        if (videoList != null) {
            videoList.addAll(list);
        } else {
            videoList = new ArrayList<>();
            videoList.addAll(list);
        }
    }

    public ArrayList<FeedsBaseItem> getData() {
        return (ArrayList<FeedsBaseItem>) videoList;
    }


    /**
     * When no list exists yet, the items become the new list starting at position 0.
     */
    public void addAll(int index, List<FeedsBaseItem> list) {
        if (videoList != null) {
            videoList.addAll(index, list);
        } else {
            videoList = new ArrayList<>();
            videoList.addAll(list);
        }
    }

    /**
     * Indexes outside 0 to size-1 are ignored. The item is deactivated before it leaves the list,
     * and the full data-set refresh after notifyItemRemoved makes the holders below rebind with
     * their new positions. For example, remove(3) drops the fourth item and then calls
     * positionChanged(3).
     */
    public void remove(int index) {

        if (videoList != null && videoList.size() > index && index > -1) {

            FeedsBaseItem item = videoList.get(index);
            item.deActivate();

            videoList.remove(index);
            notifyItemRemoved(index);
            notifyDataSetChanged();
            if (positionChangedListener != null) {
                positionChangedListener.positionChanged(index);
            }
        }
    }

    /**
     * Player events are passed straight to videoPlayerCallback, so it must be set before any
     * holder starts playback.
     */
    @Override
    public void onStartPlay(int index) {
        videoPlayerCallback.onStartPlay(index);
    }

    @Override
    public void onPrepared(int index, int duration) {
        videoPlayerCallback.onPrepared(index, duration);
    }

    @Override
    public void onAutoCompletion(int index, int progress) {
        videoPlayerCallback.onAutoCompletion(index, progress);
    }

    @Override
    public void onCompletion(int index, int progress) {
        videoPlayerCallback.onCompletion(index, progress);
    }

    /**
     * Entering full screen is not forwarded, and buffer events are not forwarded either.
     */
    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onError(int index, int progress) {
        videoPlayerCallback.onError(index, progress);
    }

    @Override
    public void onRestoreFromFullScreen(int index, int progress, boolean isRestore) {
        videoPlayerCallback.onRestoreFromFullScreen(index, progress, isRestore);
    }

    @Override
    public void onTouchVideoPlayer(int index, int progress) {
        videoPlayerCallback.onTouchVideoPlayer(index, progress);
    }

    /**
     * Clicks on next are forwarded to videoItemClickListener, so it must be set before holders are
     * bound.
     */
    @Override
    public void onClickNext(int index) {
        videoItemClickListener.onClickNext(index);
    }

    @Override
    public void onBufferStart(int index, long buffered, long total) {

    }

    @Override
    public void onBufferEnd(int index, long buffered, long bPercent, long total) {

    }
}
