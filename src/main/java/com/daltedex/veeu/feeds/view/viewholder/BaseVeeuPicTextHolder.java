/*
 * Base holder for picture-and-text rows: when the base constructor calls bindClickListener, it
 * sets a listener on the whole row that opens the article detail page.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseVeeuPicTextHolder extends BaseViewHolderWrap {

  public BaseVeeuPicTextHolder(View itemView, RecyclerView.Adapter adapter) {
    super(itemView, adapter);
  }

  @Override
  public void bindClickListener() {
    itemView.setOnClickListener(new BaseVeeuPicTextHolder$1(this));
  }
}
