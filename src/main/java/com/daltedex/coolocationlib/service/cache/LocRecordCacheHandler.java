/*
 * Keeps a single in-progress track recording, moves it through going, paused and done states, and
 * persists it in two ways. One is a JSON snapshot in shared preferences that lets a recording
 * survive a restart; the other is binary record and GPS files written by background write tasks.
 * startOrResume either revives the snapshot or picks new file names, and then a timer drives
 * onTick, which adds time, appends fresh locations to the GPS file and periodically rewrites the
 * record file. pause, resume, tryFinish and finish change the status, schedule a state write,
 * refresh the snapshot and stop or start the timer. init must run first so the preference store
 * exists; otherwise snapshot reads come back empty and snapshot writes are dropped.
 */
package com.daltedex.coolocationlib.service.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.LocalOrbitRecord;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord.OrbitRecordStatus;
import com.daltedex.coolocationlib.service.CooLocationHandler;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.List;

public class LocRecordCacheHandler {
    /**
     * Thresholds used by tryFinish, onTick and loadLastRecord: an accepted record covers at least
     * 200 in getTotalDis units and 120,000 ms (2 min), and 10,800,000 ms (3 h) is both the
     * automatic finish point and the age limit for reviving a snapshot.
     */
    private static final int MIN_DISTANCE = 200;
    private static final int MIN_DURATION = 2 * 60 * 1000; // two minute
    private static final int MAX_DURATION = 3 * 60 * 60 * 1000; // three hour

    /**
     * Number of ticks between periodic rewrites of the record file; it is static, so
     * setFastSaveMode changes it for the one shared instance.
     */
    private static int saveInterval = 10;
    private String dirPath;
    private HMCustomTimer timer;
    private String recordFileName;
    private String gpsFileName;

    /**
     * Write tasks are created lazily and then reused with updated data; startOrResume clears them
     * when a new recording starts so the next ones are bound to the new file names.
     */
    private GeoBinaryWriteAsyncTask periodicWriteTask;
    private GeoBinaryWriteAsyncTask stateWriteTask;
    private GeoGpsWriteAsyncTask gpsWriteTask;

    /**
     * Ticks since the last periodic write; stopTimer and cancelTimer reset it, so a resumed
     * recording waits a full interval before the next periodic write.
     */
    private int tickCount = 0;
    /**
     * The live recording; onTick and updateColationStep lock on this object, and loadLastRecord
     * and loadLocations may replace it with one rebuilt from the snapshot.
     */
    private LocationOrbitRecord orbitRecord = new LocationOrbitRecord();

    private LocRecordCacheTickLisenner tickListener;
    private LocRecordCacheInterruptedLisenner interruptedListener;

    /**
     * Stores the listener even when permission is missing, and calls onStorageDenied at once
     * unless both read and write storage permissions are granted.
     */
    public void setTickListener(@NonNull Context context, LocRecordCacheTickLisenner listener) {
        tickListener = listener;
        if (!this.hasStoragePermission(context)) {
            if (tickListener != null) {
                tickListener.onStorageDenied();
            }
        }
    }

    public void clearTickListener() {
        tickListener = null;
    }

    public void setInterruptedListener(LocRecordCacheInterruptedLisenner interruptedListener) {
        this.interruptedListener = interruptedListener;
    }

