/*
 * Callbacks that receive an ExpandableGroup when it is expanded or collapsed.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

public interface GroupExpandCollapseListener {
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);

}
