/*
 * Saves the latest location point to a file off the calling thread. The constructor and
 * updateLocation copy ten fields of the given point into a new CooLocation held in a volatile
 * field. scheduleWrite queues a task that passes whatever point is current when it runs to
 * LocationFileCacheUtil.saveLocation, along with the directory, file name and overwrite flag.
 */
package com.daltedex.coolocationlib.service.cache;

import com.daltedex.coolocationlib.bean.CooLocation;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GeoGpsWriteAsyncTask {

    private volatile CooLocation location;

    private String directory;
    private String fileName;
    private boolean overwrite;

    private Executor executor;

    /**
     *  构造地点写入任务调度器
     *
     * @param location       地点对象
     * @param directory      文件路径
     * @param fileName       文件名称
     * @param overwrite      是否覆盖文件
     */
    public GeoGpsWriteAsyncTask(CooLocation location, String directory, String fileName, boolean overwrite) {
        this.directory = directory;

        // A null argument leaves a (0, 0) point with default fields. scheduleWrite still writes it
        // because this field itself is never null.
        this.location = new CooLocation(0d,0d);
        if (null != location){
            this.location.setStepNum(location.getStepNum());
            this.location.setAngle(location.getAngle());
            this.location.setAccuracy(location.getAccuracy());
            this.location.setSpeed(location.getSpeed());
            this.location.setAltitude(location.getAltitude());
            this.location.setLatitude(location.getLatitude());
            this.location.setLongitude(location.getLongitude());
            this.location.setStepDis(location.getStepDis());
            this.location.setRecordTime(location.getRecordTime());
            this.location.setLocationType(location.getLocationType());
        }

        this.fileName = fileName;
        this.overwrite = overwrite;

        // Same pool shape as the track writer: one core thread, five queued tasks and up to five
        // threads. Tasks rejected beyond that run on a fresh single-thread executor.
        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(5);
        RejectedExecutionHandler handler = GeoGpsWriteAsyncTask::executeOnNewThread2;
        executor = new ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS, blockingQueue, handler);
    }

    private static void executeOnNewThread2(Runnable r, ThreadPoolExecutor e) {
        Executors.newSingleThreadExecutor().execute(r);
    }

    /**
     *   更新地点
     * @param location 地点对象
     */
    public void updateLocation(CooLocation location){
        CooLocation copy = new CooLocation(0d,0d);
        if (null != location){
            copy.setStepNum(location.getStepNum());
            copy.setAngle(location.getAngle());
            copy.setAccuracy(location.getAccuracy());
            copy.setSpeed(location.getSpeed());
            copy.setAltitude(location.getAltitude());
            copy.setLatitude(location.getLatitude());
            copy.setLongitude(location.getLongitude());
            copy.setStepDis(location.getStepDis());
            copy.setRecordTime(location.getRecordTime());
            copy.setLocationType(location.getLocationType());
        }
        // Copying field by field and then publishing with one volatile write means a write never
        // sees a partly updated point. Writes that run after this assignment save this point, even
        // if they were scheduled earlier.
        this.location = copy;

        if (null == executor) {
            LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(5);
            RejectedExecutionHandler handler = GeoGpsWriteAsyncTask::executeOnNewThread;
            executor = new ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS, blockingQueue, handler);
        }
    }

    private static void executeOnNewThread(Runnable r, ThreadPoolExecutor e) {
        Executors.newSingleThreadExecutor().execute(r);
    }

    /**
     *  调度写入工作
     */
    public void scheduleWrite(){

        if (null == executor) {
            return;
        }
        if (null == location) {
            return;
        }

        // Nothing is written until this is called, and each call queues one write.
        executor.execute(this::writeLocation);
    }

    /**
     *  写入文件
     */
    private void writeLocation(){

        LocationFileCacheUtil.saveLocation(this.directory, this.fileName, this.location, this.overwrite);
    }
}
