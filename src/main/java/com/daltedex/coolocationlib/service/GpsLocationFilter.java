package com.daltedex.coolocationlib.service;

import android.location.Location;
import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooLocation;

/**
 * 定位过滤器
 *
 * 1、设置定位精度阈值
 * 2、更新地点
 *
 *
 */
public class GpsLocationFilter {

    private CooLocation lastLocation;

    private int maxAccuracy = 60, maxSpeed = 60;

    private int rejectCount = 0;

    private GpsLocationFilterLisenner listener;

    private float angle;

    /*
     *	getter and setter methods;
     */
    public CooLocation getLastLocation() {
        return lastLocation == null ? new CooLocation(0d, 0d) : lastLocation;
    }

    /**
     * Starts from a (0, 0) point, which the speed check skips, so the first real fix is only
     * checked for accuracy.
     */
    public GpsLocationFilter() {
        lastLocation = new CooLocation(0d, 0d);
    }

    public void setThresholds(int accuracy, int speed) {

        this.maxAccuracy = accuracy;
        this.maxSpeed = speed;
    }

    public void setListener(GpsLocationFilterLisenner listener) {

        this.listener = listener;
    }

    public void removeListener() {

        this.listener = null;
    }

    public interface GpsLocationFilterLisenner {

        void didLocationUpdeted(CooLocation globalLocation, CooLocation localLocation);

    }

    /**
     *  过滤地点
     *
     * @param originalLocation 原始地点
     * @param angle            角度
     * @param isHarmony        为 true 时使用原始地点的方位角
     *
     */
    public void filterLocation(Location originalLocation, float angle, boolean isHarmony) {

        // A null location or a longitude of exactly 0 is dropped before any state changes.
        if (null == originalLocation || originalLocation.getLongitude() == 0) {

            return;
        }

        CooLocation globalLocation = GeometryCalEngine.toCooLocation(originalLocation);

        if (isHarmony) {

            this.angle = originalLocation.getBearing();
        } else {
            this.angle = angle;
        }

        // The angle is written onto the previous reference point before it is compared or
        // replaced.
        lastLocation.setAngle(this.angle);

        if (null == lastLocation) {

            lastLocation = GeometryCalEngine.toCooLocation(originalLocation);
            if (null != this.listener) {

                this.listener.didLocationUpdeted(lastLocation, lastLocation);
            }

            return;
        }

        // Speed is displacement divided by the time since the last accepted point's record time; a
        // duration of zero or less gives the sentinel 99999999, which always exceeds maxSpeed and
        // rejects the point.
        int speed = calculateSpeed(lastLocation, originalLocation);

        // A point is rejected when it is too fast or its reported accuracy radius is larger than
        // maxAccuracy; only accepted points reach the listener.
        if (speed > this.maxSpeed || originalLocation.getAccuracy() > this.maxAccuracy) {

            // reject this location;
            this.rejectCount++;
        } else {

            // 过滤点
            this.rejectCount = 0;
            globalLocation.setAngle(this.angle);

            if (null != this.listener) {

                this.listener.didLocationUpdeted(globalLocation, lastLocation);
            }
        }

        // The reference point moves to the new point when it is accepted (count reset to 0) or
        // after three rejections in a row, so a real jump is taken after three rejected fixes
        // rather than blocking forever.
        if (rejectCount >= 3 || rejectCount == 0) {

            // reset counter for rejected locations;
            rejectCount = 0;
            // reset current location as the last location;
            lastLocation = globalLocation;
        }
    }

    /**
     *  计算速度
     *
     * @param prevLocation 前一个点
     * @param currLocation 当前点
     *
     */
    private int calculateSpeed(CooLocation prevLocation, Location currLocation) {

        if (null == prevLocation || null == currLocation) {

            return 99999999;
        }

        // The (0, 0) start point is no fix, so the first real fix is not measured against it.
        if (prevLocation.getLongitude() == 0) {

            return 0;
        }

        CooLocation prevPoint = new CooLocation(prevLocation.getLongitude(), prevLocation.getLatitude());
        CooLocation currPoint = new CooLocation(currLocation.getLongitude(), currLocation.getLatitude());

        double displacement = GeometryCalEngine.distanceMeters(prevPoint.getLatitude(), prevPoint.getLongitude(), currPoint.getLatitude(), currPoint.getLongitude());
        int duration = (int)(currLocation.getTime() - prevLocation.getRecordTime());
        if (duration <= 0){
            return 99999999; // too fast.
        }
        // Duration is in milliseconds: for example 5000 m over 2000 ms gives 5000 * 1000 / 2000 = 2500 m/s.
        int speed = (int)(displacement * 1000 / duration);
        if (speed < 0){
            speed = Math.abs(speed);
        }
        return speed;
    }

    /**
     * 地点是否有效
     *
     * @param location 地点
     */
    public boolean isValidGpsLocation(CooLocation location) {

        // A location is valid only if it passes the same accuracy and speed limits as
        // filterLocation and its type is exactly "gps".
        if (null == location || location.getLongitude() == 0 || location.getAccuracy() > this.maxAccuracy || location.getSpeed() > this.maxSpeed){

            return false;
        }

        String type = location.getLocationType();
        if (TextUtils.isEmpty(type)){
            return false;
        }else{
            if (type.equals("gps")){
                return true; // only verify if current location is gps data.
            }
        }

        return false;
    }

}
