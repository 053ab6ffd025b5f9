package step.tracker.pedometer.stepcounter.widget.tablayout;

/* SKELETON */
public class CommonTabLayout extends android.widget.FrameLayout {
}
