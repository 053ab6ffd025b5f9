package com.daltedex.coomaplib.mapview;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * The parameter names below differ from the implementing names; the controller treats the first
 * coordinate as longitude and the second as latitude.
 */
public interface ICooMapInterface {
    /**
     * 移动地图到某个指定位置
     *
     * @param bear     地图所需定位到的位置
     * @param lateral  地图所需定位到的位置
     * @param animator 是否需要动画
     */
    void moveToLocation(double bear, double lateral, boolean animator);

    /**
     * 根据方位角数值旋转地图
     *
     * @param bearing 方位角
     */
    void rotateToBearing(float bearing);

    /**
     * 将地图所需展示的范围
     *
     * @param startLng   地图范围
     * @param startLat   地图范围
     * @param endLng     地图范围
     * @param endLat     地图范围
     * @param bountBound 到四边的距离
     */
    void animateToCoordinateBounds(double startLng, double startLat,
                                   double endLng, double endLat, int bountBound);


    /**
     * 将地图所需展示的范围
     *
     * @param mapBounds  地图范围
     * @param bountPadding 到四边的距离
     */
    void animateToBounds(LatLngBounds mapBounds, int bountPadding);

    /**
     * 放大地图
     * @param animator 是否需要动画
     */
    void zoomIn(boolean animator);

    /**
     * 缩小地图
     * @param animator 是否需要动画
     */
    void zoomOut(boolean animator);

    /**
     * 地图移动到最后的位置
     * @param animator 是否需要动画
     */
    void moveToLastLocation(boolean animator, boolean isForceUpdate);

    /**
     * 设置地图是否需要实时跟随
     * @param isNeedFollow  需要跟随
     */
    void setFollowLocation(boolean isNeedFollow);

    /**
     * 设置地图是否允许Rotate
     * @param screenWidth 是否允许旋转
     */
    void setRotateEnabled(boolean screenWidth);

    /**
     * 将地图重新渲染
     */
    void refresh();
}
