/*
 * Holds the fields of the remove-ads reply: an error code, a message and the ads_moved flag.
 */
package step.tracker.pedometer.stepcounter.removeads;

import java.io.Serializable;

/**
 * The server's answer about removed ads: ads_moved is 1 while the user's ads are removed.
 */
public class RemoveAdsBean implements Serializable {
    public int error_code;
    public String msg;
    public int ads_moved;
}
