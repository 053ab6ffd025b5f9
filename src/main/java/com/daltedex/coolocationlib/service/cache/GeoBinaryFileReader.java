/*
 * Reads a track file written by GeoBinaryFileWriter.writeOrbitRecord back into a
 * LocationOrbitRecord, field by field in the writer's order. A missing file, a version other than
 * LocationFileCacheUtil.VERSION or a read error still returns a record. That record is either
 * empty or filled up to the point of failure.
 */
package com.daltedex.coolocationlib.service.cache;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class GeoBinaryFileReader {

    /**
     * 从本地文件中读取保存的轨迹记录
     *
     * @param absolutePath 文件绝对路径
     * @return             从本地文件中读取保存的轨迹记录
     */
    public static LocationOrbitRecord readOrbitRecord(String absolutePath){
        LocationOrbitRecord orbit = new LocationOrbitRecord();
        File file = new File(absolutePath);
        if (!file.exists()) {
            return orbit; // cannot find file, return directly.
        }

        try {

            DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(absolutePath)));
            // Skips the four marker bytes that the writer puts at the start; their value is not
            // checked.
            dis.skipBytes(4);

            int version = dis.readInt();
            if (version == LocationFileCacheUtil.VERSION) {

                orbit.setStartTime(dis.readLong());
                orbit.setEndTime(dis.readLong());
                orbit.setRecordStatus(dis.readUTF());
                orbit.setTotalDis(dis.readDouble());
                orbit.setTotalTime(dis.readLong());
                orbit.setTotalStep(dis.readInt());

                // Each point that follows takes 44 bytes: one long, four doubles and one int.
                int numberOfLocations = dis.readInt();

                if (numberOfLocations > 0){
                    for (int i = 0;i < numberOfLocations; i++){

                        CooLocation location = new CooLocation(0d,0d);
                        location.setRecordTime(dis.readLong());
                        location.setStepDis(dis.readDouble());
                        location.setLongitude(dis.readDouble());
                        location.setLatitude(dis.readDouble());
                        location.setAltitude(dis.readDouble());
                        location.setStepNum(dis.readInt());
                        orbit.insertNewLocation(location);
                    }
                }

            }

            dis.skipBytes(4);
            dis.close();

        } catch (Exception ex) {
            // Errors are only printed; a truncated file yields the points read before the end was
            // reached.
            ex.printStackTrace();
        }

        return orbit;
    }

}
