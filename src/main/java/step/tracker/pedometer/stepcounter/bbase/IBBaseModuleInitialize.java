/*
 * A single capability query about material, stored by BBaseModuleComponent.
 */
package step.tracker.pedometer.stepcounter.bbase;

public interface IBBaseModuleInitialize {
    boolean isMaterialOpen();
}
