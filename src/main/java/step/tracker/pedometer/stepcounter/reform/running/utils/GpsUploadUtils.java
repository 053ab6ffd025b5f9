/*
 * Uploads finished runs and their images and keeps local bookkeeping so that runs with no server
 * reply get retried. uploadRecord saves the GpsRecord and a pending marker, then posts the record;
 * any server reply clears the marker, and a success stores the returned server id in the image
 * map. uploadRunningImage later reads that map to tag the image with the server id and drops the
 * mapping once the update succeeds. uploadUnfinishedRecords walks the markers, rebuilds one run's
 * points from its data file and re-posts it, chaining to the next run after each success. Database
 * work runs on io threads and results on new threads.
 */
package step.tracker.pedometer.stepcounter.reform.running.utils;

import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.cache.LocationFileCacheUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.reform.running.GPSRunDataRecordHelper;
import step.tracker.pedometer.stepcounter.reform.running.RunningHttpDaoImpl;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsLocUploadRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecordResponse;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImage;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsUploadUnCompletedRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.RunningImageMap;

/**
 * 数据上传的相关逻辑处理
 * 包括：运动图片上传、运动GPS数据上传、运动信息完成图片上传
 */
public class GpsUploadUtils {
    /**
     * Start times already handed to a retry by this instance, so each run is attempted at most
     * once until the set is cleared. It is cleared only when no pending markers remain.
     */
    private HashSet<Long> uploadedStartTimes = new HashSet<>();
    private RunningHttpDaoImpl httpDao;
    private GpsRunningCache runningCache;
    private GpsUploadCache uploadCache;

    public GpsUploadUtils() {
        httpDao = new RunningHttpDaoImpl();
        runningCache = new GpsRunningCache();
        uploadCache = new GpsUploadCache();
    }

    /**
     * 上传运动图片
     */
    public void uploadRunningImage(long startTime, final GpsRunningImage runningImage) {
        // A null image means there is nothing to send, so the method returns without reporting.
        if (runningImage == null) {
            return;
        }

        // The database lookup and id copy run on an io thread; the HTTP update is issued from a
        // new thread.
        Observable.just(startTime)
                .map((x) -> {
                    // x is the same startTime and is passed only to fit queryImageMap's signature.
                    return queryImageMap(startTime, x);
                })
                .map(result -> {
                    return applyImageMapId(runningImage, result);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<GpsRunningImage>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Updates the server record named by the copied id instead of creating a new
                    // one.
                    @Override
                    public void onNext(GpsRunningImage runningImage) {
                        httpDao.updateRecord(runningImage, new HttpLoadCallback<GpsRecordResponse>() {
                            @Override
                            public void onLoaded(GpsRecordResponse result) {
                                // A null reply leaves the map row in place and is reported as a
                                // failure.
                                if (result == null) {
                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "update_running_image", false, -1, -1, "result is null");
                                    return;
                                }

                                if (result.error_code == 0) {
                                    // Success removes the mapping by server id, so a later lookup
                                    // for this run finds no row.
                                    uploadCache.deleteImageMap(runningImage.id);
                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "update_running_image", true, 0, -1, "");
                                } else {
                                    // A non-zero error code is reported with the server message,
                                    // and the map row stays.
                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "update_running_image", false, result.error_code, -1, result.msg);
                                }
                            }

                            @Override
                            public void onFailed(HttpFailedException e) {
                                // These defaults are reported when the failure carries no
                                // exception.
                                int errorCode = -1;
                                String errorMsg = "";

                                if (e != null) {
                                    errorCode = e.getErrorCode();
                                    errorMsg = e.getMessage();
                                }

                                GPSRunDataRecordHelper.reportRunningUpload("update_running_image",
                                        false, 0, errorCode, errorMsg);
                            }
                        });
                    }

