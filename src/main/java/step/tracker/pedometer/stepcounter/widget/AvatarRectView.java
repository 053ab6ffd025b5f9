package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class AvatarRectView extends android.view.View {
}
