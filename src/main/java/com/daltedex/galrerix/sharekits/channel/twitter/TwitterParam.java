/*
 * Mutable, serializable input shared by the tweet and the Twitter message paths.
 */
package com.daltedex.galrerix.sharekits.channel.twitter;

import java.io.Serializable;
import java.net.URL;

/**
 * A tweet or message: an image (content uri) and a link, either may be missing.
 */
public class TwitterParam implements Serializable {
    private String fileUri;
    /**
     * Kept as a URL and turned into text when shared; without the Twitter app, only this link
     * reaches the web composer.
     */
    private URL linkUrl;

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public URL getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(URL linkUrl) {
        this.linkUrl = linkUrl;
    }
}
