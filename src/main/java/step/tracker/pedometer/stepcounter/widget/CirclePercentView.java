package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class CirclePercentView extends android.view.View {
}
