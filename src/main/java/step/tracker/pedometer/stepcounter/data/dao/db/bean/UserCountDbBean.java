/*
 * Maps one row of clock_in_user_count_data: a count and a date string held in public fields, keyed
 * by an auto-increment id with no accessor.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("clock_in_user_count_data")
public class UserCountDbBean implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;


    @Column("count")
    public int count;


    @Column("date")
    public String date;

}
