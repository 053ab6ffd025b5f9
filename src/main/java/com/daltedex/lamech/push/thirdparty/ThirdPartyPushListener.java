/*
 * Callbacks through which push implementations report tokens and messages, each tagged with the
 * Channel that produced it.
 */
package com.daltedex.lamech.push.thirdparty;

import com.daltedex.lamech.push.Channel;

public interface ThirdPartyPushListener {
    void onToken(Channel channel, String token);

    void onPassThroughMessage(Channel channel, String message);

    void onNotifyMessageReceived(Channel channel, String message);

    void onNotifyMessageClicked(Channel channel, String message);
}
