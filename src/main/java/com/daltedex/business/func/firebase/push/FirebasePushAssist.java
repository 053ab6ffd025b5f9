/*
 * Contract for a push handler: it reports whether it is enabled and whether it can handle a given,
 * possibly null, RemoteMessage, handles intents or data maps, wraps intents, and names its
 * channel.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public interface FirebasePushAssist {
    void handleIntent(Intent intent);

    void handleData(Map<String, String> params);

    boolean canHandleMessage(@Nullable RemoteMessage message);

    boolean isEnabled();

    Intent wrapIntent(@NonNull Intent intent);

    String getChannelName();
}