    public void clearInterruptedListener() {
        this.interruptedListener = null;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    public LocationOrbitRecord getOrbitRecord() {
        return orbitRecord;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class LocRecordCacheHandlerHodler {
        private static final LocRecordCacheHandler INSTANCE = new LocRecordCacheHandler();
    }

    public static LocRecordCacheHandler getInstance() {
        return LocRecordCacheHandler.LocRecordCacheHandlerHodler.INSTANCE;
    }

    private LocRecordCacheHandler() {

    }

    /**
     * Passes the application context on to the preference store; LocSPHandler ignores later calls
     * once it has been initialized.
     */
    public void init(@NonNull final Context context) {
        LocSPHandler.getInstance().init(context.getApplicationContext());
    }

    public void setDirPath(String dirPath) {
        // Empty paths are ignored, so the previous directory stays in use.
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        this.dirPath = dirPath;
    }

    public String getRecordStatus() {
        // Reports NONE when there is no record or its status is empty, which lets callers such as
        // updateColationStep compare the result without null checks.
        if (orbitRecord == null || TextUtils.isEmpty(orbitRecord.getRecordStatus())) {
            return OrbitRecordStatus.NONE;
        }
        return orbitRecord.getRecordStatus();
    }

    /**
     * Revives the saved recording when loadLastRecord marked it not expired and it has a start
     * time; otherwise it resets everything and begins a new GOING recording started at startTime.
     */
    public void startOrResume(CooLocation location, long startTime) {

        // continue an unexpired record, otherwise start a new one
        LocalOrbitRecord lastRecord = loadLastRecord();
        // isNoExpired is set only by loadLastRecord, for GOING or PAUSED snapshots whose start
        // lies within 3 hours of now.
        if (lastRecord != null && lastRecord.isNoExpired()) {
            orbitRecord = new LocationOrbitRecord(lastRecord);
            if (orbitRecord.getStartTime() > 0) {
                // File names are recovered from the stored full paths so writes continue into the
                // same files.
                gpsFileName = FileCacheUtil.extractLastPathSegment(lastRecord.getGpsFilePath());
                recordFileName = FileCacheUtil.extractLastPathSegment(lastRecord.getRecordFilePath());
                orbitRecord.insertNewLocation(location);
                // A GOING recording is re-saved and its timer restarted; a PAUSED one stays
                // stopped, and only the listener hears about the update.
                if (!TextUtils.isEmpty(orbitRecord.getRecordStatus()) && orbitRecord.getRecordStatus().equals(OrbitRecordStatus.GOING)) {
                    saveLastRecord();
                    startTimer();
                } else if (tickListener != null) {
                    tickListener.onRecordUpdated(orbitRecord);
                }
                return;
            }
        }
        // Fresh recording: the timer is cancelled and the write tasks are dropped so none keeps
        // writing to the previous files.
        cancelTimer();
        gpsWriteTask = null;
        periodicWriteTask = null;
        stateWriteTask = null;
        orbitRecord = new LocationOrbitRecord();
        if (location != null) {
            orbitRecord.insertNewLocation(location);
        }
        // Both names come from the current time as 14 digits in the form yyyyMMddHHmmss, with .coo
        // added for the record file and .dat for the GPS points.
        recordFileName = LocationFileCacheUtil.formatTimestamp(System.currentTimeMillis()).concat(".coo");
        gpsFileName = LocationFileCacheUtil.formatTimestamp(System.currentTimeMillis()).concat(".dat");
        orbitRecord.setRecordStatus(OrbitRecordStatus.GOING);
        orbitRecord.setStartTime(startTime);
        saveLastRecord();
        startTimer();
    }

    /**
     * Reuses one timer across recordings: a running one is stopped first, then the delegate is
     * rebound to onTick and the timer is started with 0 and 1000.
     */
    private void startTimer() {
        if (orbitRecord == null) return;

        if (timer != null) {
            timer.stop();
        } else {
            timer = new HMCustomTimer();
        }
        timer.setDelegate(this::onTick);

        timer.start(0, 1000);
    }

    /**
     * Runs once per timer tick. Each tick adds 1 to the total time and pulls the latest location
     * from CooLocationHandler; when addLocation accepts it, the location is inserted into the
     * record and an append to the GPS file is scheduled.
     */
    private void onTick() {
        tickCount++;
        synchronized (orbitRecord) {
            orbitRecord.AddTotalTime(1);
            CooLocation lastSavedCooLocation = CooLocationHandler.getInstance().getLastLocation();
            if (CooLocationHandler.getInstance().addLocation(lastSavedCooLocation)) {
                orbitRecord.insertNewLocation(CooLocationHandler.getInstance().getLastLocation());
                if (gpsWriteTask == null) {
                    gpsWriteTask = new GeoGpsWriteAsyncTask(lastSavedCooLocation, dirPath, gpsFileName, false);
                } else {
                    gpsWriteTask.updateLocation(lastSavedCooLocation);
                }
                gpsWriteTask.scheduleWrite();
            }
        }
        // Every saveInterval ticks the whole record is rewritten; with the default of 10, the
        // ninth tick writes nothing and the tenth writes the record and resets the count.
        if (tickCount >= saveInterval) {
            tickCount = 0;
            if (periodicWriteTask == null) {
                periodicWriteTask = new GeoBinaryWriteAsyncTask(orbitRecord, dirPath, recordFileName);
            } else {
                periodicWriteTask.updateRecord(orbitRecord);
            }
            periodicWriteTask.scheduleWrite();
        }
        // Once end minus start reaches 3 hours, the recording is closed with the current time; the
        // update callback below still fires for that final tick.
        if (orbitRecord.getEndTime() - orbitRecord.getStartTime() >= MAX_DURATION) {
            finish(System.currentTimeMillis());
            if (tickListener != null) {
                tickListener.onRecordFinished();
            }
        }
        if (tickListener != null) {
            tickListener.onRecordUpdated(orbitRecord);
        }
    }

    /**
     * Unlike cancelTimer, this keeps the delegate bound.
     */
    private void stopTimer() {
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        tickCount = 0;
    }


    /**
     * Writes the JSON snapshot that loadLastRecord and loadLocations read back, storing full file
     * paths built from dirPath; an empty JSON string is not stored, which leaves the previous
     * snapshot in place.
     */
    public void saveLastRecord() {
        String fullRecordFilePath = this.dirPath + File.separator + recordFileName;
        String fullGpsFilePath = this.dirPath + File.separator + gpsFileName;
        LocalOrbitRecord recordInfo = new LocalOrbitRecord(orbitRecord, fullRecordFilePath, fullGpsFilePath);
        Gson gson = new Gson();
        String jsonObj = gson.toJson(recordInfo);
        if (!TextUtils.isEmpty(jsonObj)) {
            LocSPHandler.getInstance().putString(LocSPConst.RECORD_LAST_KEY, jsonObj);
        }
    }

    /**
     * Marks the record PAUSED, schedules a write of its state, saves the snapshot and stops the
     * timer, so no time is added while paused.
     */
    public void pause(CooLocation location) {
        if (orbitRecord == null) return;

        if (location != null) {
            orbitRecord.insertNewLocation(location);
        }
        orbitRecord.setRecordStatus(OrbitRecordStatus.PAUSED);
        if (stateWriteTask == null) {
            stateWriteTask = new GeoBinaryWriteAsyncTask(orbitRecord, dirPath, recordFileName);
        } else {
            stateWriteTask.updateRecord(orbitRecord);
        }
        stateWriteTask.scheduleWrite();
        saveLastRecord();
        stopTimer();
    }

    /**
     * Mirror of pause: the status goes back to GOING and a state write is scheduled, then the
     * timer restarts before the snapshot is refreshed.
     */
    public void resume(CooLocation location) {
        if (orbitRecord == null) return;

        if (location != null) {
            orbitRecord.insertNewLocation(location);
        }
        orbitRecord.setRecordStatus(OrbitRecordStatus.GOING);
        if (stateWriteTask == null) {
            stateWriteTask = new GeoBinaryWriteAsyncTask(orbitRecord, dirPath, recordFileName);
        } else {
            stateWriteTask.updateRecord(orbitRecord);
        }
        stateWriteTask.scheduleWrite();
        startTimer();
        saveLastRecord();
    }

    /**
     * Finishes only when the record is long enough in both distance and time; otherwise it calls
     * onRecordRejected, returns false and leaves the recording running. A missing record returns
     * true because there is nothing to close.
     */
    public boolean tryFinish(CooLocation location, long endTime) {
        if (orbitRecord == null) {
            return true;
        }
        if (location != null) {
            orbitRecord.insertNewLocation(location);
        }

        if (orbitRecord.getTotalDis() < MIN_DISTANCE) {
            if (tickListener != null) {
                tickListener.onRecordRejected();
            }
            return false;
        }
        // Example: a start of 1,000,000 and an end of 1,100,000 give 100,000 ms, which is under
        // the 120,000 ms minimum, so the finish is rejected; the absolute value measures a
        // reversed pair the same way.
        if ((Math.abs(endTime - orbitRecord.getStartTime()) < MIN_DURATION)) {
            if (tickListener != null) {
                tickListener.onRecordRejected();
            }
            return false;
        }
        orbitRecord.setRecordStatus(OrbitRecordStatus.DONE);
        orbitRecord.setEndTime(endTime);
        if (this.stateWriteTask == null) {
            this.stateWriteTask = new GeoBinaryWriteAsyncTask(orbitRecord, dirPath, recordFileName);
        } else {
            this.stateWriteTask.updateRecord(orbitRecord);
        }
        this.stateWriteTask.scheduleWrite();
        saveLastRecord();
        stopTimer();
        return true;
    }

    /**
     * Closes the record without the distance and duration checks; onTick calls it when the 3-hour
     * limit is reached.
     */
    public void finish(long endTime) {
        if (orbitRecord == null) {
            return;
        }
        orbitRecord.setRecordStatus(OrbitRecordStatus.DONE);
        orbitRecord.setEndTime(endTime);
        if (this.stateWriteTask == null) {
            this.stateWriteTask = new GeoBinaryWriteAsyncTask(orbitRecord, dirPath, recordFileName);
        } else {
            this.stateWriteTask.updateRecord(orbitRecord);
        }
        this.stateWriteTask.scheduleWrite();
        saveLastRecord();
        stopTimer();
    }

    /**
     * Applies only while GOING, and locks the record as onTick does so that a step update never
     * interleaves with a tick's changes.
     */
    public void updateColationStep(int step) {
        if (getRecordStatus().equals(OrbitRecordStatus.GOING)) {
            synchronized (orbitRecord) {
                orbitRecord.updateLastColationStep(step);
            }
        }
    }

    /**
     * Only ever raises the distance: with 350 stored, passing 300 leaves 350 and passing 400 sets
     * 400.
     */
    public void updateTotalDistance(double totalDistance) {
        if (orbitRecord != null) {
            if (orbitRecord.getTotalDis() < totalDistance) {
                orbitRecord.setTotalDis(totalDistance);
            }
        }
    }


    /**
     * Reads the snapshot and, for a GOING or PAUSED one started within 3 hours, rebuilds
     * orbitRecord from it, tells the interrupted listener which state was found and marks the
     * snapshot not expired. Unparseable JSON yields null, and a record with an empty status or
     * older than 3 hours is returned without being marked.
     */
    public LocalOrbitRecord loadLastRecord() {
        LocalOrbitRecord lastRecord = null;
        String jsonData = LocSPHandler.getInstance().getString(LocSPConst.RECORD_LAST_KEY);
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                Gson gson = new Gson();
                lastRecord = gson.fromJson(jsonData, LocalOrbitRecord.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lastRecord == null || TextUtils.isEmpty(lastRecord.getRecordStatus())) {
                return lastRecord;
            }
            long curTime = new Date().getTime();
            if (Math.abs(curTime - lastRecord.getStartTime()) > MAX_DURATION) {
                return lastRecord;
            }
            if (lastRecord.getRecordStatus().equals(OrbitRecordStatus.GOING)) {
                orbitRecord = new LocationOrbitRecord(lastRecord);
                if (interruptedListener != null) {
                    interruptedListener.onResumed();
                }
                lastRecord.setNoExpired(true);
            } else if (lastRecord.getRecordStatus().equals(OrbitRecordStatus.PAUSED)) {
                orbitRecord = new LocationOrbitRecord(lastRecord);
                if (interruptedListener != null) {
                    interruptedListener.onPaused();
                }
                lastRecord.setNoExpired(true);
            }
        }
        return lastRecord;
    }


    /**
     * Write and read external storage must both be granted; a null context counts as denied.
     */
    private boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fast mode sets 30 ticks between periodic record writes; otherwise the interval is 10 ticks.
     */
    public void setFastSaveMode(boolean isFast) {
        if (isFast) {
            saveInterval = 30;
        } else {
            saveInterval = 10;
        }
    }

    /**
     * Returns the saved points of a GOING or PAUSED snapshot, or null when there is no snapshot or
     * it is in another state. As a side effect, orbitRecord is replaced by one rebuilt from any
     * snapshot that has a status, and unlike loadLastRecord no age check is made.
     */
    public List<CooLocation> loadLocations() {
        String recordStatus = OrbitRecordStatus.NONE;
        String jsonData = LocSPHandler.getInstance().getString(LocSPConst.RECORD_LAST_KEY);
        if (!TextUtils.isEmpty(jsonData)) {
            LocalOrbitRecord localOrbitRecord = null;
            try {
                Gson gson = new Gson();
                localOrbitRecord = gson.fromJson(jsonData, LocalOrbitRecord.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (localOrbitRecord != null && !TextUtils.isEmpty(localOrbitRecord.getRecordStatus())) {
                recordStatus = localOrbitRecord.getRecordStatus();
                orbitRecord = new LocationOrbitRecord(localOrbitRecord);
            }
            if (recordStatus.equals(OrbitRecordStatus.PAUSED) || recordStatus.equals(OrbitRecordStatus.GOING)) {
                // The GPS file name is taken from the snapshot, not from the current session.
                List<CooLocation> retLocations = GeoBinaryFileWriter.readLocations(dirPath, FileCacheUtil.extractLastPathSegment(localOrbitRecord.getGpsFilePath()));
                // If the GPS file read returns null or no points, the points held by the rebuilt
                // record are used instead.
                if ((retLocations == null || retLocations.size() == 0) && orbitRecord != null) {
                    retLocations = orbitRecord.getCooLocationList();
                }
                return retLocations;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Clears the delegate as well as stopping the timer, unlike stopTimer, so startTimer has to
     * rebind it.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.clearDelegate();
            timer.stop();
        }
        tickCount = 0;
    }


    /**
     * Recording callbacks: storage denied when the listener is set, an update on every tick or
     * when a paused recording is revived, the automatic 3-hour finish, and a rejected tryFinish.
     */
    public interface LocRecordCacheTickLisenner {
        void onStorageDenied();

        void onRecordUpdated(LocationOrbitRecord orbitRecord);

        void onRecordFinished();

        void onRecordRejected();
    }

    /**
     * Called by loadLastRecord to say whether the revived snapshot was going or paused.
     */
    public interface LocRecordCacheInterruptedLisenner {
        void onResumed();

        void onPaused();
    }
}
