/*
 * Common state and visibility maths for feed rows. Subclasses supply rendering, the article, video
 * and sent flags and activation; the base keeps selection, visibility, follow-ad and view-type
 * flags that callers set directly. getVisibilityPercents measures how much of a row's view is on
 * screen, reusing one Rect per item across calls.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.util.list.IItemVisibility;

public abstract class FeedsBaseItem implements IItemVisibility {

    /**
     * Default view type 1; several subclasses override getItemViewType with fixed values and never
     * read it.
     */
    int mItemViewType = 1;
    private boolean mIsSelected;
    private boolean mIsVisible;
    private boolean isFollowAd;
    private final Rect mCurrentViewRect = new Rect();
    private String TAG = getClass().getSimpleName();

    public boolean isFollowAd() {
        return isFollowAd;
    }

    public void setFollowAd(boolean followAd) {
        isFollowAd = followAd;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isClearable() {
        return true;
    }

    public abstract boolean isArticle();

    public abstract void render(Context context, BaseViewHolder holder, int position, Object... data);

    @Override
    public int getVisibilityPercents(final View currentView) {

        // Stays 100 when the visible rect covers the whole height.
        int percents = 100;

        // A missing or unmeasured view counts as 0%, which also keeps height from being a zero
        // divisor below.
        if (currentView == null || currentView.getHeight() == 0) {
            return 0;
        }

        // getLocalVisibleRect fills the rect in the view's own coordinates and returns false when
        // no part is on screen.
        if (currentView.getLocalVisibleRect(mCurrentViewRect)) {
            final int height = currentView.getHeight();
            // Example: height 200 with the visible rect starting at top 50 gives (200 - 50) * 100
            // / 200 = 75.
            if (viewIsPartiallyHiddenTop()) {
                // view is partially hidden behind the top edge
                percents = (height - mCurrentViewRect.top) * 100 / height;
            } else if (viewIsPartiallyHiddenBottom(height)) {
                // Example: height 200 with visible bottom 150 gives 150 * 100 / 200 = 75.
                percents = mCurrentViewRect.bottom * 100 / height;
            }
        } else {
            percents = 0;
        }

        return percents;
    }

    // the visible rect ends above the view's bottom edge
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    // the visible rect starts below the view's top edge
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    public abstract boolean isVideoItem();

    public abstract boolean isSend();

    @Override
    public String toString() {
        return "FeedsBaseItem{" +
                "mIsSelected=" + mIsSelected +
                ", mIsVisible=" + mIsVisible +
                ", mCurrentViewRect=" + mCurrentViewRect +
                '}';
    }
}
