/*
 * Groups app-wide helpers: flags and timestamps kept in SharePreUtils (first login on this device,
 * install time, last active version code), the CDN address from ServerLocator,
 * battery-optimization checks, and showing or hiding the soft keyboard. recordInstallTimeIfAbsent
 * must have stored the install time before hasInstalledForDays can report true for a positive day
 * count. A lazily created singleton holds the only instance state, an ignoreBattery flag that
 * lives in memory and is not persisted.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.serverlocating.ServerLocator;

public class AppUtils {
    public static final String  AFTER_INSTALL_APP_THREE_DAY_KEY = "AfterInstallAppThreeDay";
    public static final String LAST_ACTIVE_VERSION_CODE_KEY = "last_active_version_code";
    public static final String IS_FIRST_LOGIN_DEVICE_KEY = "is_first_login_device";

    public static final boolean isFirstLoginDevice() {
        return SharePreUtils.getInstance().getBoolean(IS_FIRST_LOGIN_DEVICE_KEY, true);
    }
    public static final void markNotFirstLoginDevice() {
        SharePreUtils.getInstance().putBoolean(IS_FIRST_LOGIN_DEVICE_KEY, false);
    }

    /**
     * Only the first recorded time is kept, so calling this on every launch does not move the
     * install time forward.
     */
    public static void recordInstallTimeIfAbsent() {
        if(!SharePreUtils.getInstance().contains(AFTER_INSTALL_APP_THREE_DAY_KEY)) {
            SharePreUtils.getInstance().putLong(AFTER_INSTALL_APP_THREE_DAY_KEY, System.currentTimeMillis());
        }
    }

    /**
     * With no recorded install time this returns the current time, which makes the app look
     * freshly installed.
     */
    public static long getInstallTime() {
        return SharePreUtils.getInstance().getLong(AFTER_INSTALL_APP_THREE_DAY_KEY, System.currentTimeMillis());
    }

    public static String getServerUrl(){
        String url;
        // If the locator throws, an assist is installed and the lookup is retried once. An
        // exception from the retry is not caught and reaches the caller.
        try {
            url = ServerLocator.getCdnServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatorAssist());
            url = ServerLocator.getCdnServerAddress();
            e.printStackTrace();
        }
        Log.e("IncomingCallSettings"," url = " + url);
        if(url!=null && !url.contains("http") && !url.contains("https")){
            url = "http://" + url;
        }
        return url;
    }

    public static boolean hasInstalledThreeDays(){
        return hasInstalledForDays(3);
    }

    /**
     * Whole days come from integer division, so 71 hours since install counts as 2 days and fails
     * a 3-day check. Zero or negative days pass even with no record, while a missing record fails
     * any positive count.
     */
    public static boolean hasInstalledForDays(int days){
        if(days<=0){
            return true;
        }
        long installTime = SharePreUtils.getInstance().getLong(AFTER_INSTALL_APP_THREE_DAY_KEY, -1L);
        if(installTime == -1){
            return false;
        }
        return ((System.currentTimeMillis() - installTime)/ (24 * 60 * 60 * 1000)) >= days;
    }

    public static int getLastActiveVersionCode(){
        return SharePreUtils.getInstance().getInt(LAST_ACTIVE_VERSION_CODE_KEY, -1);
    }

    public static void setLastActiveVersionCode(int versionCode){
        SharePreUtils.getInstance().putInt(LAST_ACTIVE_VERSION_CODE_KEY, versionCode);
    }

    /**
     * True only when the stored code is exactly 1; an unset value reads as -1 and gives false.
     */
    public static boolean isFirstActiveVersion(){
        return getLastActiveVersionCode() == 1;
    }

    /**
     * Holder defers creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static AppUtils instance = new AppUtils();
    }

    public static AppUtils getInstance() {
        return Holder.instance;
    }

    private boolean ignoreBattery;

    public void setIgnoreBattery(boolean ignoreBattery) {
        this.ignoreBattery = ignoreBattery;
    }

    public boolean getIgnoreBattery() {
        return this.ignoreBattery;
    }

    /**
     * 申请加入电池白名单
     *
     */
    @TargetApi(23)
    public void requestIgnoreBatteryOptimization(Context context) {
        // Opens the system list of battery optimization settings, not a per-app prompt. Failures
        // such as no activity handling the intent are printed and swallowed.
        try {
            context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否在电池白名单
     */
    @TargetApi(23)
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    public static void hideKeyboard(View v, Context mContext) {
        if (v == null || mContext == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // Hiding is attempted only while the input method manager reports itself active.
        if (inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyboard(View v, Context mContext){
        if (v == null || mContext == null ) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
