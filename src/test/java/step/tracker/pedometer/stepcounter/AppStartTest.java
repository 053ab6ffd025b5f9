/*
 * Walks the app's first and second start under Robolectric, one screen at a time. launch sets up
 * WelcomeActivity, and started polls for whatever screen comes next. Meanwhile it idles the main
 * looper and hands every intent sent to StepService to one shared instance, which the test created
 * first. bringUp checks that the intent targets the expected screen and sets that screen up. The
 * guide's login result is delivered by hand with receiveResult before the main screen is followed.
 * show is called at each step to print texts and render a 720x1280 image.
 */
package step.tracker.pedometer.stepcounter;

import static step.tracker.pedometer.stepcounter.AppTesting.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.user_introduce.GuideActivity;
import step.tracker.pedometer.stepcounter.user_introduce.GuideLoginActivity;

/**
 * The app's start, as the README's start command runs it: BaseApplication from the manifest, the launcher,
 * the first-run guide through its own views, the main screen with its four tabs; then a second start that
 * goes straight to the main screen. Each screen's visible texts are printed and a PNG of it saved under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Static so the static started can forward service intents to it; it must be set before any
     * screen is launched.
     */
    private static StepService stepService;

    @Test
    public void firstStartGoesThroughGuideToMainThenSecondStartGoesStraightToMain() throws Exception {
        AppTesting.pointAtStandIn();
        // With lazy application loading, this first access is what creates the application, and it
        // checks that the manifest's BaseApplication was used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        stepService = AppTesting.runStepService();

        Activity guide = follow(launch(), GuideActivity.class);
        show(guide, "1-guide-gender-age");
        click(guide, R.id.maleBtn);
        click(guide, R.id.nextBtn);
        show(guide, "2-guide-goal");
        View custom = guide.findViewById(R.id.rb_custom);
        Rect seen = new Rect();
        // getGlobalVisibleRect is false when nothing is visible; comparing sizes also catches a
        // view cut off in part, e.g. a 48 px tall view showing only 20 px at the bottom edge.
        assertTrue("the custom goal choice is on screen", custom.getGlobalVisibleRect(seen)
                && seen.width() == custom.getWidth() && seen.height() == custom.getHeight());
        click(guide, R.id.rb_custom);
        ((TextView) guide.findViewById(R.id.et_goal_steps)).setText("12000");
        click(guide, R.id.btn_next);
        // The intent is kept because receiveResult must be given the same request that started the
        // login screen.
        Intent loginIntent = started(guide);
        Activity login = bringUp(GuideLoginActivity.class, loginIntent);
        show(login, "3-guide-login");
        click(login, R.id.laterTv);
        // Robolectric does not pass the result back on its own; this delivers the login screen's
        // result code and data to the guide.
        shadowOf(guide).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Activity main = follow(guide, MainActivity.class);
        show(main, "4-main-home");
        // The 12000 typed in the guide is expected with a grouping separator, as "Goal 12,000".
        assertTrue("the goal chosen in the guide shows on Home", texts(main).contains("Goal 12,000"));
        for (int tab : new int[] {R.id.tab_trends, R.id.tab_ranking, R.id.tab_me}) {
            click(main, tab);
            // getResourceEntryName gives the id's name, e.g. tab_trends, so the image is
            // 5-main-tab_trends.png.
            show(main, "5-main-" + main.getResources().getResourceEntryName(tab));
        }

        // Same process and stored state as the first run, so the launcher is expected to go
        // straight to MainActivity.
        Activity again = follow(launch(), MainActivity.class);
        show(again, "6-second-start-main");
    }

    private static Activity launch() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        show(welcome.get(), "0-launcher");
        return welcome.get();
    }

    /** Waits for the screen that from starts and brings it up. */
    static Activity follow(Activity from, Class<? extends Activity> expected) {
        return bringUp(expected, started(from));
    }

    /** Waits for the screen that from starts. */
    static Intent started(Activity from) {
        Intent next = null;
        // Up to 20 seconds; each pass idles the main looper, forwards pending service starts, then
        // looks for a started screen.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            for (Intent request; (request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // the requests the screens send the step service reach it, as on a device
                if (request.getComponent() != null && StepService.class.getName().equals(request.getComponent().getClassName())) {
                    // Each forwarded intent gets flags 0 and start id 1, however many arrive.
                    stepService.onStartCommand(request, 0, 1);
                }
            }
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                // Also checks the application, for screens started through the application context
                // and not the activity.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        return next;
    }

    static Activity bringUp(Class<? extends Activity> expected, Intent intent) {
        // Fails before building anything if the intent targets a different screen than expected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Idles after setup so work posted during create and resume runs before the caller looks
        // at the screen.
        AppTesting.idle();
        return activity;
    }


    /** Prints the screen's visible texts and saves a PNG of it under target/start/. */
    static void show(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
        try {
            // 720x1280 px is 360x640 dp at xhdpi's 2x density, matching the qualifiers in the
            // class's Config.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            // The result of mkdirs is not checked; a directory that cannot be made shows up as an
            // exception when the file is opened.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // Any failure to draw or save becomes an AssertionError, so the test fails at the
            // screen that could not be saved.
            throw new AssertionError(e);
        }
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, whether it is INVISIBLE or
        // GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest are collected depth-first in child order.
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
