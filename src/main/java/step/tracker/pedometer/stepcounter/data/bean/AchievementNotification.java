/*
 * Holds the data for one achievement notification: the threshold value, icon, resolved title and
 * subtitle text, notification id, and the keys used to store it and to record its clicks and
 * shows. Both constructors turn the string resource ids into text when the object is created,
 * through bbase.getApplication(). The first constructor keeps the type at STEP and builds the
 * local storage key from the step count. The second takes the type and the key directly.
 */
package step.tracker.pedometer.stepcounter.data.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.daltedex.business.bbase;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.R;

public class AchievementNotification implements Serializable{
    public static final int STEP = 1;
    public static final int THANKSGIVING = 2;
    public static final int WALK_COINS = 3;

    /**
     * Defaults to STEP, and only the second constructor changes it.
     */
    public int type = STEP;
    public int value;
    public int resId;
    public String title;
    public String subTitle;
    public int notificationId;
    public String localSaveKey;
    public String usageClickNotificationKey;
    public String usageShowNotificationKey;

    public AchievementNotification (int step, @DrawableRes int res, @StringRes int title, @StringRes int subTitle, int notificationId, String usageClickNotificationKey,
            String usageShowNotificationKey){
        this.value = step;
        this.resId = res;
        this.title = bbase.getApplication().getString(title);
        this.subTitle = bbase.getApplication().getString(subTitle);
        this.notificationId = notificationId;
        // Builds the key by formatting the latest_show_achievement_date string resource with the
        // step count as its argument, so the key is derived from the threshold rather than passed
        // in.
        this.localSaveKey = String.format(bbase.getApplication().getString(R.string.latest_show_achievement_date), step);
        this.usageClickNotificationKey =usageClickNotificationKey;
        this.usageShowNotificationKey = usageShowNotificationKey;
    }

    public AchievementNotification (int type,int value, @DrawableRes int res, @StringRes int title, @StringRes int subTitle, int notificationId, String localSaveKey, String usageClickNotificationKey,
                                   String usageShowNotificationKey){
        this.type = type;
        this.value = value;
        this.resId = res;
        this.title = bbase.getApplication().getString(title);
        this.subTitle = bbase.getApplication().getString(subTitle);
        this.notificationId = notificationId;
        this.localSaveKey = localSaveKey;
        this.usageClickNotificationKey =usageClickNotificationKey;
        this.usageShowNotificationKey = usageShowNotificationKey;
    }
}
