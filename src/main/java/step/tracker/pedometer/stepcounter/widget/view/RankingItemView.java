package step.tracker.pedometer.stepcounter.widget.view;

/* SKELETON */
public class RankingItemView extends android.widget.FrameLayout {
}
