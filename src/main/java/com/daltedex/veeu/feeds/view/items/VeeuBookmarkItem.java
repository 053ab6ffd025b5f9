/*
 * Bookmark feed row with fixed view type 100; it binds nothing itself and reports false for every
 * flag, including visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class VeeuBookmarkItem extends FeedsBaseItem {

    public VeeuBookmarkItem() {
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... data) {

    }

    @Override
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    @Override
    public int getItemViewType() {
        // Constant, so setItemViewType on this item has no effect.
        return 100;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isSend() {
        return false;
    }
}
