/*
 * Static entry points of the push module. start brings up the presentation client and the pull
 * channel, and the register and set methods hand the host's listeners to PresentationClient. The
 * two report methods build a PushStatusUsageRequest for their stage and upload it, and updateToken
 * queues a token bind on the AnalyzeDispatcher.
 */
package com.daltedex.lamech.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.analyze.AnalyzeDispatcher;
import com.daltedex.lamech.push.client.LamechClientHelper;
import com.daltedex.lamech.push.client.PresentationClient;
import com.daltedex.lamech.push.core.PresentationManager;
import com.daltedex.lamech.push.core.PullDataChannel;
import com.daltedex.lamech.push.model.BindTokenRequest;
import com.daltedex.lamech.push.network.BindTokenTask;
import com.daltedex.lamech.push.network.PushAnalyzeHelper;
import com.daltedex.lamech.push.upload.PendingUsageManager;
import com.daltedex.lamech.push.upload.PushStage;
import com.daltedex.lamech.push.upload.PushStatusUsageRequest;
import com.daltedex.lamech.push.upload.UploadHelper;

/**
 * The push module's entry: start pulling and showing events, hand shown and clicked data to the
 * host's handlers, upload show and click status, bind push tokens.
 */
public class LamechPush {

    /**
     * Why a token is bound: first created, changed, or the periodic re-send.
     */
    public enum Trigger {
        CREATE, UPDATE, TIMELY
    }

    /**
     * Needs Lamech's sdk, platform and preference set first.
     */
    public static void start() {
        PresentationClient.getInstance().start();
        // Lamech.getContext is read here, so the context must be set before start.
        PullDataChannel.getInstance().start(Lamech.getContext());
    }

    public static void registerDataHandler(DataType[] types, PresentationClient.PresentationListener handler) {
        LamechClientHelper.registerTypes(types);
        PresentationClient.getInstance().setPresentationListener(handler);
    }

    public static void setClickHandler(PresentationClient.FCMMixListener handler) {
        PresentationClient.getInstance().setFcmMixListener(handler);
    }

    /**
     * Handles the events a push notification carried (a JSON array of events) as clicked.
     */
    public static void handleMessages(String messages) {
        PresentationClient.getInstance().handleFcmMixJson(messages);
    }

    public static void reportShowStatus(@NonNull EdStatus status, @Nullable EdStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo) {
        // A null info is sent as null.
        upload(PushStage.ED, status.getContent(), info == null ? null : info.getContent(), pushAnalyzeInfo);
    }

    public static void reportClickStatus(@NonNull ActStatus status, @Nullable ActStatus.Info info, PushAnalyzeInfo pushAnalyzeInfo) {
        // Only a click with analyze info marks its push id as an event; a CLEAN, or a report
        // without info, just uploads.
        if (ActStatus.CLICK.equals(status) && pushAnalyzeInfo != null) {
            PresentationManager.getInstance().markEvent(pushAnalyzeInfo.getPushId());
        }
        upload(PushStage.ACT, status.getContent(), info == null ? null : info.getContent(), pushAnalyzeInfo);
    }

    /**
     * An empty token is not bound.
     */
    public static void updateToken(Channel channel, String token, @Nullable String extra, Trigger trigger) {
        // Null and empty tokens both return here, so no request is queued.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The trigger goes as its lowercase name, e.g. TIMELY as timely, and the request is
        // submitted as a BindTokenTask.
        BindTokenRequest request = new BindTokenRequest(channel.getContent(), token, extra, trigger.name().toLowerCase());
        AnalyzeDispatcher.getInstance().submit(new BindTokenTask(request));
    }

    private static void upload(PushStage stage, String status, String info, PushAnalyzeInfo pushAnalyzeInfo) {
        // Without a context nothing is recorded or sent, and the report is dropped without notice.
        if (!Lamech.hasContext()) {
            return;
        }
        // Uploads that failed earlier are sent again with this one (at most every 20 seconds).
        PushAnalyzeHelper.triggerAnalyzeIfDue();
        PushStatusUsageRequest request = new PushStatusUsageRequest(stage, status, info, pushAnalyzeInfo);
        // The request is recorded with PendingUsageManager before its usage map is handed to
        // UploadHelper.
        PendingUsageManager.getInstance().record(request);
        UploadHelper.recordUsage(request.toUsageMap());
    }
}
