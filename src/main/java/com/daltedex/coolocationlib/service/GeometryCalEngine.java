/*
 * Stateless helpers for track geometry: haversine distance on a 6371 km sphere, six-decimal
 * coordinate text, conversion between Android Location and CooLocation, thinning a
 * LocationOrbitRecord by a minimum hop distance, and the bounding box of a point list.
 */
package com.daltedex.coolocationlib.service;

import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.EnvelopBox;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeometryCalEngine {
  private static final double EARTH_RADIUS_KM = 6371;//平均地球半径（千米）

  public static final int DEFAULT_MIN_STEP = 5;//meter

  /**
   * Converts all four angles to radians and applies the haversine formula, returning metres; two
   * points 0.001 degrees of latitude apart on one meridian give about 6371000 × 0.0000174533 ≈
   * 111.2 m, and identical points give 0.
   */
  public static double distanceMeters(double orgLatitude, double orgLongitude, double tarLatitude, double tarLongitude) {
    //计算两人相对距离
    double latitude1 = toRadians(orgLatitude);
    double longitude1 = toRadians(orgLongitude);
    double latitude2 = toRadians(tarLatitude);
    double longitude2 = toRadians(tarLongitude);

    double longitudeDif = Math.abs(longitude1 - longitude2);
    double latitudeDif = Math.abs(latitude1 - latitude2);

    // haversine formula
    double havA = haversin(latitudeDif) + Math.cos(latitude1) * Math.cos(latitude2) * haversin(longitudeDif);
    double hava_squat = Math.sqrt(havA);
    double distance = 2 * EARTH_RADIUS_KM * Math.asin(hava_squat) * 1000;//（米）

    return distance;
  }

  private static double toRadians(double degrees) {
    return Math.PI * degrees / 180.0;
  }

  private static double toDegrees(double radians) {
    return 180.0 * radians / Math.PI;
  }

  private static double haversin(double theta) {
    double sin = Math.sin(theta / 2.0);
    return sin * sin;
  }


  /**
   * String.valueOf makes the BigDecimal hold the shortest decimal text of the double; US symbols
   * force a dot separator in every locale, and the pattern keeps at least one integer digit and
   * exactly six decimals, e.g. 0.5 gives "0.500000" and 12.3456789 gives "12.345679".
   */
  public static String formatCoordinate(double coordinate) {
    BigDecimal d = new BigDecimal(String.valueOf(coordinate));
    DecimalFormat f = new DecimalFormat("##0.000000", DecimalFormatSymbols.getInstance(Locale.US));
    return f.format(d);
  }

  /**
   * A null Location yields a point at 0,0; any provider other than gps, an empty one included, is
   * typed "network".
   */
  public static CooLocation toCooLocation(Location location) {
    CooLocation cooLocation = new CooLocation(0, 0);

    if (location == null) {
      return cooLocation;
    }

    cooLocation.setLongitude(location.getLongitude());
    cooLocation.setLatitude(location.getLatitude());
    cooLocation.setAngle(location.getBearing());
    cooLocation.setAccuracy(location.getAccuracy());
    cooLocation.setSpeed(location.getSpeed());
    cooLocation.setRecordTime(location.getTime());

    if (TextUtils.isEmpty(location.getProvider()) || !location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
      cooLocation.setLocationType("network");
    } else {
      cooLocation.setLocationType("gps");
    }

    return cooLocation;
  }

  /**
   * Anything but the exact type "gps" becomes the network provider, and a null input gives an
   * empty gps Location.
   */
  public static Location toLocation(CooLocation cooLocation) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    if (cooLocation == null) {
      return location;
    }

    location.setLongitude(cooLocation.getLongitude());
    location.setLatitude(cooLocation.getLatitude());
    location.setBearing(cooLocation.getAngle());
    location.setAccuracy(cooLocation.getAccuracy());
    location.setSpeed(cooLocation.getSpeed());
    location.setTime(cooLocation.getRecordTime());

    if (TextUtils.isEmpty(cooLocation.getLocationType()) || !cooLocation.getLocationType().equals("gps")) {
      location.setProvider(LocationManager.NETWORK_PROVIDER);
    } else {
      location.setProvider(LocationManager.GPS_PROVIDER);
    }

    return location;
  }


  /**
   * Returns the input itself, not a copy, when it is null, minStep is not positive or it has fewer
   * than two points, discarding the summary built here. Otherwise keeps the first point and each
   * later point at least minStep metres from the last kept one, writing the running distance into
   * stepDis of the kept points, which are the input's own objects.
   */
  public static LocationOrbitRecord simplifyRecord(LocationOrbitRecord record, int minStep) {
    //instance inspect
    if (record == null) {
      return record;
    }

    LocationOrbitRecord newORbRecord = new LocationOrbitRecord();
    newORbRecord.setStartTime(record.getStartTime());
    newORbRecord.setEndTime(record.getEndTime());
    newORbRecord.setRecordStatus(record.getRecordStatus());
    newORbRecord.setTotalTime(record.getTotalTime());

    if (minStep <= 0 || record.getCooLocationList() == null || record.getCooLocationList().size() < 2) {
      return record;
    }

    List<CooLocation> locationList = record.getCooLocationList();
    List<CooLocation> shortList = new ArrayList<>();
    CooLocation lastCooLocation = locationList.get(0);
    shortList.add(lastCooLocation);

    double totalDis = 0;
    int totalStep = 0;

    for (int i = 1; i < locationList.size(); i++) {
      CooLocation currentLocation = locationList.get(i);
      double subDis = distanceMeters(lastCooLocation.getLatitude(),
          lastCooLocation.getLongitude(),
          currentLocation.getLatitude(),
          currentLocation.getLongitude());
      // With minStep 5 and points at 0, 3 and 7 m along a line, the 3 m point is dropped and the 7
      // m point kept with stepDis 7, since distance is measured from the last kept point.
      if (subDis >= minStep) {
        totalDis = totalDis + subDis;
        currentLocation.setStepDis(totalDis);
        shortList.add(currentLocation);
        lastCooLocation = currentLocation;
      }

      // The step total is the largest stepNum among points after the first, dropped ones included.
      if (currentLocation.getStepNum() > totalStep) {
        totalStep = currentLocation.getStepNum();
      }
    }

    newORbRecord.setCooLocationList(shortList);
    newORbRecord.setTotalDis(totalDis);
    newORbRecord.setTotalStep(totalStep);
    return newORbRecord;
  }

  /**
   * Returns null for fewer than two points. Points with longitude or latitude 0 are skipped; if
   * every point is skipped the box keeps the start values, min 99999 and max -99999.
   */
  public static EnvelopBox computeEnvelope(List<CooLocation> orgList) {

    if (orgList == null || orgList.size() < 2) {
      return null;
    }

    double minLon = 99999;
    double minLa = 99999;
    double maxLon = -99999;
    double maxLa = -99999;

    for (int i = 0; i < orgList.size(); i++) {
      CooLocation cooLocation = orgList.get(i);

      if (cooLocation.getLongitude() * cooLocation.getLatitude() == 0) {
        continue;
      }

      if (cooLocation.getLongitude() < minLon) {
        minLon = cooLocation.getLongitude();
      }

      if (cooLocation.getLatitude() < minLa) {
        minLa = cooLocation.getLatitude();
      }

      if (cooLocation.getLongitude() > maxLon) {
        maxLon = cooLocation.getLongitude();
      }

      if (cooLocation.getLatitude() > maxLa) {
        maxLa = cooLocation.getLatitude();
      }
    }

    EnvelopBox box = new EnvelopBox();
    box.setMinLongitude(minLon);
    box.setMinLatitude(minLa);
    box.setMaxLongitude(maxLon);
    box.setMaxLatitude(maxLa);
    return box;
  }
}
