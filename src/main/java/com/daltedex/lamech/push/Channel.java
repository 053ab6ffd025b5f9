/*
 * The channel's string goes into BindTokenRequest when a token is bound, e.g. MI_PUSH as mipush.
 */
package com.daltedex.lamech.push;

/**
 * A channel a push token comes from.
 */
public enum Channel {
    FCM("fcm"),
    HUAWEI("huawei"),
    MI_PUSH("mipush");

    private final String content;

    Channel(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
