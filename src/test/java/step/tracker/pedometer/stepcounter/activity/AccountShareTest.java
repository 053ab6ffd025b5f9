package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.daltedex.galrerix.sharekits.ShareActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.CompetitionEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.webview.WebViewJsInterface;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.cache.EncourageCache;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.ranking.RankingTest;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;
import step.tracker.pedometer.stepcounter.share.EncourageShareActivity;

/**
 * The account and share jobs from the Me tab: log out, change the avatar, the invite promotion,
 * the language, and sharing the app and the reports through the share kits.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoginTest.ShadowGoogleAuthUtil.class,
        instrumentedPackages = "com.google.android.gms.auth")
public class AccountShareTest {
    private StandInServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        // the file provider keeps each authority's roots, made under the first test's own data directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowChoreographer.setPaused(true);
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        if (STLoginManager.getInstance().isLoggedIn()) {
            STLoginManager.getInstance().getLoginUserCache().clearLoginUser();
        }
        CustomLocaleHelper.INSTANCE.clearLocale();
    }

    /** Google's account of the given name, as its sign-in screen hands it back. */
    static String account(String name) {
        return "{\"id\":\"" + name + "\",\"email\":\"" + name + "@example.com\",\"displayName\":\"" + name
                + "\",\"givenName\":\"" + name + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"" + name + "\",\"grantedScopes\":[]}";
    }

    /** Signs in with a Google account of the given name, as the login screen does once Google answers. */
    static void login(String name) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(account(name));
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
        AppTesting.click(main, R.id.tab_me);
        return main;
    }

    @Test
    public void logOutFromMeEndsTheSession() throws Exception {
        login("Walker");
        MainActivity main = openMe();
        AppTesting.click(main, R.id.log_out_button);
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
        AppTesting.click(main, R.id.set_language_option);
        Activity language = CoreScreensTest.bringUp(LanguageSettingActivity.class, CoreScreensTest.started(main));
        RecyclerView list = language.findViewById(R.id.language_list_rv);
        layout(list);
        list.getChildAt(2).performClick(); // Deutsch, after "follow system" and English
        AppTesting.click(language, R.id.tv_title_right);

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
        AppTesting.click(main, R.id.setting_share);
        Activity share = CoreScreensTest.bringUp(ShareAppActivity.class, CoreScreensTest.started(main));
        AppTesting.click(share, R.id.shareOthers);
        Intent chooser = CoreScreensTest.started(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String content = share.getString(R.string.share_app_content);
        assertTrue(text, text.startsWith(content) && text.substring(content.length()).contains("://"));
    }

    /** The device's pictures: one image file, as the media store lists it. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newAvatarFromTheGalleryIsKeptAsTheUsersPicture() throws Exception {
        File file = new File(app.getCacheDir(), "walk.png");
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        login("Walker");
        MainActivity main = openMe();
        AppTesting.click(main, R.id.login_avastar);
        Intent pick = CoreScreensTest.started(main);
        Activity picker = CoreScreensTest.bringUp(AvatarPickerActivity.class, pick);
        for (long end = System.currentTimeMillis() + 10000; ((ImageView) picker.findViewById(R.id.super_img)).getDrawable() == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        AppTesting.click(picker, R.id.tv_title_next);
        assertTrue(picker.isFinishing());
        assertEquals(AvatarPickerActivity.RESULT_AVATAR_CHOSEN, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        File saved = new File(chosen.getStringExtra("avatar_img_uri"));
        assertTrue(saved.length() > 0);
        shadowOf(main).receiveResult(pick, AvatarPickerActivity.RESULT_AVATAR_CHOSEN, chosen);
        assertEquals(saved.getPath(), STLoginManager.getInstance().getLoginUser().getUserInfo().getPictureUrl());
    }

    /** A gallery picture turned a quarter with two fingers, then cut: the closing screen still draws its picture. */
    @Test
    public void turnedPictureIsCutAndTheScreenStillDraws() throws Exception {
        File file = new File(app.getCacheDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        login("Walker");
        MainActivity main = openMe();
        AppTesting.click(main, R.id.login_avastar);
        Activity picker = CoreScreensTest.bringUp(AvatarPickerActivity.class, CoreScreensTest.started(main));
        View picture = picker.findViewById(R.id.super_img);
        for (long end = System.currentTimeMillis() + 10000; ((ImageView) picture).getDrawable() == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 200, 400));
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 400, 400));
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 300, 300, 300, 500));
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 300, 500));
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 300, 300));
        AppTesting.click(picker, R.id.tv_title_next);
        assertEquals(AvatarPickerActivity.RESULT_AVATAR_CHOSEN, shadowOf(picker).getResultCode());
        picker.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    /** A touch of one finger, or of two, at the given points. */
    private static MotionEvent fingers(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** The camera tab: a photo taken, cropped and saved becomes Me's avatar. */
    @Test
    public void photoFromTheCameraIsCroppedAndKeptAsTheAvatar() throws Exception {
        login("Walker");
        MainActivity main = openMe();
        AppTesting.click(main, R.id.login_avastar);
        Intent pick = CoreScreensTest.started(main);
        Activity picker = CoreScreensTest.bringUp(AvatarPickerActivity.class, pick);
        AppTesting.click(picker, R.id.tabbar_camera);
        layout(picker.getWindow().getDecorView());
        AppTesting.click(picker, R.id.iv_take_photo);
        for (long end = System.currentTimeMillis() + 10000; picker.findViewById(R.id.titleView) == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        layout(picker.getWindow().getDecorView());
        AppTesting.click(picker, R.id.tv_title_right);
        for (long end = System.currentTimeMillis() + 10000; !picker.isFinishing() && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertEquals(AvatarPickerActivity.RESULT_AVATAR_CHOSEN, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        String saved = chosen.getStringExtra("avatar_img_uri");
        assertEquals(480, BitmapFactory.decodeFile(saved).getWidth());
        shadowOf(main).receiveResult(pick, AvatarPickerActivity.RESULT_AVATAR_CHOSEN, chosen);
        assertEquals(saved, STLoginManager.getInstance().getLoginUser().getUserInfo().getPictureUrl());
    }

    /** The crop screen of a camera photo, turned with the phone: the screen comes back instead of crashing. */
    @Test
    public void cropScreenComesBackWhenThePhoneTurns() throws Exception {
        login("Walker");
        MainActivity main = openMe();
        AppTesting.click(main, R.id.login_avastar);
        Intent pick = CoreScreensTest.started(main);
        ActivityController<AvatarPickerActivity> controller = Robolectric.buildActivity(AvatarPickerActivity.class, pick).setup();
        AppTesting.idle();
        Activity picker = controller.get();
        AppTesting.click(picker, R.id.tabbar_camera);
        layout(picker.getWindow().getDecorView());
        AppTesting.click(picker, R.id.iv_take_photo);
        for (long end = System.currentTimeMillis() + 10000; picker.findViewById(R.id.titleView) == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertNotNull(picker.findViewById(R.id.titleView));
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        Activity turned = Robolectric.buildActivity(AvatarPickerActivity.class, pick).setup(state).get();
        AppTesting.idle();
        assertNotNull(turned.findViewById(R.id.titleView));
    }

    /**
     * A friend invited by the walker signs in from Me: the app joins them to the walker's running
     * promotion (/promotion, /user/bind); the walker then sees them on the achievements' invite card
     * and its detail, and shares the invitation through the share kit.
     */
    @Test
    public void invitedFriendIsBoundAndTheInviterSharesTheInvitation() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject promotion = new JsonObject();
        promotion.addProperty("promotion_name", "walk_together");
        promotion.addProperty("activate", true);
        promotion.addProperty("start_time", utc.format(new Date(System.currentTimeMillis() - 86400000L)));
        promotion.addProperty("end_time", utc.format(new Date(System.currentTimeMillis() + 86400000L)));
        server.store.put(AccountEndpoints.PROMOTION, promotion);
        login("Walker");
        long inviter = STLoginManager.getInstance().getLoginUser().getUserId();
        STLoginManager.getInstance().getLoginUserCache().clearLoginUser();

        // the friend's device, opened from the walker's invitation
        EncourageCache.getInstance().putString("inviter_fb_id", "fb-walker");
        EncourageCache.getInstance().putLong("inviter_user_id", inviter);
        MainActivity main = openMe();
        AppTesting.click(main, R.id.login_avastar);
        Activity login = CoreScreensTest.bringUp(LoginActivity.class, CoreScreensTest.started(main));
        AppTesting.click(login, R.id.google_login_btn);
        Intent signIn = CoreScreensTest.started(login);
        GoogleSignInAccount friend = GoogleSignInAccount.zaa(account("Friend"));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", friend)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        for (long end = System.currentTimeMillis() + 10000; !EncourageCache.getInstance().getBoolean("has_bind_phone", false)
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertTrue(EncourageCache.getInstance().getBoolean("has_bind_phone", false));
        assertTrue(EncourageHelp.getInstance().isPromotionActive());

        // the walker's achievements: the invite card, its detail, the share
        STLoginManager.getInstance().getLoginUserCache().clearLoginUser();
        login("Walker");
        Activity achievements = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        View card = achievements.findViewById(R.id.encourage_card_view);
        // the card is in the layout from the start: wait for the fetched invites to fill it
        for (long end = System.currentTimeMillis() + 10000; (card.getVisibility() != View.VISIBLE
                || AppTesting.text(achievements, R.id.record_times_tv).isEmpty()) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertEquals("1", AppTesting.text(achievements, R.id.record_times_tv));
        card.performClick();
        Activity detail = CoreScreensTest.bringUp(EncourageDetailActivity.class, CoreScreensTest.started(achievements));
        RecyclerView invited = detail.findViewById(R.id.detail_recyclerView);
        layout(invited);
        assertNotNull(findText(invited, "Friend"));
        AppTesting.click(detail, R.id.share_friend_btn);
        Activity share = CoreScreensTest.bringUp(ShareEncourageActivity.class, CoreScreensTest.started(detail));
        layout(share.getWindow().getDecorView());
        AppTesting.click(share, R.id.shareOthers);
        Intent kit = CoreScreensTest.started(share);
        Activity kitScreen = CoreScreensTest.bringUp(EncourageShareActivity.class, kit);
        Intent send = CoreScreensTest.started(kitScreen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(app.getContentResolver().openInputStream(image).read() >= 0);

        // the promotion page's bridge: the signed-in user's token, and its share button
        WebViewJsInterface bridge = new WebViewJsInterface(detail);
        assertEquals(STLoginManager.getInstance().getLoginUser().getAuthToken(), bridge.getToken());
        assertEquals("walk_together", bridge.getPromotionName());
        bridge.shareToFriends();
        assertEquals(ShareEncourageActivity.class.getName(), CoreScreensTest.started(detail).getComponent().getClassName());
    }

    /**
     * Yesterday's daily report (as the history opens it) and the latest health record are each shared
     * as a picture of their card, which the share kit hands to the system share.
     */
    @Test
    public void dailyAndHealthReportsAreSharedAsPictures() throws Exception {
        StepsRecordBean yesterday = new StepsRecordBean();
        yesterday.setDateName(STDbUtils.formatDate(System.currentTimeMillis() - 86400000L));
        yesterday.setSteps(9876);
        yesterday.setTargetSteps(8000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        STNavigator.startDailyReport(main, yesterday);
        CoreScreensTest.bringUp(DailyReportActivity.class, CoreScreensTest.started(main));
        Dialog report = ShadowDialog.getLatestDialog();
        View shareButton = report.findViewById(R.id.share_tv).getVisibility() == View.VISIBLE
                ? report.findViewById(R.id.share_tv) : report.findViewById(R.id.share_tv_b);
        shareButton.performClick();
        Activity daily = CoreScreensTest.bringUp(ShareDailyReportActivity.class, CoreScreensTest.started(main));
        assertEquals("9876", AppTesting.text(daily, R.id.tv_share_daily_steps));
        assertSharedPicture(daily);

        DbHelper.getInstance().save(new SMBMI(180f, 81f, System.currentTimeMillis(), true, true, 75f));
        STNavigator.startShareHealthReport(main);
        Activity health = CoreScreensTest.bringUp(ShareHealthReportActivity.class, CoreScreensTest.started(main));
        assertEquals("81.0KG", AppTesting.text(health, R.id.currentWeight));
        assertSharedPicture(health);
    }

    /** A signed-in user sharing yesterday's report sees their rank among friends of that day, not today's. */
    @Test
    public void sharedPastReportShowsThatDaysRank() throws Exception {
        String yesterday = STDbUtils.getYesterdayDate();
        String today = STDbUtils.getTodayDate();
        // a friend behind the user yesterday and ahead today
        String ann = RankingTest.walker(server, "facebook", "ann", "en_US", 9000);
        RankingTest.post(server, ann, "/matrix/steps/record/modify", "{\"date_name\":\"" + yesterday + "\",\"steps\":1000}");
        server.<Map<String, String>>kept(CompetitionEndpoints.FACEBOOK_TOKENS, HashMap::new).put("tok-ann", "fb-ann");
        login("Walker");
        String me = STLoginManager.getInstance().getLoginUser().getAuthToken();
        RankingTest.post(server, me, "/matrix/steps/relationship/upload", "{\"fb_ids\":[\"fb-ann\"]}");
        RankingTest.post(server, me, "/matrix/steps/record/modify", "{\"date_name\":\"" + yesterday + "\",\"steps\":6543}");
        RankingTest.post(server, me, "/matrix/steps/record/modify", "{\"date_name\":\"" + today + "\",\"steps\":5000}");
        StepsRecordBean record = new StepsRecordBean();
        record.setDateName(yesterday);
        record.setSteps(6543);
        Activity daily = CoreScreensTest.bringUp(ShareDailyReportActivity.class,
                new Intent(app, ShareDailyReportActivity.class).putExtra("bean_steps_record", record));
        // the record has no rank (0) until the ranking answers
        String unranked = String.format(app.getString(R.string.rank_place), 0);
        for (long end = System.currentTimeMillis() + 10000; unranked.equals(AppTesting.text(daily, R.id.tv_share_daily_place))
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertEquals(String.format(app.getString(R.string.rank_place), 1), AppTesting.text(daily, R.id.tv_share_daily_place));
    }

    /** A promotion counts only while activated and inside its UTC period; unreadable times count as in it. */
    @Test
    public void promotionCountsOnlyWhileActivatedAndInItsPeriod() {
        long now = System.currentTimeMillis();
        assertTrue(promotionActive(true, now - 60000, now + 60000));
        assertFalse(promotionActive(true, now - 120000, now - 60000));
        assertFalse(promotionActive(false, now - 60000, now + 60000));
        assertTrue(promotionActive(true, -1, -1));
    }

    private boolean promotionActive(boolean activate, long start, long end) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject promotion = new JsonObject();
        promotion.addProperty("promotion_name", "walk_together");
        promotion.addProperty("activate", activate);
        promotion.addProperty("start_time", start < 0 ? "soon" : utc.format(new Date(start)));
        promotion.addProperty("end_time", end < 0 ? "later" : utc.format(new Date(end)));
        server.store.put(AccountEndpoints.PROMOTION, promotion);
        Boolean[] answer = new Boolean[1];
        EncourageHelp.getInstance().fetchPromotion(active -> answer[0] = active);
        for (long until = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < until; ) {
            AppTesting.idle();
        }
        assertEquals(answer[0], EncourageHelp.getInstance().isPromotionActive());
        return answer[0];
    }

    /** The saved language is the one marked when the list opens; "follow system" drops it again. */
    @Test
    public void followSystemDropsTheSavedLanguage() {
        CustomLocaleHelper.INSTANCE.saveLocale(new LocaleInFo("Deutsch", "de", "DE"));
        Activity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.language_list_rv);
        layout(list);
        assertTrue(((RadioButton) ((ViewGroup) list.getChildAt(2)).getChildAt(1)).isChecked());
        list.getChildAt(0).performClick();
        AppTesting.click(language, R.id.tv_title_right);
        Intent restart = CoreScreensTest.started(language);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(null, CustomLocaleHelper.INSTANCE.getLocale());
    }

    /** Others on a share screen: the kit's screen sends the card's picture through the file provider. */
    private void assertSharedPicture(Activity shareScreen) throws Exception {
        layout(shareScreen.getWindow().getDecorView());
        AppTesting.click(shareScreen, R.id.shareOthers);
        Activity kit = CoreScreensTest.bringUp(ShareActivity.class, CoreScreensTest.started(shareScreen));
        Intent send = CoreScreensTest.started(kit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.step_share_authority), image.getAuthority());
        assertTrue(app.getContentResolver().openInputStream(image).read() >= 0);
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
