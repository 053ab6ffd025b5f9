package step.tracker.pedometer.stepcounter.widget.waveview;

/* SKELETON */
public class WaveHelper  {
}
