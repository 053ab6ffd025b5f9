/*
 * Keeps a feed screen's refresh icon, top bar and bar title in step with a FeedsListView by acting
 * as its state listener. show() registers it. The refresh callbacks then show the icon on prepare,
 * spin it on start, and stop and hide it on complete or end. After a completed refresh the bar
 * title is copied from a row in the list. onDestroy unregisters and drops every view reference.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.TLog;

public class ListViewPartner implements FeedsListView.onFeedsListViewListener {
    private static final String TAG = "ListViewPartner";

    private int titleId;

    private FeedsListView listView;
    private View refreshIcon;
    private ViewGroup topBar;
    private TextView barTitle;

    public ListViewPartner(FeedsListView listView, View refreshIcon,
                           ViewGroup topBar, TextView barTitle, int titleId) {
        super();
        this.listView = listView;
        this.refreshIcon = refreshIcon;
        this.topBar = topBar;
        this.barTitle = barTitle;
        this.titleId = titleId;
    }

    public void show() {
        if (listView != null) {
            listView.setOnFeedsListViewStateChangeListener(this);
        } else {
            TLog.e(TAG, "listView is null....");
        }
    }

    private void startRefreshing(View refreshIcon) {
        AnimationUtil.rotateView(refreshIcon);
    }

    private void showRefreshIcon(View refreshIcon) {
        // Avoids a redundant visibility change when the icon is already shown.
        if (refreshIcon != null && refreshIcon.getVisibility() != View.VISIBLE) {
            refreshIcon.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefreshIcon(View refreshIcon) {
        // Rotation is stopped before the icon is hidden.
        AnimationUtil.stopRotateView(refreshIcon);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the text of the view with titleId from the recycler's second attached child into
     * barTitle. getChildAt(1) indexes the child views currently laid out, not the adapter
     * position. A titleId of 0 turns this off, and a missing view at any step just returns.
     */
    private void setPersonNameInTopBar(FeedsListView listView, TextView barTitle, int titleId){
        if (titleId == 0){
            return;
        }
        if(listView == null){
            return;
        }
        ViewGroup viewGroup = listView.getRecyclerView();
        if (viewGroup == null){
            return;
        }
        View targetView = viewGroup.getChildAt(1);
        if (targetView == null){
            return;
        }
        TextView textView = (TextView) targetView.findViewById(titleId);
        if (textView != null) {
            barTitle.setText(textView.getText().toString());
        }
    }
    @Override
    public void getFirstVisibleItemIndex(int index) {

    }


    @Override
    public void onRefreshComplete(int status, String msg, FeedsBaseItem data) {
        hideRefreshIcon(refreshIcon);
        setPersonNameInTopBar(listView, barTitle, titleId);
    }

    @Override
    public void onRefreshPrepared() {
        showRefreshIcon(refreshIcon);
    }

    @Override
    public void onRefreshEnd() {
        hideRefreshIcon(refreshIcon);
    }

    @Override
    public void onRefreshStarted() {
        startRefreshing(refreshIcon);
    }

    @Override
    public boolean onFeedsItemClick(int itemIndex, FeedsBaseItem feedItem) {
        return false;
    }

    @Override
    public void onTopBarShow(float alpha) {
        // topBar's opacity follows whatever alpha the list reports.
        topBar.setAlpha(alpha);
    }

    /**
     * Unregisters first so the list stops calling back, then clears the references; a later show()
     * logs an error instead of registering.
     */
    public void onDestroy(){
        if(null != listView) {
            listView.setOnFeedsListViewStateChangeListener(null);
            listView = null;
        }
        refreshIcon = null;
        topBar = null;
        barTitle = null;
    }
}
