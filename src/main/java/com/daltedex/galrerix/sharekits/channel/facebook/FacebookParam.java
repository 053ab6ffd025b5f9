/*
 * Serializable bundle of the Facebook share and message inputs, read through plain getters and
 * setters with no checks. The share path uses linkUrl when it is non-empty and otherwise uploads
 * filePath with validToken. Title and description reach only the share dialog, while the message
 * path uses just linkUrl and hashTag.
 */
package com.daltedex.galrerix.sharekits.channel.facebook;

import java.io.Serializable;

/**
 * What to share on Facebook: a link, or a local image (filePath) that is uploaded with validToken
 * first; title, description and hashtag fall back to the defaults when empty.
 */
public class FacebookParam implements Serializable {
    /**
     * When this is non-empty, the share skips the upload entirely.
     */
    private String linkUrl;
    private String filePath;
    private String validToken;
    private String title;
    private String description;
    /**
     * Takes precedence over the hashtag the upload returns.
     */
    private String hashTag;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }
}
