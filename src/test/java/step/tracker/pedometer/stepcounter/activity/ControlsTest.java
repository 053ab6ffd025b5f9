package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.reform.main.achieve.RoundFrameLayout;
import step.tracker.pedometer.stepcounter.widget.view.BadgeTextView;
import step.tracker.pedometer.stepcounter.widget.dialog.SetGoalDialog;

/** The login screen a signed-out user opens from Me, with Facebook login off (the remote config's default); Me's goal dialog and Home's goal line. */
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

    /** A custom goal too long for a number keeps Me's goal dialog open with its hint and the goal as it was; a plain one is kept. */
    @Test
    public void anOverlongCustomGoalKeepsTheGoalDialogOpen() {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        AppTesting.click(main, R.id.setting_daily_step_goal);
        Dialog goal = ShadowDialog.getLatestDialog();
        assertTrue(goal instanceof SetGoalDialog);
        goal.findViewById(R.id.rb_custom).performClick();
        EditText steps = goal.findViewById(R.id.et_goal_steps);
        int before = SharePreUtils.getInstance().getInt("default_plan_step", 2000);

        steps.setText("99999999999");
        goal.findViewById(R.id.btnSave).performClick();
        assertTrue(goal.isShowing());
        assertEquals(main.getString(R.string.no_goal_steps_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(before, SharePreUtils.getInstance().getInt("default_plan_step", 2000));
        steps.setText("12000");
        goal.findViewById(R.id.btnSave).performClick();
        assertFalse(goal.isShowing());
        assertEquals(12000, SharePreUtils.getInstance().getInt("default_plan_step", 2000));
    }

    /** Home's goal line says the goal is complete once today's steps reach it. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void homeShowsTheGoalCompleteOnceTodaysStepsReachIt() {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        SharePreUtils.getInstance().putInt("default_plan_step", 8000);
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 9000, 3600, 400f, 8000f, 8000);
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        assertEquals(main.getString(R.string.goal_complete), AppTesting.text(main, R.id.goal_step_tv));
    }

    /** A rounded frame of 8dp corners (16 px here) clips its content by that radius, not by twice it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundFrameRoundsItsCornersByTheRadiusGiven() {
        Context context = RuntimeEnvironment.getApplication();
        RoundFrameLayout frame = new RoundFrameLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rfl_corner_radius, "8dp").build());
        View content = new View(context);
        content.setBackgroundColor(Color.RED);
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        // (6, 6) lies inside a 16 px corner's arc, (1, 1) outside it
        assertEquals(Color.RED, bitmap.getPixel(6, 6));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    /** A badge shown, or given new text, on a view already drawn is drawn again, and placed anew for its new width. */
    @Test
    public void aBadgeChangedOnADrawnViewIsRedrawn() {
        BadgeTextView view = new BadgeTextView(RuntimeEnvironment.getApplication());
        view.setText("Steps");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        view.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        view.setShowBadge(true);
        assertTrue(view.isDirty());
        view.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        view.setBadgeText("12");
        assertTrue(view.isDirty());
        assertTrue(view.isLayoutRequested());
    }
}