                    // Covers exceptions thrown by the lookup or mapping steps before any request
                    // is made.
                    @Override
                    public void onError(Throwable e) {
                        GPSRunDataRecordHelper.reportRunningUpload("update_running_image",
                                false, 0, -1, e != null ? e.getMessage() : "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only uncompletedStartTime is used; triggerStartTime has no effect.
     */
    private RunningImageMap queryImageMap(long uncompletedStartTime, Long triggerStartTime) throws Exception {
        return uploadCache.getImageMap(uncompletedStartTime);
    }

    /**
     * Changes and returns the same image object; when imageMap is null the id keeps whatever value
     * it already had.
     */
    private static GpsRunningImage applyImageMapId(GpsRunningImage image, RunningImageMap imageMap) throws Exception {

        if (imageMap != null) {
            image.id = imageMap.id;
        }
        return image;
    }

    /**
     * 上传未完成的记录
     */
    public void uploadUnfinishedRecords() {
        // Emits at most one record per call, so retries run one after another instead of all at
        // once.
        Observable.<GpsRecord>create((e) -> {
            List<GpsUploadUnCompletedRecord> uncompletedRecords =
                    uploadCache.getUncompletedRecords();

            // No markers means every pending run has had a reply, so the set of tried start times
            // is reset for future retries.
            if (uncompletedRecords != null && uncompletedRecords.size() > 0) {

                for (GpsUploadUnCompletedRecord uncompletedRecord : uncompletedRecords) {
                    if (uncompletedRecord == null) {
                        continue;
                    }

                    GpsRecord gpsRecord = runningCache.getRecord(uncompletedRecord.start_timestamp);

                    // A marker whose record is gone cannot be retried, so it is deleted and the
                    // loop moves on.
                    if (gpsRecord == null) {
                        uploadCache.deleteUncompletedRecord(uncompletedRecord);
                        continue;
                    }

                    // Skips runs already tried by this instance, for example one whose earlier
                    // retry failed over the network.
                    if (uploadedStartTimes.contains(gpsRecord.start_timestamp)) {
                        continue;
                    }

                    // Marked before the file load, so a run whose data file yields null is also
                    // skipped on later calls until the set is cleared.
                    uploadedStartTimes.add(gpsRecord.start_timestamp);

                    // raw_data is @Ignore and so not persisted; the points are rebuilt from the
                    // orbit file at data_path and wrapped as {"points": [...]}.
                    LocationOrbitRecord recordData = LocationFileCacheUtil.loadRecordFromPath(gpsRecord.data_path);
                    if (recordData != null) {
                        GpsLocUploadRecord locUploadRecord = new GpsLocUploadRecord(recordData.getCooLocationList());
                        String gps_points = new Gson().toJson(locUploadRecord);
                        gpsRecord.setRaw_data(gps_points);
                        e.onNext(gpsRecord);
                        // Stops after one emitted run; the next one is picked up from
                        // saveAndUploadRecord after a successful reply.
                        break;
                    }
                }
            } else {
                uploadedStartTimes.clear();
            }

            // Completes even when nothing was emitted, for example when every marker was skipped.
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<GpsRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GpsRecord gpsRecord) {
                        if (gpsRecord != null) {
                            // false: the record and its marker are already stored, so the run is
                            // only posted.
                            saveAndUploadRecord(gpsRecord, false);
                        }
                    }

                    // Reached when reading markers, records or the data file throws.
                    @Override
                    public void onError(Throwable e) {
                        GPSRunDataRecordHelper.reportRunningUpload(
                                "upload_gps_running", false, -1, -1,
                                e != null ? e.getMessage() : "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存到本地并上传运动记录
     */
    public void uploadRecord(GpsRecord gpsRecord) {
        // true: the record and its marker are persisted first, so the run survives a failed or
        // interrupted upload.
        saveAndUploadRecord(gpsRecord, true);
    }

    /**
     * saveToLocal is false for retries, and in that case a success also chains to the next pending
     * run.
     */
    public void saveAndUploadRecord(GpsRecord gpsRecord, boolean saveToLocal) {
        if (gpsRecord == null) {
            return;
        }

        // Built up front with only the start time; deleteUncompletedRecord matches by that time,
        // so this copy also removes a marker stored earlier.
        final GpsUploadUnCompletedRecord uncompletedRecord = new GpsUploadUnCompletedRecord();
        uncompletedRecord.start_timestamp = gpsRecord.start_timestamp;

        Observable.<GpsRecord>create(e -> {
            // The record is saved before its marker, so a marker never points at a record that was
            // never written.
            if (saveToLocal) {
                runningCache.saveRecord(gpsRecord);
                uploadCache.saveUncompletedRecord(uncompletedRecord);
            }
            // Emits once and never calls onComplete; the single value is enough to start the
            // request.
            e.onNext(gpsRecord);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<GpsRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GpsRecord gpsRecord) {
                        httpDao.createRecord(gpsRecord, new HttpLoadCallback<GpsRecordResponse>() {
                            @Override
                            public void onLoaded(GpsRecordResponse result) {

                                // The marker is removed on any reply, including null or a non-zero
                                // error code, so only onFailed leaves the run pending. For
                                // example, error_code 3 deletes the marker and the run is never
                                // retried.
                                uploadCache.deleteUncompletedRecord(uncompletedRecord);

                                if (result == null) {
                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "upload_gps_running", false, -1, -1, "result is null");
                                    return;
                                }

                                if (result.error_code == 0) {
                                    // Pairs the server id with the run's start time so
                                    // uploadRunningImage can address this server record later.
                                    RunningImageMap imageMap = new RunningImageMap();
                                    imageMap.id = result.id;
                                    imageMap.start_timestamp = gpsRecord.start_timestamp;

                                    uploadCache.saveImageMap(imageMap);

                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "upload_gps_running", true, 0, 0, "");

                                    // 补传成功后继续上传下一条未完成的记录
                                    if (!saveToLocal) {
                                        // The marker was deleted above before this call, so the
                                        // next pass cannot pick the same run again. When no
                                        // markers remain, that pass finds an empty list and clears
                                        // uploadedStartTimes.
                                        uploadUnfinishedRecords();
                                    }
                                } else {
                                    GPSRunDataRecordHelper.reportRunningUpload(
                                            "upload_gps_running", false, result.error_code, -1, result.msg);
                                }
                            }

                            @Override
                            public void onFailed(HttpFailedException e) {
                                // A network failure keeps the marker, so the run stays pending;
                                // within this instance it is not retried until uploadedStartTimes
                                // is cleared.
                                int errorCode = -1;
                                String errorMsg = "";

                                if (e != null) {
                                    errorCode = e.getErrorCode();
                                    errorMsg = e.getMessage();
                                }

                                GPSRunDataRecordHelper.reportRunningUpload(
                                        "upload_gps_running", false, -1, errorCode, errorMsg);
                            }
                        });
                    }

                    // Exceptions from the local save end here without any report.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
