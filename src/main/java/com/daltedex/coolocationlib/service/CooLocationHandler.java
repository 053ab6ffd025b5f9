/*
 * Process-wide singleton that turns Android location and sensor callbacks into LocationLisenner
 * events. init registers magnetometer and accelerometer listeners to keep a compass azimuth,
 * builds a GpsLocationFilter and a GpsStatusFilter, and requests GPS and network updates. Each raw
 * Location goes, under lock, into the location filter with the current azimuth, and the filter's
 * callback fans out through notifyLocation; satellite status flows the same way through
 * notifyGpsStatus. The same lock guards the listener list during changes and broadcasts.
 */
package com.daltedex.coolocationlib.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.daltedex.coolocationlib.bean.CooGpsStatus;
import com.daltedex.coolocationlib.bean.CooLocation;

import java.util.ArrayList;
import java.util.List;

public class CooLocationHandler implements SensorEventListener {

  private Context context;
  private SensorManager sensorManager;  //传感器
  private Sensor magneticSensor; //磁场传感器
  private Sensor accelerometerSensor;  //重力传感器
  private LocationManager locationManager;
  private final Object lock = new Object();

  private List<LocationLisenner> listeners = new ArrayList<>();

  // sensor listener
  private float[] accelerometerValues = new float[3];

  private float[] magneticValues = new float[3];

  private float[] rotationMatrix = new float[9];

  private float azimuth;

  /**
   * Set when either sensor is missing; it is handed to filterLocation with every fix, together
   * with an azimuth that then stays 0.
   */
  private boolean sensorsUnavailable = false;

  private GpsStatusFilter gpsStatusFilter;

  private GpsLocationFilter locationFilter = new GpsLocationFilter();

  /**
   * Set just before a request that passed the permission check; addListener uses it to avoid
   * asking again, and only release clears it.
   */
  private boolean locationUpdatesRequested = false;

  /**
   * recordingEnabled and pauseEnabled are only stored here; CooLocationService reads them to
   * decide whether to run its timer and re-run init.
   */
  private boolean recordingEnabled = false;

  private boolean pauseEnabled = false;

  public void setRecordingEnabled(boolean recordingEnabled) {
    this.recordingEnabled = recordingEnabled;
  }

  public boolean isRecordingEnabled() {
    return recordingEnabled;
  }

  public void setPauseEnabled(boolean pauseEnabled) {
    this.pauseEnabled = pauseEnabled;
  }

  public boolean isPauseEnabled() {
    return pauseEnabled;
  }

  /**
   * Class initialization of the holder runs once, on the first getInstance, so every caller gets
   * the same instance.
   */
  private static class CooLocationHandlerHodler {
    private static final CooLocationHandler INSTANCE = new CooLocationHandler();
  }

  private CooLocationHandler() {
  }

  public static CooLocationHandler getInstance() {
    return CooLocationHandlerHodler.INSTANCE;
  }

  /**
   * A null context is ignored silently, while a null application context throws. Filters are
   * created only once and kept across calls but get their listeners set again, so a second init
   * repeats the sensor registration and the update requests.
   */
  private void initLocation(Context initContext) {
    if (initContext == null) {
      return;
    }

    context = initContext.getApplicationContext();

    if (context == null) {
      throw new IllegalArgumentException("init location service context can not be null");
    }

    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    locationManager = (LocationManager) initContext.getSystemService(Context.LOCATION_SERVICE);

    magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (magneticSensor != null && accelerometerSensor != null) {
      sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
      sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    } else {
      sensorsUnavailable = true;
    }

    Location startLocation = new Location(LocationManager.GPS_PROVIDER);
    startLocation.setLongitude(0);
    startLocation.setLatitude(0);

    if (locationFilter == null) {
      locationFilter = new GpsLocationFilter();
    }

    if (gpsStatusFilter == null) {
      gpsStatusFilter = new GpsStatusFilter(this.locationManager, this.context);
    }

    locationFilter.setListener((lastValue, curValue) -> notifyLocation(lastValue, curValue));

    // Only status changes are forwarded from the status filter; its other three callbacks do
    // nothing.
    gpsStatusFilter.setListener(new LocationLisenner() {
      @Override
      public void onGpsStatusChanged(CooGpsStatus cooGpsStatus) {
        notifyGpsStatus(cooGpsStatus);
      }

      @Override
      public void onPermissionDenied() {

      }

      @Override
      public void onGpsDisabled() {

      }

      @Override
      public void onLocationChanged(CooLocation lastValue, CooLocation curValue) {

      }
    });

    requestLocationUpdates();
  }

