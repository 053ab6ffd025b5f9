package step.tracker.pedometer.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.ApiService;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.lamech.common.Region;
import com.daltedex.presentation.sdk.PresentationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CoinEndpoints;
import standin.EzalterEndpoints;
import standin.BusinessEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.service.step.StepService;

/** What the app's tests share: the stand-in server the app's settings point at, and waiting for the app. */
public final class AppTesting {
    private AppTesting() {
    }

    /** Starts the stand-in server and points each server setting at it, before the application starts. */
    public static StandInServer pointAtStandIn() {
        StandInServer server = StandInServer.start();
        System.setProperty(ServerLocatorAssist.HOST_PROPERTY, server.host());
        System.setProperty(ServerLocatorAssist.PORT_PROPERTY, String.valueOf(server.port()));
        System.setProperty("veeu.server", server.baseUrl());
        System.setProperty("taskcenter.server", server.baseUrl() + CoinEndpoints.PREFIX);
        System.setProperty("ezalter.server", server.baseUrl() + EzalterEndpoints.PREFIX);
        Region.setHostOverride(server.baseUrl());
        PresentationManager.setServerUrl(server.baseUrl());
        Utils.serverUrl = server.baseUrl();
        ApiService.BASE_URL = server.baseUrl() + "/graph/";
        // the switch that sends usage records to the server locator's address (the stand-in) rather than the region's domain
        BusinessEndpoints.switchStates(server).put("sw204", false);
        return server;
    }

    /** Runs the step service as the system would start it, and hands its binder to the screens that bind it. */
    public static StepService runStepService() {
        Application app = RuntimeEnvironment.getApplication();
        StepService service = Robolectric.buildService(StepService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, StepService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), binder);
        return service;
    }

    /** Runs what the main looper holds for the next second, giving background threads a moment to post theirs. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a view of the screen and lets what it starts run. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** The text a view of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the default time zone so that the local clock shows the given hour now. */
    public static void useLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // Etc/GMT+N is N hours behind UTC
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "UTC" : String.format("Etc/GMT%+d", -offset)));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }
}
