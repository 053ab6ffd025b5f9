/*
 * A single shared instance answers the workout screens' settings questions by reading three
 * stores: SharePreUtils for the guide's goal and flag, STSettings for the gender, and
 * SMSpCacheUtil for the workout's own keys. Membership comes from BillingKitHelper. init hands the
 * application context to SMSpCacheUtil, so it belongs before the methods that read or write that
 * cache. The instance also keeps two pieces of state in memory only: whether the app is in the
 * foreground, and which main activity instances are alive, the latter guarded by the instance's
 * lock.
 */
package step.tracker.pedometer.stepcounter.workout;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.SharePreUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;

/**
 * The app-wide settings the workout part and the screens around it read: the step goal and guide
 * flag the guide stores, the install time, the gender the guide saved, the member state, and the
 * workout's own values kept in SMSpCacheUtil ("sm_workout"), which init starts.
 */
public class SMSettings {
    private static final String KEY_PREFER_TAGS = "prefer_tags";
    private static final String KEY_FAT_BURNING_DONE = "fat_burning_course_done";
    private static final String KEY_SAVED_DATE = "saved_date";
    private static final String KEY_LOCALE_LANGUAGE = "locale_language";
    private static final String KEY_LOCALE_COUNTRY = "locale_country";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final SMSettings INSTANCE = new SMSettings();

    /** Hash codes of the live MainActivity instances. */
    private final Set<Integer> mainActivities = new HashSet<>();
    /**
     * Volatile so a value written on one thread is seen by readers on another without taking the
     * instance lock.
     */
    private volatile boolean appForeground;

    public static SMSettings getInstance() {
        return INSTANCE;
    }

    private SMSettings() {
    }

    public void init(Context context) {
        // The application context is passed rather than the given one, so the cache never holds on
        // to an Activity through this call.
        SMSpCacheUtil.getInstance().init(context.getApplicationContext());
    }

    /** The workout part is built into this app, so it is on. */
    public boolean isEnabled() {
        return true;
    }

    /** The daily report page the push card opens is the new one. */
    public boolean isNewReportPageEnabled() {
        return true;
    }

    /** Members see no ads; everyone else sees the ad of each placement. */
    public boolean isAdsOpen(String placement) {
        // The placement is not consulted: every placement gets the same answer, false for members
        // and true for everyone else.
        return !isMember();
    }

    public boolean isMember() {
        BillingKitHelper helper = BillingKitHelper.Companion.obtainInstance();
        // When no helper can be obtained the user counts as a non-member, so ads stay on.
        return helper != null && helper.isPremium();
    }

    /** Set by the guide's goal page (and the goal dialog) when the user picks a goal. */
    public boolean isGuideCompleted() {
        return SharePreUtils.getInstance().getBoolean("set_plan_flag", false);
    }

    /** The step goal the guide and the goal dialog store; 2000 until one is set. */
    public int getTargetSteps() {
        return SharePreUtils.getInstance().getInt("default_plan_step", 2000);
    }

    public long getInstallTime() {
        return AppUtils.getInstallTime();
    }

    /** The gender the guide saved, as SMCommonDefine.UserGender. */
    public int getGender() {
        String gender = STSettings.getInstance().getString("user_gender", "");
        // The match ignores case, so "male" and "Male" both give MALE. The empty default, or any
        // other stored text, falls through to UNKNOWN.
        if ("MALE".equalsIgnoreCase(gender)) {
            return SMCommonDefine.UserGender.MALE;
        } else if ("FEMALE".equalsIgnoreCase(gender)) {
            return SMCommonDefine.UserGender.FEMALE;
        }
        return SMCommonDefine.UserGender.UNKNOWN;
    }

    public long getSavedDate() {
        // Returns 0 when nothing has been saved under the key.
        return SMSpCacheUtil.getInstance().getLong(KEY_SAVED_DATE, 0L);
    }

    public void saveLocaleInfo(LocaleInFo info) {
        // info must not be null. Language and country are written by two separate calls.
        SMSpCacheUtil.getInstance().setString(KEY_LOCALE_LANGUAGE, info.getLanguage());
        SMSpCacheUtil.getInstance().setString(KEY_LOCALE_COUNTRY, info.getCountry());
    }

    public String getPreferTags() {
        return SMSpCacheUtil.getInstance().getString(KEY_PREFER_TAGS, "");
    }

    public void setPreferTags(String tagsJson) {
        SMSpCacheUtil.getInstance().setString(KEY_PREFER_TAGS, tagsJson);
    }

    /** Keeps the ids of the fat-burning courses finished, as a JSON array. */
    public void markFatBurningCourseDone(String courseId) {
        // A null or empty id is ignored and nothing is written.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        JSONArray done;
        try {
            // Reads the stored array with "[]" as the default. For example, a stored ["a"] with
            // courseId "b" becomes ["a","b"].
            done = new JSONArray(SMSpCacheUtil.getInstance().getString(KEY_FAT_BURNING_DONE, "[]"));
        } catch (JSONException e) {
            // A stored value that does not parse as a JSON array is replaced by an empty one, so
            // the old text is lost at the next write.
            done = new JSONArray();
        }
        // This linear scan keeps every id once. Marking "a" again returns before anything is
        // written.
        for (int i = 0; i < done.length(); i++) {
            if (courseId.equals(done.optString(i))) {
                return;
            }
        }
        done.put(courseId);
        SMSpCacheUtil.getInstance().setString(KEY_FAT_BURNING_DONE, done.toString());
    }

    public void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    /**
     * The three synchronized methods share the instance lock because HashSet is not thread-safe.
     * Adding a hash twice keeps one entry, and removing an absent one changes nothing.
     */
    public synchronized void addActivity(int activityHash) {
        mainActivities.add(activityHash);
    }

    public synchronized void removeActivity(int activityHash) {
        mainActivities.remove(activityHash);
    }

    public synchronized boolean isMainActivityRunning() {
        // True while at least one added hash has not been removed.
        return !mainActivities.isEmpty();
    }
}
