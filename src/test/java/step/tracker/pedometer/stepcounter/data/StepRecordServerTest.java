/*
 * Checks that a signed-in user's steps for today make the round trip through the server. A Google
 * login through STLoginManager comes first, so the upload runs for a signed-in user. Today's row
 * is then saved with STDbUtils, and StepService is told to upload it. The test waits until the
 * server's RECORDS map holds an entry, then reads today's record back through StepDataProvider.
 * Every asynchronous step reports into an AtomicReference that waitFor polls while idling the app.
 */
package step.tracker.pedometer.stepcounter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.StandInServer;
import standin.StepEndpoints;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RecordHttpDaoImpl;
import step.tracker.pedometer.stepcounter.service.step.StepDataProvider;
import step.tracker.pedometer.stepcounter.service.step.StepService;

/** The app's server over https (port 443 of the stand-in's address, trusted through the JVM's trust store). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StepRecordServerTest {

    @Test
    public void daysStepsUploadedBySignedInUserComeBackThroughTheFetch() throws Exception {
        StandInServer server = AppTesting.pointAtStandIn();
        // With LazyApplication ON, the application only exists once it is asked for, so it is
        // created here, after the server is pointed at and before the DAO reads its endpoint.
        RuntimeEnvironment.getApplication();
        assertTrue(new RecordHttpDaoImpl().getEndpoint().startsWith("https://" + server.host() + "/"));

        // Holds either the LoginUserInfo or the Exception, so a single wait covers both outcomes
        // and the assertion's message prints the exception when login fails.
        AtomicReference<Object> login = new AtomicReference<>();
        STLoginManager.getInstance().loginWithThirdPlatform("google-account", ThirdPlatform.Google,
                new ThirdPlatformLoginParam(), new LoadCallback<LoginUserInfo>() {
                    @Override
                    public void onLoaded(LoginUserInfo user) {
                        login.set(user);
                    }

                    @Override
                    public void onError(Exception e) {
                        login.set(e);
                    }
                });
        // Passing login::get means polling ends as soon as either callback has stored something.
        waitFor(login::get);
        assertTrue(String.valueOf(login.get()), login.get() instanceof LoginUserInfo);

        String today = STDbUtils.getTodayDate();
        // Steps 4321, duration 1800 and target 6000 are the three values compared with the fetched
        // record at the end.
        STDbUtils.saveStepData(today, 4321, 1800, 170f, 3.1f, 6000);
        StepService service = AppTesting.runStepService();
        // The action is handed straight to onGetIntent because nothing starts the service the way
        // the system would.
        service.onGetIntent(new Intent().putExtra("service_action", "action_upload_data"));
        Map<String, Map<String, ?>> records = server.kept(StepEndpoints.RECORDS, java.util.LinkedHashMap::new);
        // The lambda returns null while the map is empty, so waitFor keeps idling until the upload
        // has left an entry.
        waitFor(() -> records.isEmpty() ? null : records);

        AtomicReference<StepsRecordBean> fetched = new AtomicReference<>();
        // fetched::set is the callback, so the fetched StepsRecordBean lands in the reference that
        // the next wait polls.
        new StepDataProvider().requestStepData(today, fetched::set);
        waitFor(fetched::get);
        assertNotNull(fetched.get());
        assertEquals(today, fetched.get().getDateName());
        assertEquals(4321, fetched.get().getSteps());
        assertEquals(6000, fetched.get().getTargetSteps());
        assertEquals(1800, fetched.get().getDuration());
    }

    /**
     * Runs at most 30 idle rounds and stops on the first non-null result. It never fails by
     * itself; on a timeout, the assertion after it reports the problem.
     */
    private static void waitFor(java.util.function.Supplier<?> result) {
        for (int i = 0; i < 30 && result.get() == null; i++) {
            AppTesting.idle();
        }
    }
}
