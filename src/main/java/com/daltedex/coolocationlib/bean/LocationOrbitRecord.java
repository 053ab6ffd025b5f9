/*
 * Serializable track record made of an ordered list of CooLocation points plus start and end time,
 * elapsed time, step count, distance and a status. insertNewLocation appends points and grows the
 * distance with GeometryCalEngine's haversine distance, while updateLastColationStep stamps step
 * counts onto the latest point. A record can be rebuilt from a LocalOrbitRecord summary by reading
 * its file through LocationFileCacheUtil, or copied from another record with deepClone.
 */
package com.daltedex.coolocationlib.bean;

import android.support.annotation.StringDef;

import com.daltedex.coolocationlib.service.GeometryCalEngine;
import com.daltedex.coolocationlib.service.cache.LocationFileCacheUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LocationOrbitRecord implements Serializable {

  private long startTime;

  private long endTime;

  /**
   * total step
   */
  private int totalStep;

  /**
   * total time
   */
  private long totalTime;

  /**
   * Metres, grown in insertNewLocation only by hops of at least 5 m.
   */
  private double totalDis;

  private List<CooLocation> cooLocationList;

  private String recordStatus = OrbitRecordStatus.NONE;

  public LocationOrbitRecord() {
  }

  /**
   * The summary values are copied first so they remain if the file fails to load; when it loads,
   * its values replace them except distance, which keeps the larger, e.g. summary 120.5 m and file
   * 118.0 m keep 120.5 m. A null summary leaves a blank record with status NONE.
   */
  public LocationOrbitRecord(LocalOrbitRecord localOrbitRecord) {
    if (localOrbitRecord == null) {
      return;
    }
    this.startTime = localOrbitRecord.getStartTime();
    this.endTime = localOrbitRecord.getEndTime();
    this.totalTime = localOrbitRecord.getTotalTime();
    this.totalDis = localOrbitRecord.getTotalDis();

    LocationOrbitRecord fullRecord = LocationFileCacheUtil.loadRecordFromPath(localOrbitRecord.getRecordFilePath());
    if (fullRecord != null) {
      this.recordStatus = fullRecord.getRecordStatus();
      this.cooLocationList = fullRecord.getCooLocationList();
      this.totalDis = fullRecord.getTotalDis() > this.totalDis ? fullRecord.getTotalDis() : this.totalDis;
      this.totalTime = fullRecord.getTotalTime();
      this.startTime = fullRecord.getStartTime();
      this.endTime = fullRecord.getEndTime();
      this.totalStep = fullRecord.getTotalStep();
    }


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

  public double getTotalDis() {
    return totalDis;
  }

  public void setTotalDis(double totalDis) {
    this.totalDis = totalDis;
  }

  public List<CooLocation> getCooLocationList() {
    return cooLocationList;
  }

  public void setCooLocationList(List<CooLocation> cooLocationList) {
    this.cooLocationList = cooLocationList;
  }

  @OrbitRecordStatus
  public String getRecordStatus() {
    return recordStatus;
  }

  public void setRecordStatus(@OrbitRecordStatus String recordStatus) {
    this.recordStatus = recordStatus;
  }

  public long getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }

  /**
   * Adds to the running time instead of replacing it.
   */
  public void AddTotalTime(long addition) {
    this.totalTime = this.totalTime + addition;
  }

  public int getTotalStep() {
    return totalStep;
  }

  public void setTotalStep(int totalStep) {
    this.totalStep = totalStep;
  }

  /**
   * The list is created even when the point is then rejected, and a point with longitude or
   * latitude exactly 0 is dropped. Distance from the previous point counts only when it is at
   * least 5 m, yet the point is appended anyway: a point 3 m from the last grows the list but
   * leaves totalDis unchanged, so many small moves never add up.
   */
  public void insertNewLocation(CooLocation newlocation) {
    if (cooLocationList == null) {
      cooLocationList = new ArrayList<>();
    }

    if(newlocation == null || newlocation.getLongitude() == 0 || newlocation.getLatitude() == 0){
      return;
    }

    if(cooLocationList.size() > 0){
      int index = cooLocationList.size() - 1;
      CooLocation lastLocation = cooLocationList.get(index);
      double distance = GeometryCalEngine.distanceMeters(lastLocation.getLatitude(), lastLocation.getLongitude(), newlocation.getLatitude(), newlocation.getLongitude());
      if(distance >= 5){
        this.totalDis += distance;
      }
    }

    cooLocationList.add(newlocation);
  }

  /**
   * totalStep only rises, so 120 then 80 keeps 120, while the last point gets stepCount as given
   * even when lower.
   */
  public void updateLastColationStep(int stepCount){
    if(this.totalStep < stepCount){
      this.totalStep = stepCount;
    }

    if(cooLocationList == null || cooLocationList.size() == 0){
      return;
    }

    int lastLocationIndex = cooLocationList.size() - 1;
    cooLocationList.get(lastLocationIndex).setStepNum(stepCount);

  }

  /**
   * Copies every field into a new list, but the list holds the same CooLocation objects, so
   * editing a point through either record shows in both; a null argument leaves this record
   * unchanged.
   */
  public void deepClone(LocationOrbitRecord copy) {
    if(copy != null) {
      this.startTime = copy.getStartTime();
      this.endTime = copy.getEndTime();
      this.totalDis = copy.getTotalDis();
      this.recordStatus = copy.getRecordStatus();
      this.totalTime = copy.getTotalTime();
      this.totalStep = copy.getTotalStep();
      this.cooLocationList = new ArrayList<>();
      if (copy.getCooLocationList() != null) {
        for (CooLocation location : copy.getCooLocationList()) {
          this.cooLocationList.add(location);
        }
      }

    }
  }

  /**
   * Source-only string values for recordStatus, all lowercase.
   */
  @StringDef({OrbitRecordStatus.NONE, OrbitRecordStatus.GOING, OrbitRecordStatus.PAUSED, OrbitRecordStatus.DONE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrbitRecordStatus{
    String NONE = "none";
    String GOING = "going";
    String PAUSED = "paused";
    String DONE = "done";
  }
}
