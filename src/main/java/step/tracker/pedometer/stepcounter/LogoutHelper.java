/*
 * Installs the app's response to logout results on STLoginManager; calling logout only registers
 * the listener, and the work runs later when the manager reports a result. On success it stores
 * the message through bbase.setAuthToken and records today's date and the last user's id in shared
 * preferences. It then clears the cached user, signs out of Firebase and, for Facebook logins,
 * Facebook, resets the feed reward flag, notifies the SDK, posts LOGIN_STATE_CHANGED and shows a
 * success toast. On failure it only shows a toast.
 */
package step.tracker.pedometer.stepcounter;

import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.veeu.BiuSdk;
import com.google.firebase.auth.FirebaseAuth;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.LogoutListener;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.impl.FacebookApiImpl;
import step.tracker.pedometer.stepcounter.feeds.BiuFeedHelper;

public class LogoutHelper {
    public static void logout() {
        STLoginManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout(String message, boolean isFacebookLogin) {
                // A null message skips every cleanup step and shows no toast, leaving local login
                // state untouched.
                if (message != null) {
                    bbase.setAuthToken(message);
                    SharePreUtils.getInstance().putString("logout_time", STDbUtils.getTodayDate());
                    LoginUserCache loginUserCache = LoginUserCache.getInstance();
                    // The user id must be saved before clearLoginUser runs, while the current user
                    // is still available.
                    if (loginUserCache.getCurrentUser() != null) {
                        SharePreUtils.getInstance().putLong("logout_user_id", loginUserCache.getCurrentUser().getUserId());
                    }
                    loginUserCache.clearLoginUser();
                    FirebaseAuth.getInstance().signOut();
                    if (isFacebookLogin){
                        new FacebookApiImpl().logOut();
                    }
                    BiuFeedHelper.setEnterRewardReceived(false);
                    BiuSdk.notifyLogout();
                    // Posted after the cache and sign-out steps, so subscribers react to an
                    // already logged-out state.
                    EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED);

                    Toast.makeText(bbase.getApplication(), bbase.getApplication().getResources().getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogoutFailed(HttpFailedException e) {
                Toast.makeText(bbase.getApplication(), bbase.getApplication().getResources().getString(R.string.log_out_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
