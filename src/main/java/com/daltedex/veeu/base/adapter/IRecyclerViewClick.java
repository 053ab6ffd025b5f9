/*
 * Contract for passing a view holder's click to a listener whose interface adds a refresh callback
 * to AdapterView's item click.
 */
package com.daltedex.veeu.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

public interface IRecyclerViewClick {
    interface OnItemClickListener extends AdapterView.OnItemClickListener{
        void onClickRefresh();
    }

    void onItemHolderClick(RecyclerView.ViewHolder itemHolder);

    void setOnItemClickListener(OnItemClickListener onItemClickListener);
}
