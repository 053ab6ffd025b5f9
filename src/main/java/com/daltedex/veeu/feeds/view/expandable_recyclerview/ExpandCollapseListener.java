/*
 * Callback contract receiving a flat position and child count when a group expands or collapses.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

public interface ExpandCollapseListener {

  void onGroupExpanded(int flattenedGroupPosition, int childrenAmount);

  void onGroupCollapsed(int flattenedGroupPosition, int childrenAmount);

}
