/*
 * Holds the values of one visibility report in final fields set once by the constructor; only the
 * row list is copied, so later changes to the caller's list don't reach it.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant;

import java.util.ArrayList;
import java.util.List;

/** A snapshot of the rows a list showed: where they start, how many, of which feed, and when. */
public class FeedsImpressionItem {
    private final int firstVisibleIndex;
    private final int visibleCount;
    private final List<FeedsBaseItem> feedsBaseItem;
    private final VeeuConstant.FeedsType feedsType;
    private final long timestamp;

    public FeedsImpressionItem(int firstVisibleIndex, int visibleCount, List<FeedsBaseItem> items,
                               VeeuConstant.FeedsType feedsType, long timestamp) {
        this.firstVisibleIndex = firstVisibleIndex;
        this.visibleCount = visibleCount;
        // A null list becomes an empty one, so getFeedsBaseItem never returns null; the copy is
        // shallow, so the FeedsBaseItem objects themselves are still shared with the caller.
        this.feedsBaseItem = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.feedsType = feedsType;
        this.timestamp = timestamp;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Returns the internal ArrayList itself, so a caller that adds or removes rows changes this
     * snapshot.
     */
    public List<FeedsBaseItem> getFeedsBaseItem() {
        return feedsBaseItem;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
