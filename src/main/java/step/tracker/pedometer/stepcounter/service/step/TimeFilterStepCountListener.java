package step.tracker.pedometer.stepcounter.service.step;

/* SKELETON */
public class TimeFilterStepCountListener  {
}
