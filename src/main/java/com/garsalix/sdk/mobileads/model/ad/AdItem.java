/*
 * Plain data holder for a splash ad, with every nested object created up front.
 */
package com.garsalix.sdk.mobileads.model.ad;

/**
 * A splash ad: its creative and how many seconds it shows.
 */
public class AdItem {
    public int showDuration;
    /**
     * Creative, image and video start non-null, so a chained read such as creative.image.url never
     * throws; only the strings may be null.
     */
    public Creative creative = new Creative();

    public static class Creative {
        public Image image = new Image();
        public Video video = new Video();
        public String clickthrough;
        public String deepLink;
    }

    public static class Image {
        public String url;
    }

    public static class Video {
        public String videoUrl;
    }
}
