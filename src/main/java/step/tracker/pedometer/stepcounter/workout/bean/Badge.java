/*
 * A badge record stored in table a_badge through LiteOrm annotations and read or written as JSON
 * through Gson's exposed fields. It is also Serializable, so lists of badges pass through intents.
 * Its name comes from type and value, as badge_type_value. buildId adds the user id and got time,
 * so the same badge got at two different times gives two rows. Each type's thresholds are fixed
 * ascending arrays.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One badge a user reached: type 0 total days, 1 successive days, 2 total workouts, and the
 * threshold value reached. The row id is built from user, badge and the time it was got.
 */
@Table("a_badge")
public class Badge extends BaseDbBean implements Serializable {
    /**
     * The three known types: 0 total days, 1 successive days, 2 total workouts.
     */
    public static final int[] TYPES = {0, 1, 2};

    private static final int[] TOTAL_DAYS_THRESHOLDS = {1, 3, 7, 15, 30, 60, 100, 200, 365};
    private static final int[] SUCCESSIVE_DAYS_THRESHOLDS = {3, 7, 14, 21, 30, 60, 100};
    private static final int[] TOTAL_COUNT_THRESHOLDS = {1, 5, 10, 20, 50, 100, 200, 500};

    /**
     * BY_MYSELF means the app assigns the key, so buildId must run before the badge is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id;

    @SerializedName("badge_name")
    @Expose
    @Column("badge_name")
    private String badgeName;

    @SerializedName("got_time")
    @Expose
    @Column("got_Time")
    private long gotTime;

    @SerializedName("badge_value")
    @Expose
    @Column("badge_value")
    private int bValue;

    @SerializedName("type")
    @Expose
    @Column("type")
    private int type;

    /** Shown as new on the done page until seen. */
    @Ignore
    private boolean newTag;

    @Ignore
    private boolean needShowAnim;

    public Badge() {
    }

    public Badge(int type, int bValue) {
        this.type = type;
        this.bValue = bValue;
        // The name follows from type and value: Badge(1, 7) is named "badge_1_7".
        this.badgeName = getFakeBadgeId();
    }

    /** The ascending thresholds of a badge type; an unknown type has none. */
    public static int[] getBadgeThresholdValue(int badgeType) {
        switch (badgeType) {
            case 0:
                return TOTAL_DAYS_THRESHOLDS;
            case 1:
                return SUCCESSIVE_DAYS_THRESHOLDS;
            case 2:
                return TOTAL_COUNT_THRESHOLDS;
            default:
                // A new empty array, so a caller's loop over it runs zero times.
                return new int[0];
        }
    }

    @Override
    public void buildId() {
        // Example: user "u1", type 0, value 30 and gotTime 1000 give "u1_badge_0_30_1000". gotTime
        // must be set before this is called, or the id ends in "_0".
        id = getUserId() + "_" + getFakeBadgeId() + "_" + gotTime;
    }

    /** The badge's name as its type and value make it, the same on every device. */
    public String getFakeBadgeId() {
        return "badge_" + type + "_" + bValue;
    }

    public boolean isValid() {
        // A badge from the two-argument constructor has no time yet, so it is invalid until
        // setGotTime gives it a positive value.
        return bValue > 0 && gotTime > 0;
    }

    public String getId() {
        return id;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setGotTime(long gotTime) {
        this.gotTime = gotTime;
    }

    public int getbValue() {
        return bValue;
    }

    public void setbValue(int bValue) {
        this.bValue = bValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public void setNeedShowAnim(boolean needShowAnim) {
        this.needShowAnim = needShowAnim;
    }
}
