/*
 * Pending-upload marker row in "gps_upload_uncompleted_record" that holds only a run's start time.
 * While it exists, that run's GpsRecord has had no server reply, and GpsUploadUtils retries such
 * runs.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("gps_upload_uncompleted_record")
public class GpsUploadUnCompletedRecord implements Serializable {
    @Expose
    @Column("start_timestamp")
    @PrimaryKey(AssignType.BY_MYSELF)
    public long start_timestamp;
}
