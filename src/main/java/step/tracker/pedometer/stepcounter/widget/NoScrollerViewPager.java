package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class NoScrollerViewPager extends android.support.v4.view.ViewPager {
}