  /**
   * Only enabled gps and network providers are used, each with a 1000 ms minimum interval and 2 m
   * minimum distance. Without fine or coarse permission the loop returns at the first matching
   * provider, leaving locationUpdatesRequested false so a later addListener tries again. The
   * status listener is added once per matching provider, so up to twice.
   */
  private void requestLocationUpdates() {
    if (this.locationManager == null) {
      return;
    }

    List<String> providers = locationManager.getProviders(true);
    for (String provider : providers) {
      if (!provider.equals(LocationManager.GPS_PROVIDER)
          && !provider.equals(LocationManager.NETWORK_PROVIDER)) {
        continue;
      }

      // 获取地理位置
      if (ActivityCompat.checkSelfPermission(context,
          Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          && ActivityCompat.checkSelfPermission(context,
          Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }

      locationUpdatesRequested = true;
      locationManager.requestLocationUpdates(provider, 1000, 2, locationListener);
      locationManager.addGpsStatusListener(gpsStatusFilter.getStatusListener());
    }
  }

  public void setFilterParams(int maxAccuracy, int maxSpeed) {
    if (locationFilter != null) {
      locationFilter.setThresholds(maxAccuracy, maxSpeed);
    }
  }

  /**
   * A listener already present is not added twice. The disabled and denied notices go to all
   * registered listeners, not just the new one. Before init the context is null, so isGpsEnabled
   * reports true and hasLocationPermission false, which sends onPermissionDenied.
   */
  public void addListener(LocationLisenner outlistener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }

    synchronized (lock) {
      if (!listeners.contains(outlistener)) {
        listeners.add(outlistener);
      }
    }

    if (!isGpsEnabled()) {
      notifyGpsDisabled();
    } else {
      if (!locationUpdatesRequested) {
        requestLocationUpdates();
      }
    }

    if (!hasLocationPermission()) {
      notifyPermissionDenied();
    } else {
      if (!locationUpdatesRequested) {
        requestLocationUpdates();
      }
    }
  }

  public void removeListener(LocationLisenner outlistener) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }

    synchronized (lock) {
      if (listeners.contains(outlistener)) {
        listeners.remove(outlistener);
      }
    }
  }

  public void init(Context initContext) {
    initLocation(initContext);
  }

  /**
   * Stops location updates only: sensor and status listeners stay registered and
   * locationUpdatesRequested stays true, so addListener will not request again before release.
   */
  public void stopLocationUpdates() {
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
    }
  }

  /**
   * Afterwards listeners is null, so every notify method returns early until addListener makes a
   * new list; context and both filters remain for the next init.
   */
  public void release() {
    if (listeners != null && listeners.size() > 0) {
      listeners.clear();
    }
    listeners = null;

    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
      locationUpdatesRequested = false;

      if (gpsStatusFilter != null) {
        gpsStatusFilter.removeListener();
        locationManager.removeGpsStatusListener(gpsStatusFilter.getStatusListener());
      }

      if (locationFilter != null) {
        locationFilter.removeListener();
      }
      locationManager = null;
    }

    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
  }

  public boolean isGpsEnabled() {
    if (context == null || locationManager == null) {
      return true;
    }
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  public boolean hasLocationPermission() {
    if (context == null) {
      return false;
    }
    return ActivityCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Each notify method skips null entries and iterates under lock, so a callback must not add or
   * remove listeners, as changing an ArrayList during its for-each makes the iterator throw.
   */
  private void notifyLocation(CooLocation lastValue, CooLocation curValue) {

    if (listeners == null) {
      return;
    }

    synchronized (lock) {
      for (LocationLisenner listener : listeners) {
        if (listener != null) {
          listener.onLocationChanged(lastValue, curValue);
        }
      }
    }
  }

  private void notifyGpsStatus(CooGpsStatus gpsStatus) {

    if (listeners == null) {
      return;
    }

    synchronized (lock) {
      for (LocationLisenner listener : listeners) {
        if (listener != null) {
          listener.onGpsStatusChanged(gpsStatus);
        }
      }
    }
  }

  private void notifyGpsDisabled() {
    if (listeners == null) {
      return;
    }
    synchronized (lock) {
      for (LocationLisenner listener : listeners) {
        if (listener != null) {
          listener.onGpsDisabled();
        }
      }
    }

  }

  private void notifyPermissionDenied() {
    if (listeners == null) {
      return;
    }
    synchronized (lock) {
      for (LocationLisenner listener : listeners) {
        if (listener != null) {
          listener.onPermissionDenied();
        }
      }
    }
  }

  /**
   * Raw fixes go to the filter under lock with the latest azimuth; provider and status changes are
   * ignored.
   */
  public LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {

      if (locationFilter == null) {
        return;
      }

      synchronized (lock) {
        locationFilter.filterLocation(location, azimuth, sensorsUnavailable);
      }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  };

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Each event replaces one of the two inputs, and the azimuth is recomputed from the latest
    // pair on every event of either sensor.
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      magneticValues = event.values;
    }

    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      accelerometerValues = event.values;
    }

    // 计算方向
    updateAzimuth();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * 角度传感器数据更新
   */
  public void updateAzimuth() {
    float[] values = new float[3];

    // values[0] is the azimuth in radians from -π to π, so the stored angle runs from -180 to 180
    // degrees; 1.5708 rad becomes about 90.
    SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
    SensorManager.getOrientation(rotationMatrix, values);

    // 要经过一次数据格式的转换，转换为度
    azimuth = (float) Math.toDegrees(values[0]);
  }

  public float getAzimuth() {
    return azimuth;
  }

  /**
   * Falls back to a point at 0,0, the same coordinates insertNewLocation treats as missing.
   */
  public CooLocation getLastLocation() {
    if (locationFilter != null) {
      return locationFilter.getLastLocation();
    }
    return new CooLocation(0, 0);
  }

  /**
   * The result is whatever the filter's isValidGpsLocation decides, creating a filter first if
   * none exists.
   */
  public boolean addLocation(CooLocation location) {
    if (locationFilter == null) {
      locationFilter = new GpsLocationFilter();
    }
    return locationFilter.isValidGpsLocation(location);
  }
}
