/*
 * Stand-in for XG (Tencent) push, which is not served: the receiver base class the app extends and
 * the results it is handed. Nothing registers with XG here, so no result ever arrives.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;

    public XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
