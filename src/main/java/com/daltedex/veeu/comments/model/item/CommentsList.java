/*
 * Holds the full and top comment lists and reports their combined size.
 */
package com.daltedex.veeu.comments.model.item;

import java.util.ArrayList;

public class CommentsList {
    private ArrayList<Comment> allCommentsList;
    private ArrayList<Comment> topCommentsList;

    public ArrayList<Comment> getAllCommentsList() {
        return allCommentsList;
    }

    public void setAllCommentsList(ArrayList<Comment> allCommentsList) {
        this.allCommentsList = allCommentsList;
    }

    public ArrayList<Comment> getTopCommentsList() {
        return topCommentsList;
    }

    public void setTopCommentsList(ArrayList<Comment> topCommentsList) {
        this.topCommentsList = topCommentsList;
    }

    /**
     * Adds both list sizes and counts a null list as zero. For example, 3 in all plus 2 in top
     * gives 5, and two unset lists give 0.
     */
    public int getCommentsCount() {
        return (allCommentsList == null ? 0:allCommentsList.size()) +
                (topCommentsList == null ? 0:topCommentsList.size());
    }
}
