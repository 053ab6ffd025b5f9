/*
 * Maps one row of the challenge_achievement table through LiteOrm annotations. Each row holds an
 * achievement name and level tied to a user id and a date string, and the database assigns the id.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge_achievement")
public class AchievementDbBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column("achievement_name")
    public String achievement_name;

    @Column("achievement_level")
    public int achievement_level;

    @Column("user_id")
    public long user_id;

    @Column("date_name")
    public String date_name;

}
