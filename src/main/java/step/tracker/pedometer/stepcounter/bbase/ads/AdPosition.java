/*
 * Position type codes that destroyAds switches on: popup versus embedded material.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

public class AdPosition {

    public static final int POP_ADS = 1;
    public static final int EMBEDDED_ADS = 2;
}
