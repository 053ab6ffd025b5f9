/*
 * Drives the app's share screens to the point where the share kit hands a send intent to the
 * system. It then decodes the image behind that intent's stream Uri and checks that it is a full
 * card showing the expected content. Each test builds its own screen: a badge dialog reached from
 * the achievements, or the run share screen fed a GpsRecord whose map image is written to disk.
 * sharedPicture then presses share-to-others, follows the started screens and reads the picture
 * through the content resolver. holds scans the picture for an exact colour, which colourOf
 * samples from the badge's icon.
 */
package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.daltedex.galrerix.sharekits.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.reform.running.RunningResultActivity;
import step.tracker.pedometer.stepcounter.reform.running.RunningShareActivity;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;
import step.tracker.pedometer.stepcounter.service.DataSyncService;

/** A shared picture is the share screen's card: it holds what the card shows, not an empty strip. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareCardTest {
    /**
     * Reset for each test; it supplies the started-service queue, the cache directory and the
     * content resolver used to read shared pictures.
     */
    private Application app;

    @Before
    public void startApp() throws Exception {
        // the file provider keeps each authority's roots, made under the first test's own data directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it. Clearing it makes the next
        // Uri lookup rebuild the roots under this test's directories, so openInputStream in
        // sharedPicture can find the file.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Home's unlock animation spins forever: frames run only as the clock is idled forward.
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
    }

    /** A day of 12,000 steps earns the 10k badge; tapping it in the achievements shares the badge's card. */
    @Test
    public void badgeShareHoldsTheBadge() throws Exception {
        // Today's row is saved before the achievement calculation is started, so the calculation
        // sees the 12,000 steps.
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 12000, 3600, 400f, 8000f, 10000);
        DataSyncService.startCalculateAchievement(app);
        // Under Robolectric, starting a service only queues its intent. This loop drains the
        // queue, runs each DataSyncService intent synchronously through handleIntent and drops the
        // others. It ends once no started service is left.
        for (Intent calculate; (calculate = shadowOf(app).getNextStartedService()) != null; ) {
            if (calculate.getComponent() != null && DataSyncService.class.getName().equals(calculate.getComponent().getClassName())) {
                Robolectric.buildIntentService(DataSyncService.class, calculate).create().handleIntent();
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets Home's start-up work run before its tabs are clicked.
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        AppTesting.click(main, R.id.achievement);
        Activity achievements = CoreScreensTest.bringUp(AchievementActivity.class, CoreScreensTest.started(main));
        AppTesting.click(achievements, R.id.step_one_aiv);
        Activity badge = CoreScreensTest.bringUp(ShareBadgeDialog.class, CoreScreensTest.started(achievements));

        Bitmap picture = sharedPicture(badge);
        // At xhdpi a pixel is half a dp, so 200 px is 100 dp; anything at or below that counts as
        // a strip.
        assertTrue("the card, not a strip: " + picture.getHeight(), picture.getHeight() > 200);
        // The match must be exact ARGB, so the icon's centre colour has to survive unchanged
        // somewhere in the shared image.
        assertTrue("the badge is in the picture", holds(picture,
                colourOf(((ImageView) badge.findViewById(R.id.share_achievement_icon)).getDrawable())));
    }

    /** The run's card, as the run's result hands it on, goes out with its map. */
    @Test
    public void runShareHoldsTheMap() throws Exception {
        // Granted before the screen is built, because setup() below creates and resumes it in one
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File map = new File(app.getCacheDir(), "map.png");
        Bitmap mapPicture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single solid colour fills all 120,000 pixels, so any surviving part of the map gives
        // an exact match. PNG is lossless, so the value is stored unchanged.
        mapPicture.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(map)) {
            mapPicture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GpsRecord record = new GpsRecord();
        record.setDistance(2200);
        record.setDuration(900);
        // GpsRecord takes seconds, hence the division of the millisecond clock by 1000.
        record.setEnd_timestamp(System.currentTimeMillis() / 1000);
        record.setImage_path(map.getAbsolutePath());
        Activity share = Robolectric.buildActivity(RunningShareActivity.class,
                new Intent(app, RunningShareActivity.class).putExtra(RunningResultActivity.recordKey, record)).setup().get();
        // Idles at most 20 times, stopping as soon as the map image has a drawable. If it never
        // loads, the test goes on and the map assertion fails.
        for (int i = 0; i < 20 && ((ImageView) share.findViewById(R.id.map_image)).getDrawable() == null; i++) {
            AppTesting.idle();
        }
        // Robolectric draws no frames, so the map's fade-in (Glide's) is ended as the screen would have it
        share.findViewById(R.id.map_image).clearAnimation();

        Bitmap picture = sharedPicture(share);
        assertTrue("the card, not a strip: " + picture.getHeight(), picture.getHeight() > 200);
        // The same colour written into map.png must appear in the card, proving the map was drawn
        // into the shared image.
        assertTrue("the map is in the picture", holds(picture, Color.rgb(30, 136, 229)));
    }

    /** Shares to other apps from the screen and reads the picture the kit's screen hands the system share. */
    private Bitmap sharedPicture(Activity shareScreen) throws Exception {
        // The share screen starts the kit's screen, which in turn starts a chooser. The chooser's
        // EXTRA_INTENT is the real ACTION_SEND intent, and its EXTRA_STREAM carries the image Uri.
        AppTesting.click(shareScreen, R.id.shareOthers);
        Activity kit = CoreScreensTest.bringUp(ShareActivity.class, CoreScreensTest.started(shareScreen));
        Intent send = CoreScreensTest.started(kit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            // decodeStream yields null when the bytes are not an image; the callers would then
            // fail on getHeight.
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Draws the drawable into a 48×48 bitmap and returns the pixel at the centre (24, 24) as the
     * colour to look for.
     */
    private static int colourOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    /**
     * Scans row by row and returns at the first pixel equal to colour, alpha included. It gives
     * false only after every pixel has been checked; for a 0×0 picture it returns false at once.
     */
    private static boolean holds(Bitmap picture, int colour) {
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
