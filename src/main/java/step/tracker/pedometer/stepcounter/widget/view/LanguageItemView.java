package step.tracker.pedometer.stepcounter.widget.view;

/* SKELETON */
public class LanguageItemView extends android.widget.FrameLayout {
}
