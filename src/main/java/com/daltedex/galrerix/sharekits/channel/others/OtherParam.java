/*
 * Immutable, serializable input for a share to any app, set once through the constructor.
 */
package com.daltedex.galrerix.sharekits.channel.others;

import java.io.Serializable;

/**
 * A share to another app: its package (empty lets the user choose), an image (content uri) and a
 * text, each may be empty.
 */
public class OtherParam implements Serializable {
    /**
     * Used only when it is non-empty and installed; otherwise the share goes through the system
     * chooser.
     */
    private final String packageName;
    private final String fileUri;
    private final String text;

    public OtherParam(String packageName, String fileUri, String text) {
        this.packageName = packageName;
        this.fileUri = fileUri;
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getText() {
        return text;
    }
}
