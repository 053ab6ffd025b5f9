/*
 * Holds one challenge's progress as a row of the challenge table: a required p_id, the completion
 * flag, the total length in days and the current day. The database assigns _id on insert. The
 * class has no logic beyond field accessors.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge")
public class SMChallenge implements Serializable {
    /**
     * id
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;

    /**
     * Declared NOT NULL in the table.
     */
    @NotNull
    public String p_id;

    /**
     * 是否完成
     */
    public boolean isComplete;

    /**
     * 总天数
     */
    public int period;

    /**
     * 当前天数
     */
    public int curPos;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }
}
