/*
 * Stores running totals for distance and steps in the localAchievement table, along with a maximum
 * step value, the last level reached and a new-level flag, all through plain getters and setters.
 * None of the fields carry @Column, so LiteOrm maps them under their own names, and the
 * auto-increment _id has no accessor here.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("localAchievement")
public class LocalAchievementBean  implements Serializable {
    private int total_distance;

    private int total_steps;

    private int max_step;

    private boolean hasNewLevel;

    /**
     * Starts at 1, not 0, so a fresh row already reports level one before any setter runs.
     */
    private int last_level=1;



    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int _id;

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public boolean isHasNewLevel() {
        return hasNewLevel;
    }

    public void setHasNewLevel(boolean hasNewLevel) {
        this.hasNewLevel = hasNewLevel;
    }

    public int getLast_level() {
        return last_level;
    }

    public void setLast_level(int last_level) {
        this.last_level = last_level;
    }


    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }
}
