/*
 * A callback that LimitAds invokes with the davinci id when it displays a popup.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

public interface OnAdsShownListener {
    void onAdsShown(int davinciId);
}
