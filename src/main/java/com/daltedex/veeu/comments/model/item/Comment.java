/*
 * An expandable comment group whose children are themselves Comment objects. Each group carries a
 * title, an attached comment item and a view type chosen at construction.
 */
package com.daltedex.veeu.comments.model.item;

import com.daltedex.veeu.feeds.view.expandable_recyclerview.ExpandableGroup;

import java.util.List;

public class Comment extends ExpandableGroup<Comment> {
    public static final int ITEM_COMMENTS = 1099;
    public static final int ITEM_NO_COMMENTS = 1100;
    public static final int ITEM_TOP_COMMENTS = 1101;
    public static final int ITEM_LOADING = 2011;

    private String groupTitle;
    private CommentItem item;

    /**
     * The title goes to the superclass and is also kept in groupTitle. The viewType argument is
     * applied through the inherited setViewType.
     */
    public Comment(String title, List<Comment> items, int viewType) {
        super(title, items);
        setGroupTitle(title);
        setViewType(viewType);
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public CommentItem getItem() {
        return item;
    }

    public void setItem(CommentItem item) {
        this.item = item;
    }
}
