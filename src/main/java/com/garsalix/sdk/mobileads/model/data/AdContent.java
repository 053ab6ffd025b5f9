/*
 * Display data of one ad; every field stays null or zero until it is filled.
 */
package com.garsalix.sdk.mobileads.model.data;

public class AdContent {
    /** 4 is a video ad. */
    public int adType;
    public String title;
    public String desc;
    public String clickUrl;
    public String videoUrl;
    /**
     * Unlike content in AdItem, this one starts null.
     */
    public VideoConfig videoConfig;

    public static class VideoConfig {
        public boolean skippable;
    }
}
