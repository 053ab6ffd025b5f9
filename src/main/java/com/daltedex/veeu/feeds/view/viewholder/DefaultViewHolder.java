/*
 * Placeholder holder that renders nothing, builds no views and binds no clicks, so the base
 * constructor's initView and bindClickListener calls have no effect.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

@Keep
public class DefaultViewHolder extends BaseViewHolder {

  public DefaultViewHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);
  }

  @Override
  public void render(Context context, FeedsBaseItem item) {
    super.render(context, item);
  }

  @Override
  public void initView() {

  }

  @Override
  public void bindClickListener() {

  }
}
