/*
 * A LiteOrm row in task_status_record that holds a reward count for one task name on one date
 * string.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/***
 * 记录每项任务每天的完成进度
 */
@Table("task_status_record")
public class TaskStatusRecord {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;

    @Column("task_name")
    public String taskName;

    /**
     * Stays 0 on a new record unless it is set before insert.
     */
    @Column("rewarded_times")
    public int rewardedTimes;

    @Column("date")
    public String date;
}
