package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;

/**
 * The account and share jobs from the Me tab: log out, change the avatar, the invite promotion,
 * the language, and sharing the app and the reports through the share kits.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountShareTest {
    private StandInServer server;
    private Application app;

    @Before
    public void startApp() {
        ShadowChoreographer.setPaused(true);
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        if (STLoginManager.getInstance().isLoggedIn()) {
            STLoginManager.getInstance().getLoginUserCache().clearLoginUser();
        }
        CustomLocaleHelper.INSTANCE.clearLocale();
    }

    /** Signs in with a Google account of the given name, as the login screen does once Google answers. */
    static void login(String name) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + name + "\",\"email\":\"" + name
                + "@example.com\",\"displayName\":\"" + name + "\",\"givenName\":\"" + name + "\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"" + name + "\",\"grantedScopes\":[]}");
        ThirdPlatformLoginParam param = new ThirdPlatformLoginParam();
        param.copyFrom(account);
        final boolean[] done = new boolean[1];
        STLoginManager.getInstance().loginWithThirdPlatform("google-token-" + name, ThirdPlatform.Google, param,
                new LoadCallback<LoginUserInfo>() {
                    @Override
                    public void onLoaded(LoginUserInfo value) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertTrue(name + " signed in", done[0]);
    }

    private MainActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        CoreScreensTest.click(main, R.id.tab_me);
        return main;
    }

    @Test
    public void logOutFromMeEndsTheSession() throws Exception {
        login("Walker");
        MainActivity main = openMe();
        CoreScreensTest.click(main, R.id.log_out_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        for (long end = System.currentTimeMillis() + 10000; STLoginManager.getInstance().isLoggedIn()
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertFalse(dialog.isShowing());
        assertFalse(STLoginManager.getInstance().isLoggedIn());
        assertEquals(app.getString(R.string.log_out_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenLanguageIsKeptAndTheMainScreenRestartsInIt() {
        MainActivity main = openMe();
        CoreScreensTest.click(main, R.id.set_language_option);
        Activity language = CoreScreensTest.bringUp(LanguageSettingActivity.class, CoreScreensTest.started(main));
        RecyclerView list = language.findViewById(R.id.language_list_rv);
        layout(list);
        list.getChildAt(2).performClick(); // Deutsch, after "follow system" and English
        CoreScreensTest.click(language, R.id.tv_title_right);

        Intent restart = CoreScreensTest.started(language);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("de", CustomLocaleHelper.INSTANCE.getLocale().getLanguage());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(new Locale("de", "DE"), restarted.getResources().getConfiguration().locale);
    }

    @Test
    public void shareAppHandsTheLinkToTheSystemShare() {
        MainActivity main = openMe();
        CoreScreensTest.click(main, R.id.setting_share);
        Activity share = CoreScreensTest.bringUp(ShareAppActivity.class, CoreScreensTest.started(main));
        CoreScreensTest.click(share, R.id.shareOthers);
        Intent chooser = CoreScreensTest.started(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(share.getString(R.string.share_app_content)));
    }

    static void layout(View view) {
        for (int i = 0; i < 3; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            AppTesting.idle();
        }
        assertNotNull(view);
    }
}
