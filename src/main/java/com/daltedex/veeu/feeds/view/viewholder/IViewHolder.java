/*
 * Splits holder work into one-time setup and per-item rendering; an implementation's render can
 * rely only on views its initView has already looked up.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

/** What every feed view holder does: find its views, bind its clicks, render an item. */
public interface IViewHolder {
    void initView();

    void bindClickListener();

    void render(Context context, FeedsBaseItem item);
}
