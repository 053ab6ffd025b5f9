/*
 * Holds the four edges of a rectangle as plain fields with getters and setters. All four start at
 * 0.0, and nothing keeps min at or below max, so whoever fills a box must set every edge itself.
 */
package com.daltedex.coolocationlib.bean;

/**
 * Bounding box of a track in degrees.
 */
public class EnvelopBox {

  private double minLongitude;

  private double minLatitude;

  private double maxLongitude;

  private double maxLatitude;

  public double getMinLongitude() {
    return minLongitude;
  }

  public void setMinLongitude(double minLongitude) {
    this.minLongitude = minLongitude;
  }

  public double getMinLatitude() {
    return minLatitude;
  }

  public void setMinLatitude(double minLatitude) {
    this.minLatitude = minLatitude;
  }

  public double getMaxLongitude() {
    return maxLongitude;
  }

  public void setMaxLongitude(double maxLongitude) {
    this.maxLongitude = maxLongitude;
  }

  public double getMaxLatitude() {
    return maxLatitude;
  }

  public void setMaxLatitude(double maxLatitude) {
    this.maxLatitude = maxLatitude;
  }
}
