/*
 * Plain data holder; because content starts non-null, readers can go through ad.content directly.
 */
package com.garsalix.sdk.mobileads.model.data;

/**
 * One ad of a response, with how long the carousel shows it.
 */
public class AdItem {
    public AdContent content = new AdContent();
    public int formatter;
    public int displayTime;
    public boolean hasVideo;
    public boolean clicked;
}
