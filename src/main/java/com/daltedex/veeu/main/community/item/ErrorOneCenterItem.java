/*
 * A data-free row for a failed one-center load: render only hands the row to the holder, setActive
 * and deActivate do nothing, and every flag method returns false.
 */
package com.daltedex.veeu.main.community.item;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

/** The error row of a one-center list (its holder offers a retry). View type 12. */
public class ErrorOneCenterItem extends FeedsBaseItem {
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
        // Differs from the empty row's 8 and from the 4, 6 and 17 of the other row types.
        return 12;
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
