/*
 * Subclass of EmptyItemViewHolder that keeps its own empty initView and bindClickListener, so it
 * adds nothing beyond its distinct holder type.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@Keep
public class EmptyPersonalCenterViewHolder extends EmptyItemViewHolder {

  public EmptyPersonalCenterViewHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);
  }

  @Override
  public void initView() {

  }

  @Override
  public void bindClickListener() {

  }
}
