/*
 * Single source of the owner id that BaseDbBean.fillUserId writes into each row.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;

/**
 * Whose workout rows these are: the logged-in user's id, or "0" (the user_id column's default)
 * while nobody is logged in.
 */
public class SMDataStorageHelper {
    public static String getUserId() {
        STLoginManager loginManager = STLoginManager.getInstance();
        // getLoginUser is only asked while logged in; a null user also falls back to "0".
        LoginUserInfo user = loginManager.isLoggedIn() ? loginManager.getLoginUser() : null;
        return user == null ? "0" : String.valueOf(user.getUserId());
    }
}
