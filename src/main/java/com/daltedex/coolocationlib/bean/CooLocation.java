/*
 * Plain data holder for one point of a track. The constructor fixes only the position, and every
 * other field keeps its Java default (0, 0f, 0L or null) until a setter fills it in. Serializable
 * lets a point, or a list of points, pass through Java serialization.
 */
package com.daltedex.coolocationlib.bean;

import java.io.Serializable;

/**
 * One point of a track: coordinates in degrees, the fix's speed, accuracy and bearing, the time it
 * was taken, the distance walked up to it and the step count stamped on it.
 */
public class CooLocation implements Serializable {

  private double longitude;

  private double latitude;

  /**
   * Reads 0 both when the altitude really was zero and when no setter ran; nothing here tells the
   * two apart.
   */
  private double altitude;

  private float speed;

  private float accuracy;

  private float angle;

  private long recordTime;

  private double stepDis;

  private int stepNum;

  /**
   * Free text with no check on its value; it stays null until setLocationType is called.
   */
  private String locationType;

  /**
   * Coordinates are stored as given, with no range check, so out-of-range degrees are kept
   * unchanged.
   */
  public CooLocation(double longitude, double latitude) {
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getAltitude() {
    return altitude;
  }

  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public float getAccuracy() {
    return accuracy;
  }

  public void setAccuracy(float accuracy) {
    this.accuracy = accuracy;
  }

  public float getAngle() {
    return angle;
  }

  public void setAngle(float angle) {
    this.angle = angle;
  }

  public long getRecordTime() {
    return recordTime;
  }

  public void setRecordTime(long recordTime) {
    this.recordTime = recordTime;
  }

  public double getStepDis() {
    return stepDis;
  }

  public void setStepDis(double stepDis) {
    this.stepDis = stepDis;
  }

  public int getStepNum() {
    return stepNum;
  }

  public void setStepNum(int stepNum) {
    this.stepNum = stepNum;
  }

  public String getLocationType() {
    return locationType;
  }

  public void setLocationType(String locationType) {
    this.locationType = locationType;
  }
}
