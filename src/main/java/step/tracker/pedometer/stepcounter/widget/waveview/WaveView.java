package step.tracker.pedometer.stepcounter.widget.waveview;

/* SKELETON */
public class WaveView extends android.view.View {
}
