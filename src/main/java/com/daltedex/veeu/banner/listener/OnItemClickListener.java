/*
 * Single callback used by the banner adapter, given the real data index.
 */
package com.daltedex.veeu.banner.listener;

/** A click on a banner page, by its position in the data. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
