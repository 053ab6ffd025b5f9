/*
 * Android service that keeps the location handler singleton running: on creation it initialises
 * CooLocationHandler, registers itself as a listener and holds a wake lock. Location and GPS
 * status events are posted to a Handler and forwarded to the one client listener set through
 * LocationBinder's service. Intents carrying EXTRA_APP_BACKGROUND switch fast cache saving and a
 * timer that re-runs the handler's init, and onDestroy undoes all of this.
 */
package com.daltedex.coolocationlib.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cynoza.service.v2.CompatServiceV2;
import com.cynoza.service.v2.ServiceCompatV2Mgr;
import com.daltedex.coolocationlib.bean.CooGpsStatus;
import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.service.cache.HMCustomTimer;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;

public class CooLocationService extends CompatServiceV2 implements LocationLisenner {

  private static final String TAG = CooLocationService.class.getSimpleName();

  public static final String EXTRA_APP_BACKGROUND = "APP_BACKGROUND_STASTUS";

  private LocationBinder binder = new LocationBinder();
  private LocationLisenner listener;
  /**
   * Bound to the Looper of the thread that creates the service, so client callbacks run there
   * rather than on the location callback thread.
   */
  private Handler handler = new Handler();

  private HMCustomTimer timer;

  public class LocationBinder extends Binder {
    public CooLocationService getService() {
      return CooLocationService.this;
    }
  }

  public void setListener(LocationLisenner locationListener) {
    listener = locationListener;
  }

  public void clearListener() {
    listener = null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    CooLocationHandler.getInstance().init(getApplicationContext());
    CooLocationHandler.getInstance().addListener(this);
    WakeLockUtil.acquireWakeLock(getApplicationContext(), TAG);
  }

  /**
   * Runs only when pauseEnabled is set; an existing timer is stopped and reused instead of a
   * second one being made, and each firing calls restartLocation.
   */
  private void startTimer() {

    if(!CooLocationHandler.getInstance().isPauseEnabled()) {
      return;
    }

    if (timer == null) {
      timer = new HMCustomTimer();
    } else {
      timer.stop();
    }

    timer.setDelegate(() -> {
      restartLocation();
    });

    timer.start(1000, 4000);
  }

  /**
   * Re-runs the handler's init only while recording is enabled; otherwise a timer firing does
   * nothing.
   */
  private void restartLocation() {

    if(CooLocationHandler.getInstance().isRecordingEnabled()) {
      CooLocationHandler.getInstance().init(getApplicationContext());
    }
  }

  private void stopTimer() {
    if (timer != null && timer.isRunning()) {
      timer.stop();
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * The listener is read when the post runs, not when the event arrives, so a listener cleared in
   * between receives nothing.
   */
  @Override
  public void onLocationChanged(CooLocation lastValue, CooLocation curValue) {
    handler.post(() -> dispatchLocation(lastValue, curValue));
  }

  private void dispatchLocation(CooLocation lastValue, CooLocation curValue) {
    if (listener != null) {
      listener.onLocationChanged(lastValue, curValue);
    }
  }

  @Override
  public void onGpsStatusChanged(CooGpsStatus gpsStatus) {
    handler.post(() -> dispatchGpsStatus(gpsStatus));
  }

  private void dispatchGpsStatus(CooGpsStatus gpsStatus) {
    if (listener != null) {
      listener.onGpsStatusChanged(gpsStatus);
    }
  }

  @Override
  public void onGpsDisabled() {

  }

  @Override
  public void onPermissionDenied() {

  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }


  @Override
  public void onGetIntent(Intent intent) {
    super.onGetIntent(intent);

    if (intent == null) {
      return;
    }

    // Intents without the extra change nothing; true starts the timer and fast saving, false stops
    // the timer and turns fast saving off.
    if (intent.hasExtra(EXTRA_APP_BACKGROUND)) {
      boolean isBackground = intent.getBooleanExtra(EXTRA_APP_BACKGROUND, false);

      if(isBackground){
        startTimer();
      }else{
        stopTimer();
      }

      LocRecordCacheHandler.getInstance().setFastSaveMode(isBackground);
    }
  }

  @Override
  public int onGetStartMode(Intent intent) {
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  /**
   * The listener is dropped and pending posts removed first, so nothing reaches the client after
   * destroy; the handler singleton is released only after this service is unregistered from it.
   */
  @Override
  public void onDestroy() {
    listener = null;

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }

    if (timer != null && timer.isRunning()) {
      timer.stop();
    }

    timer = null;

    WakeLockUtil.releaseWakeLock(this);
    CooLocationHandler.getInstance().removeListener(this);
    CooLocationHandler.getInstance().release();

    ServiceCompatV2Mgr.getInstance().onServiceDestroy(this, CooLocationService.class);
    super.onDestroy();
  }
}
