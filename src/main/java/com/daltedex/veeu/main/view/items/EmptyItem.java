/*
 * A placeholder feed item. It draws nothing, reports view type 10, is never a send, article or
 * video item, and is left out of visibility calculation, so its active and deactivate hooks do
 * nothing.
 */
package com.daltedex.veeu.main.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class EmptyItem extends FeedsBaseItem {
    public void render(Context context, BaseViewHolder viewHolder, int position, Object... payload) {
        // no op
    }
    public void setActive() {
        // no op
    }
    public void deActivate() {
        // no op
    }
    public int getItemViewType() {
        return 10;
    }
    public boolean isSend() {
        return false;
    }
    public boolean isArticle() {
        return false;
    }
    public boolean isVideoItem() {
        return false;
    }
    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }
}
