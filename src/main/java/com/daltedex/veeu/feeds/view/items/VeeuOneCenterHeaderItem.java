/*
 * Abstract header row carrying a user id, user name, feeds type and follow flag, all set at
 * construction. Subclasses choose the view type; rendering goes to the holder, and the item is
 * excluded from visibility checks and, unlike the base default, from clearing.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public abstract class VeeuOneCenterHeaderItem extends FeedsBaseItem {

    private String uid;
    private String userName;
    private VeeuConstant.FeedsType feedsType;
    /**
     * Package-private and non-final, so code in this package can change it after construction.
     */
    boolean follow;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public boolean isFollow() {
        return follow;
    }

    public VeeuOneCenterHeaderItem(String uid, String userName, VeeuConstant.FeedsType feedsType, boolean follow) {
        this.uid = uid;
        this.userName = userName;
        this.feedsType = feedsType;
        this.follow = follow;

    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... data) {
        holder.render(context, this);
    }

    @Override
    public void deActivate() {

    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }

    @Override
    public abstract int getItemViewType();

    @Override
    public boolean isSend() {
        return false;
    }

    @Override
    public void setActive() {

    }

    @Override
    public boolean isClearable() {
        // Returns false, where the base class returns true.
        return false;
    }
}
