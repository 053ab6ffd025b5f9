/*
 * Picks which feed item in a RecyclerView should be the active video. calculateActiveItem maps a
 * visible range of adapter positions onto indices in the held data list. It asks each qualifying
 * item how much of its video_player view, or else its whole item view, is on screen.
 * getMostProperItem then chooses the video item with the highest positive percentage, or null if
 * there is none.
 */
package com.daltedex.veeu.util.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is for calculating the active item among the visible items of a list.
 */

public class ListVisibilityCalculator {
    private static final int ACTIVE_LIST_ITEM_VISIBILITY_PERCENTS = 90;
    /**
     * Held by reference as passed to the constructor or setData; its indices are adapter positions
     * shifted down by one.
     */
    private List<? extends FeedsBaseItem> mData = new ArrayList<>();
    private String TAG = "ListVisibilityCalculator";

    public ListVisibilityCalculator(List<? extends FeedsBaseItem> data) {
        mData = data;
    }

    public void setData(ArrayList<? extends FeedsBaseItem> data) {
        mData = data;
        TLog.i(getClass().getSimpleName(), "setData()");
    }

    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    /**
     * start and end are adapter positions; returns null when no video item in that range shows any
     * part of its measured view.
     */
    public FeedsBaseItem calculateActiveItem(RecyclerView items, int start, int end) {
        List<Pair<FeedsBaseItem, Integer>> allPercent = new ArrayList<>();
        // Example: start 0 and end 3 give data indices 0 to 2, since position 0 clamps to 0 rather
        // than -1.
        int startIndex = convertIndexToIndexInInnerAdapter(start);
        int stopIndex = convertIndexToIndexInInnerAdapter(end);
        try {
            // The size check keeps the loop inside the data list when the range reaches past its
            // end.
            for (int i = startIndex; i <= stopIndex && i < mData.size(); i++) {
                FeedsBaseItem feedsBaseItem = mData.get(i);
                if (!feedsBaseItem.isValidForVisibilityCalculate()) {
                    continue;//站位的不要
                }
                int adapterIndex = convertIndexInInnerAdapterToIndex(i);
                // Positions without a laid-out holder return null here and are skipped.
                RecyclerView.ViewHolder positionViewHolder = items.findViewHolderForAdapterPosition(adapterIndex);
                if (positionViewHolder != null) {
                    View targetView = positionViewHolder.itemView.findViewById(R.id.video_player);
                    if(targetView == null){
                        Log.d(TAG,"index="+i+",no view id:video_player ~~~");
                    }
                    // Falls back to the whole item view, so items without a player view are still
                    // measured.
                    targetView = targetView != null ? targetView : positionViewHolder.itemView;
                    int visibilityPercents = feedsBaseItem.getVisibilityPercents(targetView);
                    if(visibilityPercents > 0) {
                        allPercent.add(new Pair<FeedsBaseItem,Integer>(feedsBaseItem, visibilityPercents));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan early, but the percentages gathered so far are still
            // ranked.
            if (TLog.DBG) e.printStackTrace();
        }
        return getMostProperItem(allPercent);
    }

    /**
     * Strict greater-than means the earlier item wins a tie; non-video items are ignored even when
     * they are more visible.
     */
    private FeedsBaseItem getMostProperItem(List<Pair<FeedsBaseItem, Integer>> allPercent) {
        int size = allPercent.size();
        if (size == 0) {
            return null;
        }
        FeedsBaseItem mostItem = null;
        int mostPercents = 0;
        Iterator<Pair<FeedsBaseItem, Integer>> iterator = allPercent.iterator();
        while (iterator.hasNext()){
            Pair<FeedsBaseItem, Integer> next = iterator.next();
            FeedsBaseItem feedsBaseItem = next.first;
            Integer percents = next.second;
            if( percents > mostPercents) {
               boolean isVideoItem = feedsBaseItem instanceof VeeuVideoItem;
               if(isVideoItem) {
                   mostPercents = percents;
                   mostItem = feedsBaseItem;
               }
            }
        }
        return mostItem;
    }

    private boolean isActiveItem(int i, int percents, View targetView) {
        int[] loc = new int[2];
        targetView.getLocationOnScreen(loc);
        float itemTop = loc[1];
        int height = targetView.getMeasuredHeight();

        WindowManager wm = (WindowManager) targetView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final double recyclerMiddlePoints = outMetrics.heightPixels * 0.5;
        if(i == 0 && (percents >= ACTIVE_LIST_ITEM_VISIBILITY_PERCENTS
                    || (recyclerMiddlePoints >= itemTop && recyclerMiddlePoints <= height + itemTop)//or item height(start + stop) includes screen mid point
            )) {
            return true;
        }
        if (i > 0
                && recyclerMiddlePoints >= itemTop
                && recyclerMiddlePoints <= itemTop + height//item includes screen mid point
            ) {
            return true;
            }
        return false;
    }

    private int convertIndexInInnerAdapterToIndex(int i) {
        // Data index i sits at adapter position i + 1.
        return i + 1;
    }

    /**
     * Reverses the one-position offset; position 0 would become -1, so it stays 0.
     */
    private int convertIndexToIndexInInnerAdapter(int position) {
        int index = position - 1;
        return index >= 0 ? index : position;
    }
}
