/*
 * Mutable comment record with getters and setters; replies are nested CommentItem objects of the
 * same shape.
 */
package com.daltedex.veeu.comments.model.item;

import java.util.ArrayList;
import java.util.Date;

/** One comment: its author, text, time, likes and replies. */
public class CommentItem {
    private String id;
    private CommentUser user;
    private String content;
    /**
     * The post time is kept twice, as text and as a Date, and the two are set independently.
     */
    private String postTime;
    private Date dateTime;
    /**
     * A plain int with no floor; nothing here keeps it in step with liked.
     */
    private int likeCount;
    private boolean liked;
    /**
     * Null until set. getReply returns the stored list itself, so edits to that list change this
     * comment.
     */
    private ArrayList<CommentItem> reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public ArrayList<CommentItem> getReply() {
        return reply;
    }

    public void setReply(ArrayList<CommentItem> reply) {
        this.reply = reply;
    }
}
