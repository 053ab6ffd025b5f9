/*
 * Immutable holder pairing a chosen video with the title and tag given for it, all three fixed at
 * construction.
 */
package com.daltedex.veeu.bussiness.upload;

/** A post being made: the chosen video, its title and its tag. */
public class PostItem {
    private final VideoItem videoItem;
    private final String title;
    private final String tag;

    public PostItem(VideoItem videoItem, String title, String tag) {
        this.videoItem = videoItem;
        this.title = title;
        this.tag = tag;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
