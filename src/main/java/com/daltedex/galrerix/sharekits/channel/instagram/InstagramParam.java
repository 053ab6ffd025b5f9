/*
 * Immutable holder of one image content uri, which is put in the send intent's EXTRA_STREAM.
 */
package com.daltedex.galrerix.sharekits.channel.instagram;

import java.io.Serializable;

/**
 * The image (content uri) to post on Instagram.
 */
public class InstagramParam implements Serializable {
    private final String fileUri;

    public InstagramParam(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }
}
