/*
 * A rule consulted by LimitAds: canShow gates ads, and the increase methods receive events.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

interface AdsLimit {

    boolean canShow();

    void showIncrease();

    void opportunityIncrease();
}
