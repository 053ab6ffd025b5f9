package step.tracker.pedometer.stepcounter.ranking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.MainActivity;

/** The Ranking tab as the main screen builds it: the country ranking of today's walkers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RankingTest {

    @Test
    public void rankingTabRanksTheCountrysWalkersBySteps() throws Exception {
        StandInServer server = AppTesting.pointAtStandIn();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        walker(server, "walker-a", "en_US", today, 4200);
        walker(server, "walker-b", "en_US", today, 9100);
        walker(server, "walker-c", "fr_FR", today, 20000);
        RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        main.findViewById(R.id.tab_ranking).performClick();
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; !texts.contains("4,200") && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            View list = main.findViewById(R.id.rv_country_ranking);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            texts.clear();
            collectTexts(list, texts);
        }
        assertTrue(texts.toString(), texts.contains("9,100") && texts.indexOf("9,100") < texts.indexOf("4,200"));
        assertFalse(texts.toString(), texts.contains("20,000"));
    }

    /** A walker of the locale's country who posted the day's steps. */
    private static void walker(StandInServer server, String token, String locale, String day, int steps) throws Exception {
        post(server, token, "/matrix/steps/user/modify", "{\"locale\":\"" + locale + "\"}");
        post(server, token, "/matrix/steps/record/modify", "{\"date_name\":\"" + day + "\",\"steps\":" + steps + "}");
    }

    private static void post(StandInServer server, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "auth_token=" + token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200);
        c.getInputStream().close();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
