/*
 * One run as stored by LiteOrm in table "gps_record" and posted to the server. Its start_timestamp
 * is both the primary key and the value every upload bookkeeping table uses to point back at the
 * run. The fields marked @Ignore, image and raw_data, are not persisted, so a record read back
 * from the database has them null until they are filled again. GpsUploadUtils therefore rebuilds
 * raw_data from the file at data_path before retrying. Fields with @Expose are the ones a Gson set
 * to require @Expose would write; step_2, data_path and image_path are not among them.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import step.tracker.pedometer.stepcounter.utils.GsonUtils;

@Table("gps_record")
public class GpsRecord implements Serializable {

    @Expose
    @Column("distance")
    public int distance;

    @Expose
    @Column("duration")
    public long duration;

    @Expose
    @Column("end_timestamp")
    public long end_timestamp;

    @Ignore
    @Expose
    public String image;

    @Expose
    @Column("image_type")
    public String image_type = "jpg";

    @Expose
    @Column("pace")
    public int pace;

    @Expose
    @Column("calorie")
    public int calorie;

    @Column("step_2")
    public int step_2;

    /**
     * The caller assigns this key (BY_MYSELF) rather than the database, so two runs with the same
     * start time share one key.
     */
    @Expose
    @Column("start_timestamp")
    @PrimaryKey(AssignType.BY_MYSELF)
    public long start_timestamp;

    @Ignore
    @Expose
    public String raw_data;

    @Column("data_path")
    public String data_path;

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public void setEnd_timestamp(long end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public String getRaw_data() {
        return raw_data;
    }

    /**
     * Serializes the point list through GsonUtils; if that throws IOException the trace is printed
     * and raw_data keeps its earlier value.
     */
    public void setRaw_data(ArrayList<GpsPoint> raw_data) {
        try {
            this.raw_data = GsonUtils.toJson(raw_data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes already-built JSON unchanged; retries pass the "points" wrapper JSON here.
     */
    public void setRaw_data(String raw_data){
        this.raw_data = raw_data;
    }

    @Column("image_path")
    public String image_path;

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getData_path() {
        return data_path;
    }

    public void setData_path(String data_path) {
        this.data_path = data_path;
    }
}
