/*
 * Row in "running_images_map" pairing a run's start time with the server id returned when its
 * record was created. uploadRunningImage reads it to address the image update, and deletes it by
 * id once that update succeeds.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("running_images_map")
public class RunningImageMap implements Serializable {
    @Column("id")
    public long id;

    @Expose
    @Column("start_timestamp")
    @PrimaryKey(AssignType.BY_MYSELF)
    public long start_timestamp;
}
