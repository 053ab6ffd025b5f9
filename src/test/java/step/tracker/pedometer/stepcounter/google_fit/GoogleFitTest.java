/*
 * Drives Google Fit through the app while Play services are shadowed as present and the Fitness
 * methods named standInGrant and standInAvailable set up grants and read failures. The first test
 * follows the Me page switch: sign-in for result, the sync intent that connecting starts, and the
 * confirm dialog that revokes the grant. The second sends StepService actions directly to show
 * which Fit steps reach the app's count. Fit availability is shared between tests, so the @After
 * hook switches it back on.
 */
package step.tracker.pedometer.stepcounter.google_fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.service.step.StepService;

/** Google Fit from the Me page's switch: connect, sync today's steps into the step service, disconnect. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = GoogleFitTest.ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class GoogleFitTest {

    /** The device has Google Play services installed. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Both overloads return SUCCESS so the app sees Play services whichever check it calls.
         * The instrumentedPackages entry lets Robolectric apply this shadow to a gms class.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Both step data types, cumulative and delta, are granted to the account, so the app finds Fit
     * authorized for what it reads.
     */
    private static final FitnessOptions STEPS = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE).addDataType(DataType.TYPE_STEP_COUNT_DELTA).build();

    @After
    public void serviceBackUp() {
        // The second test turns reads off, and this setting outlives a test, so it is restored so
        // that later tests do not start with Fit failing.
        Fitness.standInAvailable(true);
    }

    @Test
    public void meSwitchConnectsSyncsAndDisconnects() {
        AppTesting.pointAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        StepService service = AppTesting.runStepService();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        main.findViewById(R.id.tab_me).performClick();
        AppTesting.idle();
        CheckBox fitSwitch = main.findViewById(R.id.cb_switch_google_fit);
        assertFalse(fitSwitch.isChecked());

        // connect: the switch asks Google for the Fit scopes; the user grants them
        fitSwitch.performClick();
        AppTesting.idle();
        // Keeping the sign-in intent lets the result below be delivered to the same request the
        // switch made.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);
        // The grant and the 3200 steps are in place before RESULT_OK arrives, so when the app
        // handles the result it finds an authorized account with steps in history.
        Fitness.standInGrant(app, "walker@example.com", STEPS);
        insertSteps(app, 3200);
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        AppTesting.idle();
        assertTrue(fitSwitch.isChecked());

        // sync: the Fit action the connect started brings Fit's steps into the app
        Intent sync = shadowOf(app).getNextStartedService();
        // Other services may have been started along the way; they are skipped until the intent
        // carrying action_sync_google_fit turns up, and if none does, sync ends null and the next
        // assertion fails.
        while (sync != null && !"action_sync_google_fit".equals(sync.getStringExtra("service_action"))) {
            sync = shadowOf(app).getNextStartedService();
        }
        assertNotNull(sync);
        service.onGetIntent(sync);
        AppTesting.idle();
        // The 3200 steps inserted into Fit are now the service's current count.
        assertEquals(3200, service.getCurrentStep());

        // disconnect: unchecking asks first; confirmed, Fit's grant is gone
        fitSwitch.performClick();
        AppTesting.idle();
        // Unchecking only shows a confirm dialog; the grant is revoked only once its ok button is
        // pressed.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        AppTesting.idle();
        assertFalse(GoogleFitMgr.INSTANCE.isFitAuthorized(app));
    }

    @Test
    public void theLargerCountStaysAndAFailedReadLeavesTheAppsCount() {
        AppTesting.pointAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        StepService service = AppTesting.runStepService();
        Fitness.standInGrant(app, "walker@example.com", STEPS);
        insertSteps(app, 1500);
        sync(service, "action_sync_google_fit");
        int fit = service.getCurrentStep();
        // The assertion is at least, not equal: the larger of Fit's and the app's counts is kept,
        // and the app may already count more.
        assertTrue(fit >= 1500);

        // steps Fit counts while the app's counting is paused are set apart
        sync(service, "action_pause_step_count");
        insertSteps(app, 700);
        sync(service, "action_sync_google_fit");
        // Worked case with fit = 1500: Fit now holds 2200 after the 700 walked while paused, yet
        // the app still shows 1500.
        assertEquals(fit, service.getCurrentStep());
        sync(service, "action_restart_step_count");
        insertSteps(app, 300);
        sync(service, "action_sync_google_fit");
        // After the restart, Fit holds 2500 but the app shows 1800, because only the 300 steps
        // after the restart are added and the paused 700 stay set apart.
        assertEquals(fit + 300, service.getCurrentStep());

        // a failed read changes nothing
        Fitness.standInAvailable(false);
        sync(service, "action_sync_google_fit");
        assertEquals(fit + 300, service.getCurrentStep());
    }

    private static void sync(StepService service, String action) {
        // The intent is addressed to StepService with the service_action extra, and idling
        // afterwards lets its asynchronous work finish before the caller asserts.
        service.onGetIntent(new Intent(RuntimeEnvironment.getApplication(), StepService.class).putExtra("service_action", action));
        AppTesting.idle();
    }

    /** Steps the user walked with another Fit app, ending now. */
    private static void insertSteps(Context context, int steps) {
        DataSet set = DataSet.create(DataType.TYPE_STEP_COUNT_DELTA);
        long now = System.currentTimeMillis();
        // A one-minute interval ending now places the steps in today's total.
        DataPoint point = set.createDataPoint().setTimeInterval(now - 60000, now, TimeUnit.MILLISECONDS);
        point.getValue(Field.FIELD_STEPS).setInt(steps);
        set.add(point);
        // Writes to the history of the last signed-in account, which is the one standInGrant set
        // up.
        Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertData(set);
    }
}
