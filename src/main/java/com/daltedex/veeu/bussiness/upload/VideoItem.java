/*
 * Immutable record of a media store video: id, file path, thumbnail, duration, dimensions and
 * size. Only the path and the thumbnail are read back.
 */
package com.daltedex.veeu.bussiness.upload;

/** A local video from the media store that can be posted. */
public class VideoItem {
    private final int id;
    private final String path;
    private final VideoThumbnail thumb;
    private final int duration;
    private final int width;
    private final int height;
    private final long size;

    /**
     * Values are stored as given; nothing is checked or converted.
     */
    public VideoItem(int id, String path, VideoThumbnail thumb, int duration, int width, int height, long size) {
        this.id = id;
        this.path = path;
        this.thumb = thumb;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public VideoThumbnail getThumb() {
        return thumb;
    }
}
