/*
 * Defines the push-handling contract installed into bbase: setup, a ready flag, hooks that can
 * take over message display and click handling, forwarding of incoming intents, user id storage,
 * and show/click status reporting.
 */
package com.daltedex.business.func.lamech;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.PushAnalyzeInfo;

public interface LamechManager {
    void init();

    boolean isReady();

    void setReady(boolean ready);

    void setFcmClickListener(FCMMixNotificationClickListener listener);

    void setMessageReceiver(LamechMessageReceiver messageReceiver);

    void handleIntent(Intent intent);

    void setIntentHandlingEnabled(boolean enabled);

    void setUserId(String userId);

    String getUserId();

    void reportPushClick(@NonNull ActStatus status, @Nullable ActStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo);

    void reportPushShow(@NonNull EdStatus status, @Nullable EdStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo);

    /**
     * Returns the status info to report for a click on the given message, or null when there is
     * none.
     */
    ActStatus.Info handleClick(PushAnalyzeInfo info, Object message);

    interface LamechMessageReceiver {
        /**
         * Returning true consumes the message, so the default notification is not shown.
         */
        boolean onMessage(PushAnalyzeInfo info, Object message);
    }

    interface FCMMixNotificationClickListener {
        ActStatus.Info onNotificationClick(PushAnalyzeInfo info, Object message);
    }

}
