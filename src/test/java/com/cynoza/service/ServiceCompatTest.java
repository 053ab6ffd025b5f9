/*
 * Robolectric test of the service compatibility managers. A service started through
 * ServiceCompatV2Mgr must receive the caller's extras and return the start mode from
 * onGetStartMode. It must also be started again when the manager is told it was destroyed, and the
 * older ServiceCompatMgr must start its own service too. Started intents are read back, in order,
 * from the shadow application's queue.
 */
package com.cynoza.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.cynoza.service.v2.CompatServiceV2;
import com.cynoza.service.v2.ServiceCompatV2Mgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCompatTest {

    /** A service as the app writes them: it reads its request and asks to be sticky. */
    public static class CountingService extends CompatServiceV2 {
        /**
         * Keeps the service_action extra that onGetIntent saw, so the test can check it.
         */
        String action;

        @Override
        public void onGetIntent(Intent intent) {
            action = intent.getStringExtra("service_action");
        }

        @Override
        public int onGetStartMode(Intent intent) {
            return START_STICKY;
        }
    }

    @Test
    public void serviceStartedThroughTheManagerRunsWithItsRequestAndIsStartedAgainWhenDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = new Intent();
        request.putExtra("service_action", "action_reset_data");
        // Robolectric records the start without running the service, so the instance is built by
        // hand below from the recorded intent.
        ServiceCompatV2Mgr.getInstance().startServiceWithIntent(app, CountingService.class, request);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountingService.class.getName(), started.getComponent().getClassName());
        CountingService service = Robolectric.buildService(CountingService.class, started).create().get();
        // onStartCommand must hand the intent to onGetIntent and also return what onGetStartMode
        // chose. Flags 0 and start id 1 are simply the values passed.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        assertEquals("action_reset_data", service.action);

        ServiceCompatV2Mgr.getInstance().onServiceDestroy(service, CountingService.class);
        assertEquals(CountingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceCompatMgr.getInstance().startService(app, PollingService.class);
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    public static class PollingService extends CompatService {
    }
}
