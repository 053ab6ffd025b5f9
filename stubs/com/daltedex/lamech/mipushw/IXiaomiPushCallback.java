/*
 * Stand-in for Xiaomi push (a device vendor's service, not to be had here): registering keeps the
 * callback, and no token or message ever arrives.
 */
package com.daltedex.lamech.mipushw;

public interface IXiaomiPushCallback {
    void onTokenUpdate(String token);

    void onPassThroughMessage(String messageId, String messageContent);

    void onNotifyMessageReceived(String messageId);

    void onNotifyMessageClicked(String messageId);
}
