/*
 * Turns raw GPS status events into a coarse status string plus satellite and fix counts. It
 * reports to a LocationLisenner only when the status or the fix count differs from the last
 * reported snapshot. Events arrive through the GpsStatus.Listener built in the constructor and
 * returned by getStatusListener, so nothing happens until the caller registers that listener for
 * status events. handleStatus updates currentStatus, and satellite-status events also count
 * satellites through the LocationManager. The notify methods compare currentStatus with
 * previousStatus and copy it over after each report.
 */
package com.daltedex.coolocationlib.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooGpsStatus;

import java.util.Iterator;

/**
 * GPSStatus 过滤器
 *
 *
 */
public class GpsStatusFilter {

    /**
     * Source of the satellite list; when it is null, satellite events change only the status
     * string.
     */
    private LocationManager locationManager;

    private LocationLisenner listener;

    /**
     * Snapshot of the last reported state. Only the status string and fix count are kept in step
     * with currentStatus, so a change in satellite count alone never triggers a report.
     */
    private CooGpsStatus previousStatus;

    private CooGpsStatus currentStatus;

    private GpsStatus.Listener statusListener;

    private Context context;
    /**
     * 构造函数
     *
     * @param locationManager 系统定位服务
     * @param context         应用上下文
     */
    public GpsStatusFilter(LocationManager locationManager, Context context) {

        this.locationManager = locationManager;
        this.context = context;

        // Both snapshots start as "Stopped" with zero counts, so a stop event at the start reports
        // nothing, while the first start or fix event reports a change.
        previousStatus = new CooGpsStatus();
        previousStatus.setSatelliteCount(0);
        previousStatus.setFixCount(0);
        previousStatus.setLocationStatus("Stopped");

        currentStatus = new CooGpsStatus();
        currentStatus.setSatelliteCount(0);
        currentStatus.setFixCount(0);
        currentStatus.setLocationStatus("Stopped");

        createStatusListener();
    }

    /**
     *  设置监听
     */
    public void setListener(LocationLisenner listener) {

        this.listener = listener;
    }

    /**
     *  删除监听
     */
    public void removeListener() {

        this.listener = null;
    }

    /**
     *  创建监听对象
     */
    private void createStatusListener() {

        // Built once, so getStatusListener always returns this same instance.
        this.statusListener = (event) -> {
            handleStatus(event);
        };
    }

    /**
     *  处理状态变化
     */
    private void handleStatus( int event) {

        switch (event){

            case GpsStatus.GPS_EVENT_FIRST_FIX:
            {
                // first fix received;
                currentStatus.setLocationStatus("Positioning");
            }
                break;
            case GpsStatus.GPS_EVENT_STARTED:
            {
                // Event for satellite GPS status. May begin to receive locations soon.
                currentStatus.setLocationStatus("Positioning");
            }
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
            {
                // Event for satellite GPS status. Has stopped receiving locations.
                currentStatus.setLocationStatus("Stopped");
            }
                break;
            // Every satellite update first resets the status to "Positioning" so that
            // updateSatellites can raise it to "Done". If a later update has fewer than four
            // strong satellites, the status drops back and that change is reported.
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            {
                // Event for satellite GPS status. Retrieve current status.
                currentStatus.setLocationStatus("Positioning");
                // must update current status to see if it has transfered to "Done" status;
                updateSatellites();

            }
                break;
            default:
                break;
        }
        // only notify if status has changed.
        notifyIfStatusChanged();
    }

    /**
     *
     *  更新卫星信息
     */
    private void updateSatellites(){

        // Any early return here leaves the counts as they were; handleStatus still calls
        // notifyIfStatusChanged afterwards, so a bare status change is still reported.
        if (null == this.locationManager || null == this.context){
            return;
        }

        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        GpsStatus status = null;
        try {
            // A failure is only printed and then handled like a null status.
            status = this.locationManager.getGpsStatus(null);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (null == status){
            return;
        }

        int maxSatelliteCount = status.getMaxSatellites();

        Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
        int satelliteCount = 0, fixCount = 0;

        // Counting stops once the count passes the maximum the status reports.
        while (iterator.hasNext() && satelliteCount <= maxSatelliteCount) {

            GpsSatellite satellite = iterator.next();
            ++satelliteCount;

            // Only satellites with a signal-to-noise ratio above 30 count as fixes. For example,
            // five visible satellites with SNR 35, 40, 25, 31 and 33 give satelliteCount 5,
            // fixCount 4 and status "Done".
            if (satellite.getSnr() > 30) {
                ++fixCount;
            }else{
                continue;
            }

            if (fixCount >= 4){
                currentStatus.setLocationStatus("Done");
            }
        }

        currentStatus.setSatelliteCount(satelliteCount);
        currentStatus.setFixCount(fixCount);

        // notify from updateSatellientes;
        this.notifyIfStatusOrSatellitesChanged();
    }

    /**
     *  如果状态变了，则通知
     */
    private void notifyIfStatusChanged(){

        // previousStatus is refreshed after each notification, so comparisons are made against
        // the last reported snapshot.
        if (null == listener){
            return;
        }

        String currStatusStr = currentStatus.getLocationStatus();
        String prevStatusStr = previousStatus.getLocationStatus();

        // 如果状态改变，通知监听器。
        if (!TextUtils.isEmpty(currStatusStr) && !TextUtils.isEmpty(prevStatusStr)){
            if (!currStatusStr.equals(prevStatusStr)){
                if (null != this.listener){
                    this.listener.onGpsStatusChanged(this.currentStatus);
                }
                // Copying after the report means that the later check in handleStatus, which runs
                // after updateSatellites has already reported, finds no difference and stays
                // silent.
                syncPreviousStatus();
            }
        }
    }

    private void syncPreviousStatus(){
        previousStatus.setLocationStatus(currentStatus.getLocationStatus());
        previousStatus.setFixCount(currentStatus.getFixCount());
    }

    /**
     *  如果状态或卫星数量变了
     */
    private void notifyIfStatusOrSatellitesChanged(){

        if (null == this.listener){
            return;
        }

        String currStatusStr = currentStatus.getLocationStatus();
        String prevStatusStr = previousStatus.getLocationStatus();

        // detect status change;
        if (!TextUtils.isEmpty(currStatusStr) && !TextUtils.isEmpty(prevStatusStr)){

            if (!currStatusStr.equals(prevStatusStr)){

                if (null != this.listener){
                    this.listener.onGpsStatusChanged(this.currentStatus);
                }
                syncPreviousStatus();

                return;
            }else{
                // When the status is unchanged, a different fix count is still reported, for
                // example going from 4 to 6 strong satellites while the status stays "Done".
                int currCount = currentStatus.getFixCount();
                int prevCount = previousStatus.getFixCount();
                if (currCount != prevCount){
                    if (null != this.listener){
                        this.listener.onGpsStatusChanged(this.currentStatus);
                    }
                    syncPreviousStatus();
                }
            }
        }
    }

    /**
     *  获取监听
     */
    public GpsStatus.Listener getStatusListener(){

        return this.statusListener;
    }
}
