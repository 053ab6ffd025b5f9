/*
 * Callback that receives the current premium state as a single flag.
 */
package step.tracker.pedometer.stepcounter.billingkit;

public interface UpdatePremiumStatus {
    void onUpdatePremiumStatus(boolean isPremium);
}
