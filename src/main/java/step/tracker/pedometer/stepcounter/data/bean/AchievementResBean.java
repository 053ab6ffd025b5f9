/*
 * Collects the view, drawable and string resource ids, plus a numeric value and a type label, that
 * describe one achievement badge. Builder() returns a fresh, empty bean. Each setter stores its
 * argument and returns the same instance, so calls can be chained in any order. Any int field left
 * unset stays 0, and type stays null.
 */
package step.tracker.pedometer.stepcounter.data.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

public class AchievementResBean implements Serializable {

    @IdRes
    public int viewId;

    @DrawableRes
    public int homeLevelId;
    @DrawableRes
    public int tagId;

    @DrawableRes
    public int rankTagId;

    @StringRes
    public int typeId;

    @StringRes
    public int achievementString;

    @StringRes
    public int descriptionString;

    /**
     * The setter stores this as given, and no range is checked here.
     */
    public int value;

    /**
     * A free-form label, separate from typeId, which holds a string resource id instead.
     */
    public String type;

    @DrawableRes
    public int imageId;

    @DrawableRes
    public int noImageId;

    /**
     * Despite its name, this is a plain static factory with no build step, so the bean returned by
     * the last chained setter is already the finished object.
     */
    public static AchievementResBean Builder(){
        return new AchievementResBean();
    }

    public AchievementResBean homeLevelId(@DrawableRes int homeLevelId) {
        this.homeLevelId = homeLevelId;
        return this;
    }

    public AchievementResBean tagId(@DrawableRes int tagId) {
        this.tagId = tagId;
        return this;
    }

    public AchievementResBean rankTagId(@DrawableRes int rankTagId) {
        this.rankTagId = rankTagId;
        return this;
    }

    public AchievementResBean value(int value) {
        this.value = value;
        return this;
    }

    public AchievementResBean viewId(@IdRes int viewId) {
        this.viewId = viewId;
        return this;
    }

    public AchievementResBean achievementString(@StringRes int achievementString) {
        this.achievementString = achievementString;
        return this;
    }

    public AchievementResBean type(String type) {
        this.type = type;
        return this;
    }

    public AchievementResBean descriptionString(@StringRes int descriptionString) {
        this.descriptionString = descriptionString;
        return this;
    }

    public AchievementResBean typeId(@StringRes int typeId) {
        this.typeId = typeId;
        return this;
    }

    public AchievementResBean imageId(@DrawableRes int imageId) {
        this.imageId = imageId;
        return this;
    }

    public AchievementResBean noImageId(@DrawableRes int noImageId) {
        this.noImageId = noImageId;
        return this;
    }
}
