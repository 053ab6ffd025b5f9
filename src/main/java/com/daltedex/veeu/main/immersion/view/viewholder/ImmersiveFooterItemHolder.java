/*
 * Footer row of the immersive list; it draws nothing beyond what BaseViewHolder.render does and
 * binds no views or clicks.
 */
package com.daltedex.veeu.main.immersion.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ImmersiveFooterItemHolder extends BaseViewHolder {
    public static final String TAG = "ImmersiveFooterItemHolder";

    public ImmersiveFooterItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        // Only delegates, so the footer's look comes entirely from its layout and the base class.
        super.render(context, item);
    }

    @Override
    public void initView() {
    }

    @Override
    public void bindClickListener() {
    }
}
