/*
 * Holder with no views or click handling of its own: render falls through to the base no-op, and
 * subclasses add what they need, as EmptyViewHolder does by wiring its retry button in its
 * constructor.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

@Keep
public class EmptyItemViewHolder extends BaseViewHolder {

  public EmptyItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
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
