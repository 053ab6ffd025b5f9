/*
 * Declares the single callback a list uses to report a tapped row and its data position.
 */
package com.daltedex.veeu.feeds.view.items;

/** Told which feed item was clicked, and at which position in the list's data. */
public interface OnItemClickObserver {
    void onItemClickAt(FeedsBaseItem item, int position);
}
