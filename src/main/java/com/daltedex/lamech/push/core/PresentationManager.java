/*
 * A thin facade that forwards each call to the LamechEventManager singleton, giving the app side
 * one entry point. load must run first: it initializes LamechHistoryManager with Lamech's context
 * and then the event manager, while resetEvents repeats only the event manager's init. Display and
 * click bookkeeping is addressed by push id.
 */
package com.daltedex.lamech.push.core;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.push.client.LamechClientHelper;
import com.daltedex.lamech.push.model.LamechEvent;

import java.util.List;

/**
 * The app side's view of the push core's events: loads them, lists those due to be shown and
 * records their display and clicks.
 */
public class PresentationManager {
    private static final PresentationManager INSTANCE = new PresentationManager();

    public static PresentationManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        LamechHistoryManager.getInstance().init(Lamech.getContext());
        LamechEventManager.getInstance().init();
    }

    public List<LamechEvent> getEvents() {
        return LamechEventManager.getInstance().collectPresentableEvents();
    }

    /**
     * Counts a display of the event; onNewEvent is called once the count is stored, onFinished
     * always.
     */
    public void showEvent(String pushId, final LamechClientHelper.Callback callback) {
        // Adapts the manager's callback to LamechClientHelper.Callback. The anonymous methods
        // leave out the declared RemoteException, which Java allows, so they cannot throw it.
        LamechEventManager.getInstance().onEffectiveDisplay(pushId, new ILamechEventCallback() {
            @Override
            public void onSuccess() {
                callback.onNewEvent();
            }

            @Override
            public void onComplete() {
                callback.onFinished();
            }
        });
    }

    public void addEvent(String pushId) {
        // No callback is passed, so the caller learns nothing about the outcome of the report.
        LamechEventManager.getInstance().onEventReported(pushId, null);
    }

    public void cancelEvent(String pushId) {
        LamechEventManager.getInstance().onEventDismissed(pushId);
    }

    public void clearEvents() {
        LamechEventManager.getInstance().removeInvalidEvents();
    }

    public void resetEvents() {
        LamechEventManager.getInstance().init();
    }

    public void markEvent(String pushId) {
        LamechEventManager.getInstance().onEventClicked(pushId);
    }
}
