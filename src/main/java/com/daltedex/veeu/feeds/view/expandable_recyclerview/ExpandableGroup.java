/*
 * Group data for the expandable adapter. The item list is kept by reference and addChild appends
 * to it, so it must be a mutable list.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import java.util.List;

/** A group row with its title, its children and the view type its row shows. */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;
    /**
     * Zero until set.
     */
    private int viewType;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
