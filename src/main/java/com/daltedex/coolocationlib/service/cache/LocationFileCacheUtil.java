/*
 * Static helpers around the binary track files. They do nothing on null or empty arguments, join
 * the directory and file name with the platform separator, hand reading and writing to
 * GeoBinaryFileReader and GeoBinaryFileWriter, and format timestamps for file names.
 */
package com.daltedex.coolocationlib.service.cache;

import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationFileCacheUtil {

    public static final int VERSION = 1;


    public static void saveRecord(String dirPath, String fileName, LocationOrbitRecord orbitRecord) {
        if (orbitRecord == null || TextUtils.isEmpty(dirPath)) {
            return;
        }
        GeoBinaryFileWriter.writeOrbitRecord(dirPath, fileName, orbitRecord);
    }

    public static void saveLocation(String dirPath, String fileName, CooLocation location, boolean withTime) {
        if (location == null || TextUtils.isEmpty(dirPath)) {
            return;
        }
        GeoBinaryFileWriter.appendLocation(dirPath, fileName, location, withTime);
    }

    /**
     * Returns an empty record rather than null when the arguments are empty or the file does not
     * exist, so callers can use the result directly.
     */
    public static LocationOrbitRecord loadRecord(String dirPath, String fileName) {
        LocationOrbitRecord ret = new LocationOrbitRecord();
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dirPath)) {
            return ret;
        }
        String orbitFilePath = dirPath + File.separator + fileName;
        File orbitFile = new File(orbitFilePath);
        if (orbitFile.exists()) {
            ret = GeoBinaryFileReader.readOrbitRecord(orbitFilePath);
        }
        return ret;
    }

    public static LocationOrbitRecord loadRecordFromPath(String fullPath) {
        LocationOrbitRecord ret = new LocationOrbitRecord();
        if (TextUtils.isEmpty(fullPath)) {
            return ret;
        }
        File orbitFile = new File(fullPath);
        if (orbitFile.exists()) {
            ret = GeoBinaryFileReader.readOrbitRecord(fullPath);
        }
        return ret;
    }

    /**
     * Does nothing when either argument is empty or the file is absent.
     */
    public static void deleteRecord(String dirPath, String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dirPath)) {
            return;
        }
        String orbitFilePath = dirPath + File.separator + fileName;
        File orbitFile = new File(orbitFilePath);
        if (orbitFile.exists()) {
            orbitFile.delete();
        }
    }

    public static void deleteFile(String dirPath, String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dirPath)) {
            return;
        }
        String orbitFilePath = dirPath + File.separator + fileName;
        File orbitFile = new File(orbitFilePath);
        if (orbitFile.exists()) {
            orbitFile.delete();
        }
    }

    /**
     * Gives 14 digits, year to second, in the default time zone; Locale.US keeps the digits ASCII,
     * and the recording handler appends .coo or .dat to build file names.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return dateFormat.format(timestamp);
    }

    /**
     * Uses the same pattern cut to year, month and day.
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(timestamp);
    }

}
