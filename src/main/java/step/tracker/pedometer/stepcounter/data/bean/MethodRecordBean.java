/*
 * A mutable record of a named, described method with start and end times and an enabled flag. The
 * constructor sets only the name and description, so the times start at 0 and enabled starts at
 * false until their setters are called.
 */
package step.tracker.pedometer.stepcounter.data.bean;

/**
 * 方法记录
 */
public class MethodRecordBean {


    private String name;

    private String description;

    /**
     * Nothing here checks that endTime comes after startTime, and no duration is worked out in
     * this class.
     */
    private long startTime;

    private long endTime;


    private boolean enabled;

    public MethodRecordBean(String name, String description) {
        this.name = name;
        this.description = description;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
