/*
 * Wraps a list of location points so Gson writes them under the JSON key "points"; GpsUploadUtils
 * builds one from a run's cached orbit file and stores the JSON as that record's raw data.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GpsLocUploadRecord implements Serializable{

    @SerializedName("points")
    private List<CooLocation> gpsLocationList;

    /**
     * Keeps the caller's list as given, without copying it.
     */
    public GpsLocUploadRecord(List<CooLocation> gpsLocationList) {
        this.gpsLocationList = gpsLocationList;
    }

    public List<CooLocation> getGpsLocationList() {
        return gpsLocationList;
    }

    public void setGpsLocationList(List<CooLocation> gpsLocationList) {
        this.gpsLocationList = gpsLocationList;
    }
}
