package com.daltedex.coolocationlib.service;

import com.daltedex.coolocationlib.bean.CooGpsStatus;
import com.daltedex.coolocationlib.bean.CooLocation;

/**
 * 地点监听器
 *
 *
 */
public interface LocationLisenner {

    /**
     *   GPS 状态改变
     *
     * @param status GPS状态
     */
    void onGpsStatusChanged(CooGpsStatus status);

    /**
     * 地点更新
     * @param location        地点位置
     * @param lastGpsLocation 最后GPS 地点
     */
    void onLocationChanged(CooLocation location, CooLocation lastGpsLocation);

    /**
     *   GPS 已关闭
     */
    void onGpsDisabled();

    /**
     *   没有定位权限
     */
    void onPermissionDenied();
}
