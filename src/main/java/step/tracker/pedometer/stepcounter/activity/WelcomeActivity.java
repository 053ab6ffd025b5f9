package step.tracker.pedometer.stepcounter.activity;

/* SKELETON */
public class WelcomeActivity extends com.daltedex.business.base.BBaseLaunchActivity {
}
