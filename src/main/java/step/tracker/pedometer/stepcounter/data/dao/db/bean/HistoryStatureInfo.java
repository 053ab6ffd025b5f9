/*
 * Holds one LiteOrm row of the staturehistory table: height, weight, a user id, a date string and
 * a target weight. Only mTargetWeight has an explicit @Column, and the other instance fields are
 * mapped by their own names. getBmi works its value out from the height and weight getters, and
 * the pound target getter converts through CUtils.kgToLb.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.utils.CUtils;

@Table("staturehistory")
public class HistoryStatureInfo implements Serializable {
    /**
     * Sentinel for a target weight that has not been set; getTargetWeightInPound compares against
     * it with ==.
     */
    public static final float NOT_VALID_VALUE = -1f;
    private float height;

    private long user_id;

    private float weight;

    public float bmi;

    private String date_name;

    public String mCurrentDay;


    @Column("target_weight")
    @SerializedName("target_weight")
    private float mTargetWeight;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;



    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getDate_name() {
        return date_name;
    }

    public void setDate_name(String date_name) {
        this.date_name = date_name;
    }




    /**
     * Height is divided by 100 before squaring, and the result is rounded to one decimal: 60 and
     * 170 give 600 / 1.7 / 1.7 ≈ 207.6, which rounds to 208 and then becomes 20.8. The stored bmi
     * field is not read, and float division means a zero height does not throw.
     */
    public float getBmi() {
        float weight = getWeight();
        float height = getHeight()/100;
        double bmi =Math.round(weight*10/height/height) / 10.0 ;
        return (float)bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.mCurrentDay = currentDay;
    }

    public float getTargetWeightInKg() {
        return mTargetWeight;
    }

    public void setTargetWeightInKg(float targetWeightInKg) {
        this.mTargetWeight = targetWeightInKg;
    }

    /**
     * Returns the -1 sentinel unconverted, so an unset target reads the same in either unit.
     */
    public float getTargetWeightInPound() {
        if (mTargetWeight == NOT_VALID_VALUE) {
            return NOT_VALID_VALUE;
        }
        return CUtils.kgToLb(mTargetWeight);
    }
}
