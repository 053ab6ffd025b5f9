/*
 * Stores one achievement as a row of the achievement table, keyed by an auto-increment _id and
 * required to have a p_id. Apart from its accessors, its only logic is getAchievementValue, which
 * reads a number out of p_id according to type.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.workout.util.SMStringUtils;

@Table("achievement")
@Deprecated
public class SMAchievement implements Serializable {
    /**
     * id
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;

    @NotNull
    public String p_id;
    /**
     * 成就名称
     */
    public String name;
    /**
     * 成就描述
     */
    @Deprecated
    public String desc;

    /**
     * 成就完成时间
     */
    public long completeTime;

    /**
     * 是否完成
     */
    public boolean isComplete;

    /**
     * 显示图片
     */
    @Deprecated
    public String completeImg;
    /**
     * 未完成常态图
     */
    @Deprecated
    public String normalImg;

    public String type;

    public boolean isAnim;
    public boolean isNewTag;

    /**
     * Maps type to a short tag, for example TYPE_COMBOS to COMBO and TYPE_DAYS to DAYS. It passes
     * p_id and that tag to SMStringUtils.extractValue, then parses the result as an int. An empty
     * type returns 0 at once, and a type outside the four cases leaves the tag empty.
     */
    public int getAchievementValue() {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        String a_type = "";
        switch (type) {
            case "TYPE_COMBOS":
                a_type = "COMBO";
                break;
            case "TYPE_DAYS":
                a_type = "DAYS";
                break;
            case "TYPE_WORKOUTS":
                a_type = "WORKOUTS";
                break;
            case "TYPE_POST":
                a_type = "POST";
                break;
        }
        // Any parse failure, including a null result, is printed and turned into 0, so a return of
        // 0 covers both an unreadable value and a real zero.
        String string_int = SMStringUtils.extractValue(p_id,a_type);
        try {
            return Integer.parseInt(string_int);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public boolean isNewTag() {
        return isNewTag;
    }

    public void setNewTag(boolean newTag) {
        isNewTag = newTag;
    }

}
