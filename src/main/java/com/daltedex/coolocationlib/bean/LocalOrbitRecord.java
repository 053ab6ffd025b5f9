/*
 * Serializable summary of a track that copies the timing, status and distance totals of a
 * LocationOrbitRecord and keeps the paths of the files holding the full record and its GPS data,
 * without the location list itself. LocationOrbitRecord's constructor turns such a summary back
 * into a full record by loading recordFilePath.
 */
package com.daltedex.coolocationlib.bean;

import java.io.Serializable;

public class LocalOrbitRecord implements Serializable {

  private String recordFilePath;

  private String gpsFilePath;

  private boolean noExpired = false;

  private long startTime;

  private long endTime;

  /**
   * Holds OrbitRecordStatus values; stays NONE when the constructor gets no source record.
   */
  private String recordStatus = LocationOrbitRecord.OrbitRecordStatus.NONE;

  private long totalTime;

  private double totalDis;

  /**
   * A null gpsCache leaves times and totals at zero and status NONE, while both paths are stored
   * either way; the step total is not carried over, as this class has no field for it.
   */
  public LocalOrbitRecord(LocationOrbitRecord gpsCache, String recordFilePath, String gpsFilePath) {
    if (gpsCache != null) {
      this.startTime = gpsCache.getStartTime();
      this.endTime = gpsCache.getEndTime();
      this.recordStatus = gpsCache.getRecordStatus();
      this.totalTime = gpsCache.getTotalTime();
      this.totalDis = gpsCache.getTotalDis();
    }

    this.recordFilePath = recordFilePath;
    this.gpsFilePath = gpsFilePath;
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

  public String getRecordStatus() {
    return recordStatus;
  }

  public void setRecordStatus(String recordStatus) {
    this.recordStatus = recordStatus;
  }

  public String getRecordFilePath() {
    return recordFilePath;
  }

  public void setRecordFilePath(String recordFilePath) {
    this.recordFilePath = recordFilePath;
  }

  public boolean isNoExpired() {
    return noExpired;
  }

  public void setNoExpired(boolean noExpired) {
    this.noExpired = noExpired;
  }

  public long getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }

  public String getGpsFilePath() {
    return gpsFilePath;
  }

  public void setGpsFilePath(String gpsFilePath) {
    this.gpsFilePath = gpsFilePath;
  }

  public double getTotalDis() {
    return totalDis;
  }

  public void setTotalDis(double totalDis) {
    this.totalDis = totalDis;
  }
}
