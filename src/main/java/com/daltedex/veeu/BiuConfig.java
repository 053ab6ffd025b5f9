/*
 * Holds the feeds config fields that Gson fills by matching field names to JSON keys. That is why
 * the names keep their underscores. Keys missing from the file leave strings and the array null
 * and booleans false.
 */
package com.daltedex.veeu;

/** The feeds config (assets/feeds_config.json), read by Gson. */
public class BiuConfig {
    private String channels_name;
    private String app_theme;
    private boolean mute;
    private String news_detail_style;
    private boolean auto_play;
    private BiuConfigMaterial[] material;

    public String getChannels_name() {
        return channels_name;
    }

    public String getApp_theme() {
        return app_theme;
    }

    public boolean isMute() {
        return mute;
    }

    public String getNews_detail_style() {
        return news_detail_style;
    }

    public boolean isAuto_play() {
        return auto_play;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public BiuConfigMaterial[] getMaterial() {
        return material;
    }

}
