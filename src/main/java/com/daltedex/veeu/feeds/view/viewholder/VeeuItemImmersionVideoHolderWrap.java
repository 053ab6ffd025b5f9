/*
 * Variant of the immersion video holder that shows the read control instead of the comment control
 * and turns following and title-to-comment navigation into no-ops. The options button opens a
 * dialog menu whose delete action removes the item from the adapter.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.widget.ReportingPopupWindow;
import com.daltedex.veeu.imppersion.VeeuItemImmersionVideoHolder;
import com.daltedex.veeu.imppersion.VideoListImmersionActivity;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.report.DialogManager;
import com.daltedex.veeu.util.ContextUtil;

public class VeeuItemImmersionVideoHolderWrap extends VeeuItemImmersionVideoHolder {

    protected ReportingPopupWindow popupWindow;
    protected Activity activity;

    public VeeuItemImmersionVideoHolderWrap(View itemView, RecyclerView.Adapter adapter, VideoListImmersionActivity.ImmersionListView recyclerView) {
        super(itemView, adapter, recyclerView);
        // Resolves the hosting Activity from the item view once, at construction.
        activity = ContextUtil.getActivityFromView(itemView);
    }

    @Override
    public void initView() {
        super.initView();
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }

    @Override
    protected void follow(TextView v) {
        //not doing anything;
    }

    @Override
    protected void gotoCommentFromTitle() {
        //do nothing
    }

    @Override
    protected void options(ImageView v) {
        // Returns without showing anything when there is no bound item, no anchor view or no post
        // bean.
        if (videoItem == null || v == null) return;
        final VeeuPostBean articleBean = videoItem.getPostBean();
        if (articleBean == null) return;
        showWindow(v, articleBean.getDoc_id());
    }

    /**
     * The delete callback captures the anchor view and removes this holder's item when the dialog
     * reports a deletion.
     */
    protected void showWindow(final View v, final String docId) {
        DialogManager.showDialogMenuWrap(v, docId, new DialogManager.IOnDeleteCallback() {
            @Override
            public void onDelete() {
                removeItem(v);
            }
        });
    }

    /**
     * Passes the holder's adapter position minus one to FeedsListAdapter.remove, so the adapter's
     * index sits one below the holder position; the cast requires mAdapter to be a
     * FeedsListAdapter, and with no position (NO_POSITION, -1) the value passed is -2.
     */
    protected void removeItem(View v) {
        ((FeedsListAdapter) mAdapter).remove(getAdapterPosition() - 1);
    }
}
