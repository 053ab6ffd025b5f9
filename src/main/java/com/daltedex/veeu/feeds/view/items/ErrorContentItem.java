/*
 * Feed row for error content: the holder does all rendering, and the item reports false for
 * article, video and sent, and is skipped in visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ErrorContentItem extends FeedsBaseItem {
    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... data) {
        holder.render(context, this);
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
        // View type 0 regardless of setItemViewType.
        return 0;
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
