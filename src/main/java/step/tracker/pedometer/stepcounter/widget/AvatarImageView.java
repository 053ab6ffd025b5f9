package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class AvatarImageView extends android.widget.ImageView {
}
