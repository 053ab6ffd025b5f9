/*
 * Turns a list of groups into flat rows through ExpandableList: one header row per group, plus
 * child rows under expanded ones. Subclasses create and bind both kinds of row. Group holders
 * report clicks back here; the controller then toggles the flag and calls onGroupExpanded or
 * onGroupCollapsed, which send the matching insert or remove notifications. Every position lookup
 * walks the groups from the start.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over groups that expand into their children; a click on a group row
 * toggles it.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder,
        T extends ExpandableGroup, U> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandCollapseListener, OnGroupClickListener {

    protected ExpandableList<T, U> expandableList;
    /**
     * Shares expandableList with this adapter and reports changes through the listener methods
     * below.
     */
    private final ExpandCollapseController<T, U> expandCollapseController;

    public ExpandableRecyclerViewAdapter(List<T> groups) {
        this.expandableList = new ExpandableList<>(groups);
        this.expandCollapseController = new ExpandCollapseController<>(expandableList, this);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group, boolean expanded);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than CHILD is treated as a group row.
        if (viewType == ExpandableListPosition.CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        GVH gvh = onCreateGroupViewHolder(parent, viewType);
        // Only group holders get the click listener; child rows are not wired here.
        gvh.setOnGroupClickListener(this);
        return gvh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.CHILD) {
            onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
        } else {
            boolean expanded = expandableList.expandedGroupIndexes.get(listPos.groupPos);
            onBindGroupViewHolder((GVH) holder, position, group, expanded);
            // Runs after the subclass bind so the holder's expand or collapse state follows the
            // flag.
            if (expanded) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    /** 999 for a group row, 1 for a child row. */
    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
        // Refreshes the row just before the range, which is the group's header when the range
        // starts right after it.
        notifyItemChanged(positionStart - 1);
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
        notifyItemChanged(positionStart - 1);
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // A negative position, such as one from a holder without a position, returns false without
        // toggling.
        return flatPos >= 0 && expandCollapseController.toggleGroup(flatPos);
    }

    public List<T> getGroups() {
        return expandableList.groups;
    }

    public void addGroup(int index, T group) {
        expandableList.groups.add(index, group);
        // Inserting a false flag at the same index keeps the flags aligned with the groups.
        expandableList.expandedGroupIndexes.add(index, false);
        notifyDataSetChanged();
    }

    public void addGroups(List<T> groups) {
        addGroups(expandableList.groups.size(), groups);
    }

    public void addGroups(int index, List<T> groups) {
        expandableList.groups.addAll(index, groups);
        for (int i = 0; i < groups.size(); i++) {
            // Inserting false at the same index n times leaves n false flags there, the same
            // result as adding them in order.
            expandableList.expandedGroupIndexes.add(index, false);
        }
        notifyDataSetChanged();
    }

    /** Adds a child to the group of the row at flatPos and shows it expanded. */
    @SuppressWarnings("unchecked")
    public void addChild(int flatPos, U child) {
        // flatPos may be the group row or any of its children; both resolve to the same group.
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        T group = expandableList.getExpandableGroup(listPos);
        // The group's list must accept add; a fixed-size list throws
        // UnsupportedOperationException.
        group.getItems().add(child);
        expandableList.expandedGroupIndexes.set(listPos.groupPos, true);
        notifyDataSetChanged();
    }
}
