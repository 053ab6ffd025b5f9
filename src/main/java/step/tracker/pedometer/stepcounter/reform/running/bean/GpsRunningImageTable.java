/*
 * LiteOrm row in "gps_running_images" that ties a run, keyed by its start_timestamp, to a local
 * image file path and an id. GpsUploadCache saves, looks up, lists and deletes these rows.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("gps_running_images")
public class GpsRunningImageTable implements Serializable {
    @Column("local_image_path")
    public String local_image_path;

    @Expose
    @Column("start_timestamp")
    @PrimaryKey(AssignType.BY_MYSELF)
    public long start_timestamp;

    @Column("id")
    public long id;
}
