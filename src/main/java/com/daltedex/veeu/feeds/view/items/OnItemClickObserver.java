package com.daltedex.veeu.feeds.view.items;

/** Marks a list view that observes clicks on its feed items. */
public interface OnItemClickObserver {
}
