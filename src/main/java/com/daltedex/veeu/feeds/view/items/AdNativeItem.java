/*
 * Native ad feed row: the holder does the rendering, the item reports view type 101, and it takes
 * no part in activation or visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class AdNativeItem extends AdBaseItem {
    public AdNativeItem(AdUnit adUnit) {
        super(adUnit);
    }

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
        // Fixed value that replaces the base mItemViewType, so setItemViewType has no effect here.
        return 101;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }
}
