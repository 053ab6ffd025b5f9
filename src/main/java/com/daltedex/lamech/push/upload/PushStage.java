/*
 * Each constant carries the lowercase string that a status upload sends in its stage field, read
 * through getContent.
 */
package com.daltedex.lamech.push.upload;

/**
 * The stage a status upload reports: received, shown ("ed") or acted on.
 */
public enum PushStage {
    REC("rec"),
    ED("ed"),
    ACT("act");

    private final String content;

    PushStage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
