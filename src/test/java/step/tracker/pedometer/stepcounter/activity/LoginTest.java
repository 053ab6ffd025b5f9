/*
 * Goes from Me to login to the Google button, answers the sign-in request by hand with a built
 * account, and waits until the app's login manager holds both the user and the profile. Then it
 * saves today's steps, has the step service upload them, and opens the ranking history to find the
 * record. ShadowGoogleAuthUtil replaces GoogleAuthUtil.getToken, and instrumentedPackages lets
 * Robolectric apply that shadow inside the library's package.
 */
package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.service.step.StepService;

/**
 * Logging in from Me with Google, then the app's own backend login (/user/login/v2); then the signed-in
 * user's step-record history (/record).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoginTest.ShadowGoogleAuthUtil.class,
        instrumentedPackages = "com.google.android.gms.auth")
public class LoginTest {

    /** Stand-in for Google's token service (a sign-in service): an access token named after the account. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowGoogleAuthUtil {
        /**
         * Returns "google-token-" followed by the account's name, so no token service is reached.
         */
        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            return "google-token-" + account.name;
        }
    }

    @Test
    public void googleLoginFromMeLogsInToTheBackendAndShowsTheName() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        StepService stepService = AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        AppTesting.click(main, R.id.login_avastar);
        Intent loginIntent = CoreScreensTest.started(main);
        Activity login = CoreScreensTest.bringUp(LoginActivity.class, loginIntent);

        AppTesting.click(login, R.id.google_login_btn);
        // The sign-in Intent is kept so that receiveResult can answer that exact request.
        Intent signIn = CoreScreensTest.started(login);
        // zaa builds the account from JSON. expirationTime is in seconds, one hour ahead:
        // currentTimeMillis / 1000 + 3600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"walker@example.com\","
                + "\"displayName\":\"Walker\",\"givenName\":\"Walker\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivered to LoginActivity as the result of the sign-in request, with RESULT_OK.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        // The account is kept first, the profile once /user/get answers.
        for (long end = System.currentTimeMillis() + 10000; (STLoginManager.getInstance().getLoginUser() == null
                || STLoginManager.getInstance().getLoginUser().getUserInfo() == null) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }

        assertTrue(STLoginManager.getInstance().isLoggedIn());
        assertEquals("Walker", STLoginManager.getInstance().getLoginUser().getUserInfo().getName());

        // The step-record history of the signed-in user: today's steps, uploaded by the step service.
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 12345, 1800, 400f, 8000f, 10000);
        // onGetIntent is called directly with the upload action, rather than going through a
        // service start.
        stepService.onGetIntent(new Intent().putExtra("service_action", "action_upload_data"));
        AppTesting.idle();
        STNavigator.startRankingHistory(main);
        Activity history = CoreScreensTest.bringUp(RankingHistoryActivity.class, CoreScreensTest.started(main));
        RecyclerView list = history.findViewById(R.id.pull_recyclerView);
        // The list is measured and laid out by hand at 720 × 1280 px, which is 360 × 640 dp at
        // xhdpi's factor of 2, so the adapter's rows become child views. This repeats until a row
        // exists or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() < 1 && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        TextView steps = list.getChildAt(0).findViewById(R.id.tv_history_steps);
        // 12345 appears as "12,345" with a grouping separator.
        assertTrue(steps.getText().toString(), steps.getText().toString().contains("12,345"));
    }
}
