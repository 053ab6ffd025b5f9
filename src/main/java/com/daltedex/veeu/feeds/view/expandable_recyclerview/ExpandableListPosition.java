/*
 * Result of resolving a flat position. CHILD and GROUP double as view types, and childPos is -1
 * for a group row.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

/** A flat adapter position resolved to its group and, for a child row, the child index. */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 999;

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    /**
     * Builds a new object on every call.
     */
    static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition p = new ExpandableListPosition();
        p.type = type;
        p.groupPos = groupPos;
        p.childPos = childPos;
        p.flatListPos = flatListPos;
        return p;
    }
}
