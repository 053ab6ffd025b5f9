/*
 * Keeps the groups and a parallel list of expanded flags, one per group in the same order. It
 * walks both to turn flat adapter positions into group and child indexes and back. A collapsed
 * group takes one row; an expanded one takes its header row plus one row per child.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import java.util.ArrayList;
import java.util.List;

/** The groups with their expanded flags, and the map between flat positions and group/child. */
public class ExpandableList<T extends ExpandableGroup, U> {
    public List<T> groups;
    public List<Boolean> expandedGroupIndexes;

    public ExpandableList(List<T> groups) {
        // A copy, so later changes to the caller's list are not seen here.
        this.groups = new ArrayList<>(groups);
        expandedGroupIndexes = new ArrayList<>();
        for (int i = 0; i < this.groups.size(); i++) {
            expandedGroupIndexes.add(false);
        }
    }

    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes.get(group) ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /**
     * With group A expanded with 2 children and group B collapsed, flat 2 gives child 1 of A and
     * flat 3 gives group B. A position past the end throws.
     */
    public ExpandableListPosition getUnflattenedPosition(int flPos) {
        int adapted = flPos;
        for (int i = 0; i < groups.size(); i++) {
            int count = numberOfVisibleItemsInGroup(i);
            if (adapted == 0) {
                return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, i, -1, flPos);
            } else if (adapted < count) {
                return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, i, adapted - 1, flPos);
            }
            adapted -= count;
        }
        throw new IllegalStateException("Unknown state");
    }

    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        int runningTotal = 0;
        for (int i = 0; i < listPosition.groupPos; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    public int getFlattenedGroupIndex(ExpandableGroup group) {
        int runningTotal = 0;
        // Matches groups by identity; a group not in the list gives the total visible count.
        for (int i = 0; i < groups.size() && groups.get(i) != group; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    public T getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
