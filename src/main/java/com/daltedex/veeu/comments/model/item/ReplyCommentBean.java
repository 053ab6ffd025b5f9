/*
 * Holds only a comment id, readable through its one getter.
 */
package com.daltedex.veeu.comments.model.item;

/** Server JSON bean (Gson maps the snake_case fields). */
public class ReplyCommentBean {
    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }

}
