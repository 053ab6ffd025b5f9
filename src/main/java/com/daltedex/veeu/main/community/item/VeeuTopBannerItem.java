/*
 * Carries no data: render hands the row to its holder and ignores position and extra data,
 * activation is a no-op, and it is left out of visibility calculation.
 */
package com.daltedex.veeu.main.community.item;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

/** The top banner row of a channel list. View type 17. */
public class VeeuTopBannerItem extends FeedsBaseItem {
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
        // Unique among the row types here, which use 4, 6, 8 and 12.
        return 17;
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
