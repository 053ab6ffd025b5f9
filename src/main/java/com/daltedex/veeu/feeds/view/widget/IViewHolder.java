/*
 * Factory building a BaseViewHolder for a view type, given its parent and adapter.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public interface IViewHolder {
    public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter);

}
