package step.tracker.pedometer.stepcounter.reform.global;

/* SKELETON */
public class GlobalBroadcastReceiver extends android.content.BroadcastReceiver {
}
