package step.tracker.pedometer.stepcounter.activity;

/* SKELETON */
public class StepBaseActivity extends STBaseActivity {
}
