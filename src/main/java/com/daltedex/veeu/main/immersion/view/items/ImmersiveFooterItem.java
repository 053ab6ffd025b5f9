/*
 * Provides a list row of view type 2001 that draws nothing and reports false for visibility
 * calculation and for the video, article and send checks, so logic that filters on those flags
 * passes over it.
 */
package com.daltedex.veeu.main.immersion.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ImmersiveFooterItem extends FeedsBaseItem {

    /**
     * This is the view type the adapter passes to its holder factory, so the factory must create a
     * holder for this value.
     */
    int mItemViewType = 2001;

    @Override
    public int getItemViewType() {
        return mItemViewType;
    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder viewHolder, int position, Object... payloads) {

    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }
}
