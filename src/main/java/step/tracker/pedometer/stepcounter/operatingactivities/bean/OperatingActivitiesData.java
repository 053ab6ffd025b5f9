/*
 * Serializable wrapper whose data field carries the list of operating activity items.
 */
package step.tracker.pedometer.stepcounter.operatingactivities.bean;

import java.io.Serializable;
import java.util.List;

public class OperatingActivitiesData implements Serializable {

    public List<OperatingActivityItem> data;
}
