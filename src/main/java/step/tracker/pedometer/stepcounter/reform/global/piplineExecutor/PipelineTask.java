package step.tracker.pedometer.stepcounter.reform.global.piplineExecutor;

/* SKELETON */
public abstract class PipelineTask  {
}
