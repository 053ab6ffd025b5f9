/*
 * Holds a GPS snapshot of satellite counts and a positioning state, and decides readiness from
 * them: a position is ready only when the state is DONE and at least four satellites are in the
 * fix.
 */
package com.daltedex.coolocationlib.bean;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CooGpsStatus {
  private int satelliteCount = 0;

  private int fixCount = 0;

  private String locationStatus;

  public int getSatelliteCount() {
    return satelliteCount;
  }

  public void setSatelliteCount(int satelliteCount) {
    this.satelliteCount = satelliteCount;
  }

  public int getFixCount() {
    return fixCount;
  }

  public void setFixCount(int fixCount) {
    this.fixCount = fixCount;
  }

  @LocationStatus
  public String getLocationStatus() {
    return locationStatus;
  }

  public void setLocationStatus(@LocationStatus String locationStatus) {
    this.locationStatus = locationStatus;
  }

  /**
   * Both conditions must hold: DONE with fixCount 3 gives false, and a null or empty status gives
   * false before equals is reached.
   */
  public boolean isLocationReady() {
    boolean allStatus = !TextUtils.isEmpty(locationStatus) && locationStatus.equals(LocationStatus.DONE);
    boolean stallitesStatus = fixCount >= 4;

    return allStatus && stallitesStatus;
  }

  /**
   * Source-only string values for locationStatus; they differ in case from OrbitRecordStatus, so
   * "done" there never equals DONE here.
   */
  @StringDef({LocationStatus.STOPPED, LocationStatus.POSITIONING, LocationStatus.DONE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface LocationStatus {
    String STOPPED = "Stopped";
    String POSITIONING = "Positioning";
    String DONE = "Done";
  }
}
