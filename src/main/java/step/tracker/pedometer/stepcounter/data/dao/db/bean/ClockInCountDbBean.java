/*
 * Maps one row of the clock_in_user_data table through LiteOrm: a count, a date string and a
 * clock_in_today string. The auto-increment id has no accessor in this class.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("clock_in_user_data")
public class ClockInCountDbBean implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column("count")
    public int count;

    @Column("date")
    public String date;

    @Column("clock_in_today")
    public String clock_in_today;

}
