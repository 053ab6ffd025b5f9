package step.tracker.pedometer.stepcounter.widget.tablayout.widget;

/* SKELETON */
public class MsgView extends android.widget.TextView {
}
