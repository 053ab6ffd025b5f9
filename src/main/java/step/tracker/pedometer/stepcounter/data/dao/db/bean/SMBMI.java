/*
 * Records one body measurement for the bmi table: height in centimetres or in feet plus inches,
 * weight in kilograms or pounds, unit flags, a timestamp and a target weight. Each unit getter
 * returns its own field when it is nonzero and otherwise converts from the other unit through
 * CUtils, so getBmi works from whichever system was stored. The constructor and setSelectTime both
 * derive mCurrentDay from the timestamp.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.utils.CUtils;

@Table("bmi")
public class SMBMI implements Serializable {
  public static final float NOT_VALID_VALUE = -1f;
  @Column("height_cm")
  private float mHeightInCm;

  /**
   * Nothing in this class writes the foot, inch or pound fields, so on objects built by the
   * constructor those getters always convert from the metric values.
   */
  @Column("height_ft")
  private float mHeightFootPart;
  @Column("height_in")
  private float mHeightInchPart;

  @Column("weight_kg")
  private float mWeightInKg;

  @Column("weight_lb")
  private float mWeightInPound;

  @Column("mSelectTime")
  private long mSelectTime;

  @Column("mCurrentDay")
  private String mCurrentDay;

  @Column("mIsCM")
  private boolean mIsHeightMetric;

  @Column("mIsKG")
  private boolean mIsWeightMetric;

  @Column("target_weight")
  @SerializedName("target_weight")
  private float mTargetWeight;

  @PrimaryKey(AssignType.AUTO_INCREMENT) private int _id;

  public SMBMI(
          float heightInCm,
          float weightInKg,
          long selectTime,
          boolean bCM,
          boolean bKG,
          float targetWeight) {
    this.mHeightInCm = heightInCm;
    this.mWeightInKg = weightInKg;
    this.mSelectTime = selectTime;
    this.mCurrentDay = formatBmiDate(selectTime);
    this.mIsHeightMetric = bCM;
    this.mIsWeightMetric = bKG;
    this.mTargetWeight = targetWeight;
  }

  /**
   * Uses the kilogram and centimetre getters, then rounds to one decimal: 60 kg and 170 cm give
   * 600 / 1.7 / 1.7 ≈ 207.6, which rounds to 208 and is divided by 10.0 to give 20.8.
   */
  public float getBmi() {
    float weight = getWeightInKg();
    float height = getHeightInCm() / 100;

    return (float) (Math.round(weight * 10 / height / height) / 10.0);
  }

  public float getHeightInCm() {
    // A zero centimetre value falls back to the imperial parts: 5 ft 7 in becomes 5 * 12 + 7 = 67
    // inches before conversion.
    if (mHeightInCm == 0) {
      return CUtils.inchToCm(mHeightFootPart * 12 + mHeightInchPart);
    }

    return mHeightInCm;
  }

  public void setHeightInCm(float mHeightInCm) {
    this.mHeightInCm = mHeightInCm;
  }

  public float getHeightFootPart() {
    if (mHeightFootPart == 0) {
      return CUtils.cmToFeet(mHeightInCm);
    }

    return mHeightFootPart;
  }

  public float getHeightInchPart() {
    if (mHeightInchPart == 0) {
      return CUtils.cmToInchRemainder(mHeightInCm);
    }

    return mHeightInchPart;
  }

  public float getWeightInKg() {
    if (mWeightInKg == 0) {
      return CUtils.lbToKg(mWeightInPound);
    }

    return mWeightInKg;
  }

  public void setWeightInKg(float mWeightInKg) {
    this.mWeightInKg = mWeightInKg;
  }

  public float getWeightInPound() {
    if (mWeightInPound == 0) {
      return CUtils.kgToLb(mWeightInKg);
    }

    return mWeightInPound;
  }

  public boolean isHeightMetric() {
    return mIsHeightMetric;
  }

  public void setHeightIsMetric(boolean mIsHeightMetric) {
    this.mIsHeightMetric = mIsHeightMetric;
  }

  public boolean isWeightMetric() {
    return mIsWeightMetric;
  }

  public void setWeightIsMetric(boolean mIsWeightMetric) {
    this.mIsWeightMetric = mIsWeightMetric;
  }

  public String getCurrentDay() {
    return mCurrentDay;
  }

  public long getSelectTime() {
    return mSelectTime;
  }

  public void setSelectTime(long selectTime) {
    this.mSelectTime = selectTime;
    this.mCurrentDay = formatBmiDate(mSelectTime);
  }

  public float getHeightTotalIn() {
    if (mHeightInCm == 0f) {
      return mHeightFootPart * 12 + mHeightInchPart;
    }

    return CUtils.cmToInch(mHeightInCm);
  }

  /**
   * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. Locale.US
   * fixes the digits, and the default time zone decides the day.
   */
  private static String formatBmiDate(long selectTime) {
    return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(selectTime));
  }

  /**
   * Defaults to 170 cm and 60 kg at the current time with no target weight; both unit flags follow
   * useMetric.
   */
  public static SMBMI createDefault() {
    boolean useMetric = useMetric();

    return new SMBMI(170, 60.0f, System.currentTimeMillis(), useMetric, useMetric, NOT_VALID_VALUE);
  }

  private static boolean useMetric() {
    // Only an exact match with Locale.US selects imperial units; any other locale, including other
    // English ones, gives metric.
    return !CUtils.getSystemLocale().equals(Locale.US);
  }

  public void set_id(int id) {
    this._id = id;
  }

  public int get_id() {
    return _id;
  }

  public float getTargetWeightInKg() {
    return mTargetWeight;
  }

  public void setTargetWeightInKg(float targetWeightInKg) {
    this.mTargetWeight = targetWeightInKg;
  }

  public float getTargetWeightInPound() {
    if (mTargetWeight == NOT_VALID_VALUE) {
      return NOT_VALID_VALUE;
    }
    return CUtils.kgToLb(mTargetWeight);
  }
}
