/*
 * Process-wide holder, reached through getInstance, for sync settings and a list of
 * StepUpdateUiCallBack listeners. The settings are an interval, a step-game flag, and current and
 * pending tab names. A nested holder class creates the single instance on the first getInstance
 * call, and the constructor seeds the step-game flag from StepGameHelper. notifyUi sends one step,
 * distance and calorie update to every registered listener. addCallback, removeCallback and
 * clearCallbacks lock on the list object itself, the same lock notifyUi takes while copying.
 */
package step.tracker.pedometer.stepcounter.service.step;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.common.callback.StepUpdateUiCallBack;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper;

public class StepDataSyncWatchHandler {
    private boolean stepGameEnabled = false;
    /**
     * Interval in milliseconds, 5 * 1000 = 5000 by default; this class only stores it and returns
     * it.
     */
    private int syncIntervalMs = 5 * 1000;
    private String currentTab = "tab";
    /**
     * Empty by default, while currentTab starts as "tab".
     */
    private String pendingTab = "";
    private List<StepUpdateUiCallBack> callbacks = new ArrayList<>();

    /**
     * The JVM initializes this nested class once, on its first access, so the instance is built
     * exactly once, when getInstance is first called.
     */
    private static class StepDataSyncWatchHandlerHodler {
        private static final StepDataSyncWatchHandler instance = new StepDataSyncWatchHandler();
    }

    public static StepDataSyncWatchHandler getInstance() {
        return StepDataSyncWatchHandlerHodler.instance;
    }

    private StepDataSyncWatchHandler() {
        // The flag starts from StepGameHelper's isStepGoing, overriding the false field default.
        stepGameEnabled = StepGameHelper.Companion.isStepGoing();
    }

    public int getSyncIntervalMs() {
        return syncIntervalMs;
    }

    public void setSyncIntervalMs(int syncIntervalMs) {
        this.syncIntervalMs = syncIntervalMs;
    }

    public boolean isStepGameEnabled() {
        return stepGameEnabled;
    }

    public void setStepGameEnabled(boolean stepGameEnabled) {
        this.stepGameEnabled = stepGameEnabled;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public String getPendingTab() {
        return pendingTab;
    }

    public void setPendingTab(String pendingTab) {
        this.pendingTab = pendingTab;
    }

    /**
     * Copies the list under its lock and iterates the copy, so add or remove on another thread
     * during delivery does not disturb iteration.
     */
    public void notifyUi(int nextStep,
                         float nextDistance,
                         float nextCalorie,
                         String tabName,
                         int state,
                         long eventTime) {
        if (callbacks != null) {
            List<StepUpdateUiCallBack> snapshot;
            synchronized (callbacks) {
                snapshot = new ArrayList<>(callbacks);
            }
            for (StepUpdateUiCallBack call : snapshot) {
                // Listeners run on the caller's thread and outside the lock, so other threads
                // calling add or remove are not blocked while updates are delivered.
                call.updateUi(nextStep, nextDistance, nextCalorie, tabName, state, eventTime);
            }
        }
    }

    public void addCallback(StepUpdateUiCallBack callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        synchronized (callbacks) {
            // Null listeners are dropped and duplicates, compared by equals, are ignored, so
            // registering twice still delivers each update once.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StepUpdateUiCallBack callback) {
        if (callback == null || callbacks == null) {
            return;
        }
        synchronized (callbacks) {
            // remove drops the first equal element; because add refuses duplicates, there is at
            // most one.
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    public void clearCallbacks() {
        if (callbacks == null) {
            return;
        }
        synchronized (callbacks) {
            // Empties the list in place, which keeps the same lock object that notifyUi and the
            // other methods synchronize on.
            callbacks.clear();
        }
    }

}
