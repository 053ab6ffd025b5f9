/*
 * Stores track data in two formats. writeOrbitRecord writes a whole LocationOrbitRecord as a
 * binary file for GeoBinaryFileReader: four marker bytes, a version int, the header fields, a
 * point count, the points and four closing marker bytes. appendLocation and readLocations keep
 * single points as space-separated text lines under a one-token time headline, and formatTime
 * supplies the time format both use. Every method prints and swallows I/O errors instead of
 * throwing.
 */
package com.daltedex.coolocationlib.service.cache;

import android.text.TextUtils;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GeoBinaryFileWriter {

    /**
     * 将轨迹记录写入本地文件保存
     *
     * @param absolutePath 文件绝对路径
     * @param fileName     文件名称
     * @param orbit        轨迹记录
     */
    public static void writeOrbitRecord(String absolutePath, String fileName, LocationOrbitRecord orbit){
        if (null == orbit){
            return;
        }

        // Missing directories are created here so that the file can be created inside them next.
        File file = new File(absolutePath);
        if (!file.exists()){
            file.mkdirs();
        }
        String filePath = absolutePath + File.separator + fileName;
        writeOrbitRecordToFile(orbit, filePath);
    }

    /**
     * 将轨迹记录写入文件保存
     *
     * @param orbitRecord 轨迹记录
     * @param filePath    文件路径
     *
     */
    private static void writeOrbitRecordToFile(LocationOrbitRecord orbitRecord, String filePath){

        File file = new File(filePath);

        try {
            // The file is always recreated, so each write replaces the whole previous content
            // rather than appending to it.
            if (!file.exists()){
                file.createNewFile();
            }else{
                file.delete();
                file.createNewFile();
            }

            if (null == orbitRecord){
                return;
            }

            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));

            // Start markers; the reader skips these bytes without checking them.
            dos.writeByte(100);
            dos.writeByte(100);
            dos.writeByte(100);
            dos.writeByte(100);

            // The reader parses the rest only when this version equals its own, so changing the
            // field layout below needs a new VERSION and matching reader changes.
            dos.writeInt(LocationFileCacheUtil.VERSION); // wrote current version number;

            dos.writeLong(orbitRecord.getStartTime());
            dos.writeLong(orbitRecord.getEndTime());
            // writeUTF stores a two-byte length before the text and throws on a null status. Like
            // any exception here, that is only printed, which can leave a short or empty file.
            dos.writeUTF(orbitRecord.getRecordStatus());
            dos.writeDouble(orbitRecord.getTotalDis());
            dos.writeLong(orbitRecord.getTotalTime());
            dos.writeInt(orbitRecord.getTotalStep());

            // A null or empty list is written as a count of zero, which the reader takes as a
            // record with no points.
            if (null == orbitRecord.getCooLocationList() || orbitRecord.getCooLocationList().size() <= 0){
                dos.writeInt(0);
            }else {

                int numberOfLocation = orbitRecord.getCooLocationList().size();
                dos.writeInt(numberOfLocation);

                // The field order here must match GeoBinaryFileReader exactly: time, step
                // distance, longitude, latitude, altitude, step count.
                for (CooLocation location:orbitRecord.getCooLocationList()){

                    dos.writeLong(location.getRecordTime());
                    dos.writeDouble(location.getStepDis());
                    dos.writeDouble(location.getLongitude());
                    dos.writeDouble(location.getLatitude());
                    dos.writeDouble(location.getAltitude());
                    dos.writeInt(location.getStepNum());
                }
            }

            dos.writeByte(100);
            dos.writeByte(100);
            dos.writeByte(100);
            dos.writeByte(100);

            dos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

// region 新增接口
    /**
     * 将一个位置点加入本地记录
     *
     * @param absolutePath      文件绝对路径
     * @param fileName          文件名称
     * @param location          位置点
     * @param cleanExistRecord  是否清除现有的记录
     */
    public static void appendLocation(String absolutePath, String fileName, CooLocation location, boolean cleanExistRecord){

        if (null == location){
            return;
        }

        try{

            StringBuffer record = new StringBuffer();
            File recordFile = new File(absolutePath + "/" + fileName);
            // clean exist file;
            if (cleanExistRecord) {
                // With cleanExistRecord set, the file is deleted first, so this point starts a new
                // file with a fresh headline.
                if (recordFile.exists()) {
                    recordFile.delete();
                }
            }
            // create file, and append headline if file not exist;
            if (!recordFile.exists()) {

                // Parent directories are created first because createNewFile fails when they are
                // missing.
                new File(recordFile.getParent()).mkdirs();

                recordFile.createNewFile();
                // need to add headline;
                /* headline format
                 * 年月日：时分秒
                 */
                record.append(formatTime(System.currentTimeMillis()));
                // The headline is a single time token with no space, so readLocations skips it
                // when reading the file back.
                record.append("\n");
            }

            // append record; format as 年月日：时分秒 经度、纬度、高度、速度、精度、方向、定位类型
            record.append(formatTime(location.getRecordTime()) + " ");
            record.append(String.valueOf(location.getLongitude()) + " ");
            record.append(String.valueOf(location.getLatitude()) + " ");
            record.append(String.valueOf(location.getAltitude()) + " ");
            record.append(String.valueOf(location.getSpeed()) + " ");
            record.append(String.valueOf(location.getAccuracy()) + " ");
            record.append(String.valueOf(location.getAngle()) + " ");
            // A null type is appended as the text "null", and readLocations later reads it back as
            // that string.
            record.append(location.getLocationType());
            record.append("\n");

            // The file is opened in append mode so that earlier lines stay. The bytes use the
            // platform default charset, the same one readLocations reads with.
            FileOutputStream fos = new FileOutputStream(recordFile, true);
            fos.write(record.toString().getBytes());
            fos.close();

        }catch (FileNotFoundException fnfe){
            fnfe.printStackTrace();
            return;
        } catch (IOException ioe){
            ioe.printStackTrace();
            return;
        }
    }

    /**
     * 将文本格式数号记录转换为对象记录
     *
     * @param absolutePath 文件绝对路径
     * @param fileName     文件名称
     * @return             地点记录列表
     */
    public static List<CooLocation> readLocations(String absolutePath, String fileName){
        List<CooLocation> locations = new ArrayList<>();
        try {
            File file = new File(absolutePath + "/" + fileName);
            if (!file.exists()){
                return locations;
            }
            InputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String rec;

            while ((rec = br.readLine()) != null){

                // Skips blank lines and the headline, which has no space.
                if (TextUtils.isEmpty(rec) || !rec.contains(" ")){
                    continue;
                }

                String[] recArr = rec.split(" ");

                // A line needs at least seven tokens; the eighth, the location type, is optional
                // and becomes null when it is missing.
                if (recArr.length >= 7){
                    try{

                        CooLocation location = new CooLocation(0d, 0d);
                        // Times keep only whole seconds, so a point recorded 750 ms after a second
                        // boundary comes back 750 ms earlier.
                        long recordTime = new SimpleDateFormat("yyyyMMdd:HHmmss", Locale.US).parse(recArr[0]).getTime();
                        double longitude = Double.parseDouble(recArr[1]);
                        double latitude = Double.parseDouble(recArr[2]);
                        double altitude = Double.parseDouble(recArr[3]);
                        float speed = Float.parseFloat(recArr[4]);
                        float accuracy = Float.parseFloat(recArr[5]);
                        float angle = Float.parseFloat(recArr[6]);

                        location.setRecordTime(recordTime);
                        location.setLongitude(longitude);
                        location.setLatitude(latitude);
                        location.setAltitude(altitude);
                        location.setSpeed(speed);
                        location.setAccuracy(accuracy);
                        location.setAngle(angle);
                        location.setLocationType(recArr.length > 7 ? recArr[7] : null);
                        locations.add(location);

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
            is.close();

        }catch (FileNotFoundException fne){
            fne.printStackTrace();
        } catch (IOException ioe){
            ioe.printStackTrace();
        }
        return locations;
    }

    /**
     * 格式化时间
     *
     * @param milliseconds 时间戳；
     * @return             标准格式化时间
     */
    private static String formatTime(long milliseconds){
        Date date = new Date(milliseconds);
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd:HHmmss", Locale.US);
        return sdf.format(date);
    }
    // endregion

}
