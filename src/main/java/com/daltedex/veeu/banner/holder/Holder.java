/*
 * Base for a banner page holder; initView runs inside this constructor, so before any subclass
 * field initializer or constructor body has run.
 */
package com.daltedex.veeu.banner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** One page of a ConvenientBanner. */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
