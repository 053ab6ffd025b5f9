package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class SquareImageView extends android.widget.ImageView {
}
