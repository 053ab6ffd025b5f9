package step.tracker.pedometer.stepcounter.workout;

import android.content.Context;

import com.daltedex.business.utils.SharePreUtils;

import java.util.HashSet;
import java.util.Set;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;

/**
 * App-wide state the workout and report parts ask about: whether the app set it up, the foreground
 * and main-screen state, the daily goal, the finished guide and the premium membership.
 */
public class SMSettings {
    private static final int DEFAULT_TARGET_STEPS = 2000;

    private Context context;
    private volatile boolean appForeground;
    private final Set<Integer> mainActivities = new HashSet<>();

    private SMSettings() {
    }

    public static SMSettings getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SMSettings INSTANCE = new SMSettings();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True once the application has set the settings up in its main process.
     */
    public boolean isEnabled() {
        return context != null;
    }

    public void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    /**
     * Main screens register by their hash code while they exist.
     */
    public synchronized void addActivity(int activityHash) {
        mainActivities.add(activityHash);
    }

    public synchronized void removeActivity(int activityHash) {
        mainActivities.remove(activityHash);
    }

    public synchronized boolean isMainActivityRunning() {
        return !mainActivities.isEmpty();
    }

    /**
     * The daily step goal chosen in the guide or on Home.
     */
    public int getTargetSteps() {
        return SharePreUtils.getInstance().getInt("default_plan_step", DEFAULT_TARGET_STEPS);
    }

    /**
     * True once the first-run guide was finished (skipped or through its login).
     */
    public boolean isGuideCompleted() {
        return STSettings.getInstance().getBoolean("new_user_page_has_shown", false);
    }

    public boolean isMember() {
        return BillingKitHelper.Companion.getInstance().isPremium();
    }
}
