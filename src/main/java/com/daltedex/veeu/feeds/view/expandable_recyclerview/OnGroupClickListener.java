/*
 * Receives a clicked group's adapter position from GroupViewHolder, which ignores the result.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

public interface OnGroupClickListener {
    boolean onGroupClick(int flatPos);
}
