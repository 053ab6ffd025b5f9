package step.tracker.pedometer.stepcounter.common.config;

/* SKELETON */
public class StepShareDataCollect implements com.daltedex.galrerix.sharekits.record.IDataCollect {
}
