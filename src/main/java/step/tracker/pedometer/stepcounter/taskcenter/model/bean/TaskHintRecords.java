/*
 * A LiteOrm row in task_hint_record that pairs a task name and a date string with a flag.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/***
 * 每项任务当天是否可提醒
 */
@Table("task_hint_record")
public class TaskHintRecords {
    /**
     * LiteOrm assigns this on insert; no column here is marked unique.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int id;

    @Column("task_name")
    public String taskName;

    @Column("is_hint")
    public boolean isHint;

    @Column("date")
    public String date;
}
