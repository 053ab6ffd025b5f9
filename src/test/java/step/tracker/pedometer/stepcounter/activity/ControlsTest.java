package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;

/** The login screen a signed-out user opens from Me, with Facebook login off (the remote config's default). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControlsTest {

    @Test
    public void googleOnlyLoginOffersGoogleAndNoFacebookAndCloses() {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        AppTesting.click(main, R.id.login_avastar);
        Activity login = CoreScreensTest.bringUp(LoginActivity.class, CoreScreensTest.started(main));

        assertNull(login.findViewById(R.id.facebook_login_btn));
        View google = login.findViewById(R.id.google_login_btn);
        assertEquals(View.VISIBLE, google.getVisibility());
        assertEquals(login.getString(R.string.control_login_google), AppTesting.text(login, R.id.google_login_btn));
        AppTesting.click(login, R.id.close_btn);
        assertTrue(login.isFinishing());
    }
}
