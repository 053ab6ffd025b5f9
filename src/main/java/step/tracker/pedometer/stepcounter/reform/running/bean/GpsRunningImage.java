/*
 * Image update payload; id is copied from RunningImageMap before sending.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import java.io.Serializable;

public class GpsRunningImage implements Serializable {
    public long id;
    public String image;
    public String image_type = "jpg";
}
