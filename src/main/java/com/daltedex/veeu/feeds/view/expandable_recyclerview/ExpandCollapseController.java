/*
 * Flips the expanded flag of groups in an ExpandableList and reports each change to an optional
 * listener. Both toggle paths turn their input into an ExpandableListPosition, read the flag in
 * the list's expandedGroupIndexes, and collapse or expand accordingly. The listener gets a flat
 * position one past the group's flat index plus the group's child count.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

/**
 * Controller for expanding and collapsing groups in an expandable list.
 */
public class ExpandCollapseController<T extends ExpandableGroup, U> {
  private ExpandableList<T, U> expandableList;
  private ExpandCollapseListener listener;

  public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
    this.expandableList = expandableList;
    this.listener = listener;
  }

  private void collapseGroup(ExpandableListPosition groupPos) {
    // The reported position is the group's flat index plus one; for example, a group at flat index
    // 3 with 4 children reports (4, 4).
    expandableList.expandedGroupIndexes.set(groupPos.groupPos, false);

    if (listener != null) {
      listener.onGroupCollapsed(
          expandableList.getFlattenedGroupIndex(groupPos) + 1,
          expandableList.groups.get(groupPos.groupPos).getItemCount());
    }
  }

  private void expandGroup(ExpandableListPosition groupPos) {
    expandableList.expandedGroupIndexes.set(groupPos.groupPos, true);

    if (listener != null) {
      listener.onGroupExpanded(
          expandableList.getFlattenedGroupIndex(groupPos) + 1,
          expandableList.groups.get(groupPos.groupPos).getItemCount());
    }
  }

  public boolean isGroupExpanded(ExpandableGroup group) {
    int groupIndex = expandableList.groups.indexOf(group);
    return expandableList.expandedGroupIndexes.get(groupIndex);
  }

  public boolean isGroupExpanded(int flatPos) {
    ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
    return expandableList.expandedGroupIndexes.get(elp.groupPos);
  }

  /**
   * Returns the state before the toggle: true means the group was expanded and has just been
   * collapsed.
   */
  public boolean toggleGroup(int flatPos) {
    boolean expanded;
    ExpandableListPosition elp = expandableList.getUnflattenedPosition(flatPos);
    expanded = expandableList.expandedGroupIndexes.get(elp.groupPos);
    if (expanded) {
      collapseGroup(elp);
    } else {
      expandGroup(elp);
    }
    return expanded;
  }

  public boolean toggleGroup(ExpandableGroup group) {
    boolean expanded;
    // The group's flat index is unflattened only to recover its group index; the same toggle as
    // the flat-position overload follows.
    int groupIndex = expandableList.getFlattenedGroupIndex(group);
    ExpandableListPosition elp = expandableList.getUnflattenedPosition(groupIndex);
    expanded = expandableList.expandedGroupIndexes.get(elp.groupPos);
    if (expanded) {
      collapseGroup(elp);
    } else {
      expandGroup(elp);
    }
    return expanded;
  }
}
