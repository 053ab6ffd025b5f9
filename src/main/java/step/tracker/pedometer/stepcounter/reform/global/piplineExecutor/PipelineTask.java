/*
 * Gives subclasses a template for conditional work: they supply the check and the work, and
 * execute ties the two together.
 */
package step.tracker.pedometer.stepcounter.reform.global.piplineExecutor;

/**
 * One step of a pipeline: it runs when its own condition holds.
 */
public abstract class PipelineTask {

    /**
     * Called on every execute before any work is done.
     */
    public abstract boolean shouldExecute();

    public abstract void runTask();

    /**
     * Runs the task if it should; returns whether it ran.
     */
    public boolean execute() {
        if (!shouldExecute()) {
            return false;
        }
        runTask();
        return true;
    }
}
