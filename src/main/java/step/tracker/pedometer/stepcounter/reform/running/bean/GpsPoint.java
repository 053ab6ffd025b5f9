/*
 * Serializable holder for one sampled track point: longitude, latitude, a step distance, a record
 * time and a step count, each set and read through a matching accessor. GpsRecord.setRaw_data
 * turns a list of these into JSON.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import java.io.Serializable;

public class GpsPoint implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    float longitude;
    float latitude;
    float stepDis;
    long recordTime;
    int stepNum;

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setStepDis(float stepDis) {
        this.stepDis = stepDis;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public float getStepDis() {
        return this.stepDis;
    }

    public long getRecordTime() {
        return this.recordTime;
    }

    public int getStepNum() {
        return this.stepNum;
    }
}
