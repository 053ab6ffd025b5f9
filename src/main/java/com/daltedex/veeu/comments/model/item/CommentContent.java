/*
 * Mutable holder for a comment's text, set through its single setter.
 */
package com.daltedex.veeu.comments.model.item;

/** Body of a posted comment. */
public class CommentContent {
    private String comment_content;

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }
}
