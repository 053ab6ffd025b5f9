/*
 * Maps a row of stAchievementPeople: an achievement name and level with an integer
 * achievement_num, behind plain getters and setters. The fields have no @Column, so LiteOrm uses
 * their names as columns, and the auto-increment _id has no accessor.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("stAchievementPeople")
public class STAchievementPeopleBean implements Serializable {

    private String achievement_name;
    private int achievement_level;
    private int achievement_num;


    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;

    public String getAchievement_name() {
        return achievement_name;
    }

    public void setAchievement_name(String achievement_name) {
        this.achievement_name = achievement_name;
    }

    public int getAchievement_level() {
        return achievement_level;
    }

    public void setAchievement_level(int achievement_level) {
        this.achievement_level = achievement_level;
    }

    public int getAchievement_num() {
        return achievement_num;
    }

    public void setAchievement_num(int achievement_num) {
        this.achievement_num = achievement_num;
    }
}
