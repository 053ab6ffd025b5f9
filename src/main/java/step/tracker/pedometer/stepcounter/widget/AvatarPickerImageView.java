package step.tracker.pedometer.stepcounter.widget;

/* SKELETON */
public class AvatarPickerImageView extends android.widget.ImageView {
}
