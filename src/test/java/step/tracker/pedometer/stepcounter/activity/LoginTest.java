package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;

/** Logging in from Me with Google, then the app's own backend login (/user/login/v2). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoginTest.ShadowGoogleAuthUtil.class,
        instrumentedPackages = "com.google.android.gms.auth")
public class LoginTest {

    /** Stand-in for Google's token service (a sign-in service): an access token named after the account. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowGoogleAuthUtil {
        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            return "google-token-" + account.name;
        }
    }

    @Test
    public void googleLoginFromMeLogsInToTheBackendAndShowsTheName() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        CoreScreensTest.click(main, R.id.tab_me);
        CoreScreensTest.click(main, R.id.login_avastar);
        Intent loginIntent = CoreScreensTest.started(main);
        Activity login = CoreScreensTest.bringUp(LoginActivity.class, loginIntent);

        CoreScreensTest.click(login, R.id.google_login_btn);
        Intent signIn = CoreScreensTest.started(login);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"walker@example.com\","
                + "\"displayName\":\"Walker\",\"givenName\":\"Walker\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        for (long end = System.currentTimeMillis() + 10000; !STLoginManager.getInstance().isLoggedIn()
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }

        assertTrue(STLoginManager.getInstance().isLoggedIn());
        assertEquals("Walker", STLoginManager.getInstance().getLoginUser().getUserInfo().getName());
    }
}
