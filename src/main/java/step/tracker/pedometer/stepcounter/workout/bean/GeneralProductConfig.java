/*
 * Holds a product configuration read from JSON: a resp string, a version string, and the long
 * values next_request_interval and time_stamp. resp and version map by field name, and the two
 * longs map by their snake_case Gson names; the class carries values only.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneralProductConfig implements Serializable
{
    String resp;
    String version;
    @SerializedName("next_request_interval")
    long nextRequestInterval;
    @SerializedName("time_stamp")
    long timeStamp;

    public String getResp()
    {
        return resp;
    }

    public void setResp(String resp)
    {
        this.resp = resp;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public long getNextRequestInterval()
    {
        return nextRequestInterval;
    }

    public void setNextRequestInterval(long nextRequestInterval)
    {
        this.nextRequestInterval = nextRequestInterval;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
