package step.tracker.pedometer.stepcounter.workout;

/* SKELETON */
public class SMSettings  {
}
