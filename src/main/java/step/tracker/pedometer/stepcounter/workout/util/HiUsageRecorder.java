package step.tracker.pedometer.stepcounter.workout.util;

/* SKELETON */
public class HiUsageRecorder  {
}
