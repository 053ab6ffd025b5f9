/*
 * Mutable serializable record of the video path, thumbnail path, title, tag, user id and file name
 * of a post.
 */
package com.daltedex.veeu.bussiness.upload;

import java.io.Serializable;

/** The local record of an uploaded post, kept as a file so the author's list shows it. */
public class PostVideoItem implements Serializable {
    /**
     * Fixed so saved files stay readable while the fields stay compatible. Default serialization
     * matches fields by name, so renaming a field loses its saved value.
     */
    private static final long serialVersionUID = 1L;
    private String videoPath;
    private String thumbPath;
    private String title;
    private String tag;
    /**
     * The snake case name is part of the serialized form, like every field name here.
     */
    private String user_id;
    private String filename;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
