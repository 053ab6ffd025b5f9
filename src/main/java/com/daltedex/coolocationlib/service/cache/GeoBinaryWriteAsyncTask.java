/*
 * Writes a track record to disk off the calling thread. The constructor and updateRecord store a
 * freshly built record in a volatile field. Each scheduleWrite queues a task that, when it runs,
 * simplifies whichever record is current at that moment and saves it through
 * LocationFileCacheUtil.
 */
package com.daltedex.coolocationlib.service.cache;

import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.GeometryCalEngine;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GeoBinaryWriteAsyncTask {
    private volatile LocationOrbitRecord orbitRecord;
    private String directory;
    private String fileName;

    private Executor executor;

    /**
     * 初始化线程执行对象
     *
     * @param record        地点记录
     * @param directory     文件目录
     * @param fileName      文件名称
     */
    public GeoBinaryWriteAsyncTask(LocationOrbitRecord record, String directory, String fileName) {
        this.directory = directory;
        orbitRecord = new LocationOrbitRecord();
        orbitRecord.deepClone(record);
        this.fileName = fileName;

        // The pool has one core thread and a five-slot queue, so writes normally run one after
        // another. Only when five are waiting do extra threads start, up to five in all. Beyond
        // that the handler runs the task on a new thread, so under load writes can overlap.
        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(5);
        RejectedExecutionHandler handler = GeoBinaryWriteAsyncTask::executeOnNewThread;
        executor = new ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS, blockingQueue, handler);
    }

    private static void executeOnNewThread(Runnable r, ThreadPoolExecutor e) {
        Executors.newSingleThreadExecutor().execute(r);
    }

    /**
     * 更新对象
     *
     * @param newRecord 新的轨迹记录
     */
    public void updateRecord(LocationOrbitRecord newRecord){
        LocationOrbitRecord record = new LocationOrbitRecord();
        record.deepClone(newRecord);
        // The record is filled before this single volatile assignment, so a running write sees
        // either the old or the new record, never one half built.
        orbitRecord = record;
    }

    /**
     *  调度写文件任务
     */
    public void scheduleWrite() {
        if (null == executor) {
            return;
        }

        if (null == orbitRecord) {
            return;
        }

        executor.execute(this::writeRecord);
    }

    /**
     *  写文件
     *
     */
    private void writeRecord() {

        LocationOrbitRecord simplifiedRecord = GeometryCalEngine.simplifyRecord(orbitRecord, GeometryCalEngine.DEFAULT_MIN_STEP);
        LocationFileCacheUtil.saveRecord(directory, fileName, simplifiedRecord);
    }
}
