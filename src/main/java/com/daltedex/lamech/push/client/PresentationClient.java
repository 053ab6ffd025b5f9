/*
 * Entry point the app uses for push presentation. It holds the shown and FCM-mix listeners and
 * forwards event operations to PresentationManager. start loads stored events and pending usage on
 * the helper executor, then starts two polling timers and, if allowed, the periodic job. In the
 * process whose name ends with ":lamech", start returns at once, so the timers run only in other
 * processes.
 */
package com.daltedex.lamech.push.client;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.periodic.PeriodicWrapper;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.core.PresentationManager;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.upload.PendingUsageManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PresentationClient {

    /**
     * Lazy, unsynchronized creation: the first caller builds the instance.
     */
    public static PresentationClient getInstance() {
        if (instance == null) {
            instance = new PresentationClient();
        }

        return instance;
    }

    private PresentationClient() {
    }

    public void setPresentationListener(PresentationListener listener) {
        presentationListener = listener;
    }

    public void setFcmMixListener(FCMMixListener listener) {
        fcmMixListener = listener;
    }

    public PresentationListener getPresentationListener() {
        return presentationListener;
    }

    public FCMMixListener getFcmMixListener() {
        return fcmMixListener;
    }

    public void start() {
        if (isInLamechProcess()) return;

        LamechClientHelper.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Loading happens before the timers start, so the first check already sees stored
                // events.
                PresentationManager.getInstance().load();
                PendingUsageManager.getInstance().load();

                startTimers();

                // Failures from PeriodicWrapper, including Errors, are swallowed. Loading and the
                // timers are already running by this point.
                if (EnvironmentUtils.isJobEnabled()) {
                    try {
                        PeriodicWrapper.initialize(Lamech.getContext());
                        PeriodicWrapper.launch();
                    } catch (Throwable ignore) {

                    }
                }
            }
        });
    }

    private boolean isInLamechProcess() {
        String name = ProcessUtils.getCurrentProcessName(Lamech.getContext());
        // ProcessUtils returns the text "null" when it cannot tell, which does not end with
        // ":lamech", so start proceeds.
        return name != null && name.endsWith(":lamech");
    }

    private void startTimers() {
        // The static Timer makes repeat calls schedule nothing new. The check runs 1 s after start
        // and then every 3 s, matching LamechClientHelper's 3 s throttle. Usage is flushed after 2
        // s and then every 20 s.
        if (timer == null) {
            timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LamechClientHelper.checkLocalAndSubmit();
                }
            }, 1000, 3000);

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PendingUsageManager.getInstance().flush();
                }
            }, 2000, 20000);
        }
    }

    public void addPresentationEvent(String eventId) {
        PresentationManager.getInstance().addEvent(eventId);
    }

    public void cancelPresentation(String eventId) {
        PresentationManager.getInstance().cancelEvent(eventId);
    }

    public void onIdle() {
        // No-op.
    }

    public void clearPresentations() {
        PresentationManager.getInstance().clearEvents();
    }

    public void resetPresentations() {
        PresentationManager.getInstance().resetEvents();
    }

    public void markPresentation(String eventId) {
        PresentationManager.getInstance().markEvent(eventId);
    }

    public void handleFcmMixJson(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            ArrayList<LamechEvent> eventList = new ArrayList<LamechEvent>();
            Gson gson = new Gson();
            for (JsonElement jsonElement : array) {
                LamechEvent lamechEvent = gson.fromJson(jsonElement, LamechEvent.class);
                eventList.add(lamechEvent);
            }

            // Only the first event is handled. An empty array throws IndexOutOfBoundsException,
            // which is caught and ignored, as is malformed JSON.
            LamechClientHelper.handleFcmMixData(eventList.get(0));
        } catch (Exception ignore) {

        }
    }

    public interface PresentationListener {
        void onShown(final PushAnalyzeInfo info, final Object data);
    }

    public interface FCMMixListener {
        ActStatus.Info onClick(final PushAnalyzeInfo info, final Object data);
    }

    private static PresentationClient instance;

    private PresentationListener presentationListener;
    private FCMMixListener fcmMixListener;

    private static Timer timer;
}
