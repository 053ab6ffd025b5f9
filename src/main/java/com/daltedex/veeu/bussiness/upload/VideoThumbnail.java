/*
 * Holds a thumbnail's path and size; only the path is read back.
 */
package com.daltedex.veeu.bussiness.upload;

/** A video's thumbnail file and size from the media store. */
public class VideoThumbnail {
    private String thumbPath;
    private int thumbWidth;
    private int thumbHeight;

    /**
     * Leaves the path null and both sizes zero.
     */
    public VideoThumbnail() {
    }

    public VideoThumbnail(String thumbPath, int thumbWidth, int thumbHeight) {
        this.thumbPath = thumbPath;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
