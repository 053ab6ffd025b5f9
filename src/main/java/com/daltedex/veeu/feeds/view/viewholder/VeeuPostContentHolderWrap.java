/*
 * Wraps the feed's video post row with an options menu, row removal and the tap logic for play and
 * immersion. The constructor resolves the hosting activity once. gotoImmersion later uses it as
 * the page name in tracking and to launch full screen. The first tap on an idle video stops the
 * adapter's active player and starts this one. A tap while it is playing or paused opens the
 * full-screen immersion page instead. Holder positions are one greater than data indices, so each
 * lookup subtracts one.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.ReportingPopupWindow;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.report.DialogManager;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

public class VeeuPostContentHolderWrap extends VeeuPostContentHolder implements IViewHolder {

    protected Activity activity;
    protected ReportingPopupWindow popupWindow;

    public VeeuPostContentHolderWrap(View itemView, RecyclerView.Adapter adapter, VeeuConstant.FeedsType type) {
        super(itemView, adapter);
        activity = ContextUtil.getActivityFromView(itemView);
    }


    protected void showWindow(View anchor,String bean) {
        // When the menu reports a delete, the callback removes this row.
        DialogManager.showDialogMenuWrap(anchor, bean, new DialogManager.IOnDeleteCallback() {
            @Override
            public void onDelete() {
                removeItem(anchor);
            }
        });
    }

    protected void removeItem(View anchor) {
        FeedsListAdapter adapter = (FeedsListAdapter) mAdapter;
        // The holder position minus one is the data index: a holder at position 3 removes data
        // entry 2.
        adapter.remove(getAdapterPosition() - 1);
    }

    @Override
    public void initView() {
        super.initView();
        // The read count is shown and the comment count is hidden.
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }
    @Override
    protected void gotoCommentFromTitle(View view) {
        // Title taps take the same play-or-immersion path as taps on the video.
        gotoImmersion(view);
    }

    @Override
    void gotoImmersion(View view) {
        // The layout position minus one gives the data index, so layout position 1 reads entry 0.
        int pos = getLayoutPosition() - 1;
        // A non-video entry makes one of the casts throw, and the catch below swallows it, so the
        // tap does nothing.
        try {
            FeedsListAdapter adapter = (FeedsListAdapter) getAdapter();
            VeeuVideoItem videoItem = (VeeuVideoItem) adapter.getData().get(pos);
            // If the player is neither playing nor paused, this tap starts playback instead of
            // opening immersion.
            if (!mVideoPlayer.isPlayingOrPause()) {
                // 先取消上一个被点击的视频
                VideoPlayer activePlayer = ((FeedsListAdapter) mAdapter).getActivePlayer();
                if (activePlayer != null) {
                    // The stop is reported before cancelPlay, so the tracker gets the old player's
                    // play info while it is still set.
                    VeeuApplicationTracker.getIns().clickToStopPlay(DocDataProvider.getDocData(activePlayer.getVideoItem()),
                            activity.getClass().getName(), activePlayer.getPlayInfo(), System.currentTimeMillis());
                    activePlayer.cancelPlay();
                }
                // 然后再开始播放自己
                VeeuApplicationTracker.getIns().clickToStartPlay(DocDataProvider.getDocData(videoItem),
                        activity.getClass().getName(), System.currentTimeMillis());
                mVideoPlayer.onPlayStateIconClicked();
            } else {
                MonitorAssist.videoClickEvent(ContextUtil.getActivityFromView(mVideoPlayer), mVideoPlayer.getTag(), System.currentTimeMillis());
                TLog.i(getClass().getSimpleName(), "mVideoPlayer clicked");
                // The adapter is told about the click, and the item is marked as selected before
                // the immersion page opens.
                adapter.onItemHolderClick(this);
                videoItem.setSelected(true);
                VeeuConstant.FeedsType pageType = videoItem.getPageType();
                // 列表页类型映射为对应的相关页类型
                if (VeeuConstant.FeedsType.CHANNEL.toString().equals(pageType.toString())) {
                    pageType = VeeuConstant.FeedsType.RELATED_CHANNEL;
                } else if (VeeuConstant.FeedsType.FOR_YOU.toString().equals(pageType.toString())) {
                    pageType = VeeuConstant.FeedsType.RELATED_FOR_YOU;
                }
                VeeuIntentMaker.goFullScreenImmersion(activity, videoItem, pageType);
                VeeuApplicationTracker.getIns().clickToImmersion(DocDataProvider.getDocData(videoItem),
                        activity.getClass().getName(), System.currentTimeMillis());
            }
        } catch (ClassCastException e) {// 非视频条目不处理
        }
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // The item goes into a static field shared by all rows, so it always holds the last row
        // that was bound.
        TaskAdapter.veeuVideoItem = this.item;
    }

    @Override
    void options(ImageView view) {
        // It returns without any message when the item, the view or the post bean is null.
        // Otherwise the doc id goes to showWindow, which subclasses can replace.
        if (item == null || view == null) {
            return;
        }
        VeeuPostBean bean = item.getPostBean();
        if(bean == null) return;

        showWindow(view,bean.getDoc_id());
    }
}
