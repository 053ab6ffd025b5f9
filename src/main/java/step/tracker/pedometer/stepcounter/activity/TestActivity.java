/*
 * Debug screen of the pedometer app whose controls change stored test settings, write mock step
 * and achievement rows, and open other screens, dialogs, popups and notifications. onCreate wires
 * most controls with method references to small handlers and reads each checkbox's stored value
 * before attaching its listener. The View.OnClickListener entry point onClick does not act itself:
 * it wraps the click in a HandleClickClosure for ClickAspect, and the real dispatch happens in the
 * static handleClick switch. The date text, set to today or to a picked day, is the day key that
 * updateStep writes to. onResume rebuilds the info block each time the screen comes back.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.billingkit.BillingDataProvider;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.notification.NotificationHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.dailyreport.http.ReceivePopupRewardHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomeCardActivity;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomePushCardActivity;
import step.tracker.pedometer.stepcounter.reform.debug.ui.SingleFragmentActivity;
import step.tracker.pedometer.stepcounter.reform.main.flower.FlowerDemoActivity;
import step.tracker.pedometer.stepcounter.reform.main.flower.FlowerNotiActivity;
import step.tracker.pedometer.stepcounter.reform.main.home.view.widget.DrinkWaterPopupWindow;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.NewbieRewardHintDialogActivity;
import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider;
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.MonthCalendarImpl;
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.WeekCalendarImpl;
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.WeekDataDelegateImpl;
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.YearCalendarImpl;
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.YearDataDelegateImpl;
import step.tracker.pedometer.stepcounter.removeads.InAppAndCoinsRemoveAdsActivity;
import step.tracker.pedometer.stepcounter.removeads.InAppRemoveAdsActivity;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerBubbleRewardBean;
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType;
import step.tracker.pedometer.stepcounter.taskcenter.model.http.TaskCenterHttpDaoImpl;
import step.tracker.pedometer.stepcounter.taskcenter.view.TaskCenterOptActivity;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.utils.TestMockUtils;
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper;
import step.tracker.pedometer.stepcounter.weekly.WeeklyReportActivity;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent action this screen expects; onCreate finishes the activity when it is started with
     * any other action, null included.
     */
    public static final String ACTION_STEPS_TEST = "action_steps_test";
    private Button upLevelButton;
    private Button dailyReportButton;
    private Button testTimeChooseButton;
    private EditText stepEditText;
    private EditText webViewEditText;
    private TextView testTimeText;
    private ImageView toolbarBackButton;

    private TextView newFlowerMvpText;

    /**
     * Created on the first drink-water button click and reused afterwards, so repeated clicks show
     * the same popup instance.
     */
    private DrinkWaterPopupWindow drinkWaterPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // finish only schedules the close, so the rest of onCreate still runs and the views below
        // are still looked up.
        if (!ACTION_STEPS_TEST.equals(getIntent().getAction())) {
            finish();
        }

        toolbarBackButton = (ImageView) findViewById(R.id.iv_toolbar_back_test);
        toolbarBackButton.setOnClickListener(new ToolbarBackClickListener(this));
        upLevelButton = (Button) findViewById(R.id.up_level_btn);
        upLevelButton.setOnClickListener(this::navigateUpLevel);
        dailyReportButton = (Button) findViewById(R.id.daily_report_btn);
        dailyReportButton.setOnClickListener(TestActivity::noOp);
        testTimeChooseButton = findViewById(R.id.test_time_choose);
        testTimeChooseButton.setOnClickListener(this::pickTestDate);
        testTimeText = (TextView) findViewById(R.id.test_time_tv);
        stepEditText = (EditText) findViewById(R.id.test_step_et);
        webViewEditText = (EditText) findViewById(R.id.test_webview_et);
        // Starts as today's date from STDbUtils; the date picker later replaces it with a yyyyMMdd
        // string, and updateStep reads it back as the day key.
        testTimeText.setText(STDbUtils.getTodayDate());
        ((CheckBox) findViewById(R.id.mock_to_us_country)).setChecked(TestMockUtils.isMockUs());
        ((CheckBox) findViewById(R.id.mock_to_us_country)).setOnCheckedChangeListener(TestActivity::setMockToUsCountry);
        ((CheckBox) findViewById(R.id.cb_ner_user_guide)).setChecked(STSettings.getInstance().getBoolean("new_user_drink_water_guide", false));
        ((CheckBox) findViewById(R.id.cb_ner_user_guide)).setOnCheckedChangeListener(TestActivity::setNewUserGuideEnabled);
        ((CheckBox) findViewById(R.id.cb_flower_server_url)).setChecked(BaseSPHandler.getInstance().getBoolean("flower_server_url_enable", false));
        ((CheckBox) findViewById(R.id.cb_flower_server_url)).setOnCheckedChangeListener(TestActivity::setFlowerServerUrlEnabled);
        final Button mainAbButton = findViewById(R.id.main_ui_ab);
        // Shows the stored main UI bucket, with -1 when nothing is saved.
        mainAbButton.setText("Main AB " + SharePreUtils.getInstance().getInt("KEY_MAIN_UI_AB", -1));
        mainAbButton.setOnClickListener(view -> updateMainUiAb(mainAbButton, view));
        findViewById(R.id.remove_ads_a).setOnClickListener(this::purchaseRemoveAds);
        findViewById(R.id.remove_ads_b).setOnClickListener(this::openInAppAndCoinsRemoveAds);
        findViewById(R.id.remove_ads_c).setOnClickListener(this::openInAppRemoveAds);
        // The current task-center variant is shown so the cycle button in handleClick can be
        // checked against it.
        String flowerVariant = TaskCenterABHelper.getVariant();
        newFlowerMvpText = (TextView) findViewById(R.id.tv_new_flower_mvp);
        newFlowerMvpText.setText(flowerVariant);

        boolean hasAdsStyle = AbTest.isAdsStyleEnabled();
        // Shows whether the ads style is enabled, as the text true or false.
        homeStepPauseText = findViewById(R.id.tv_home_step_pause);
        homeStepPauseText.setText(String.valueOf(hasAdsStyle));
        initDebugCheckBox();
    }

    private void navigateUpLevel(View view) {
        STNavigator.startLevelUpDialogForResult(TestActivity.this, -1, 2);
    }

    private void pickTestDate(View view) {
        showDatePickerDialog();
    }

    private static void noOp(View view) {
        
    }

    private static void setMockToUsCountry(CompoundButton buttonView, boolean isChecked) {
        TestMockUtils.setMockUs(isChecked);
    }

    private static void setNewUserGuideEnabled(CompoundButton buttonView, boolean isChecked) {
        STSettings.getInstance().saveBoolean("new_user_drink_water_guide", isChecked);
    }

    private static void setFlowerServerUrlEnabled(CompoundButton buttonView, boolean isChecked) {
        BaseSPHandler.getInstance().putBoolean("flower_server_url_enable", isChecked);
    }

    /**
     * Cycles the stored bucket through -1, 0, 1, 2 and back. For example, 2 becomes 3, which is
     * past 2, so it wraps to -1; an unset value reads as -1 and becomes 0.
     */
    private static void updateMainUiAb(Button mainAbButton, View view) {
        int abBucket = SharePreUtils.getInstance().getInt("KEY_MAIN_UI_AB", -1);
        abBucket = abBucket + 1;
        if(abBucket > 2) {
            abBucket = -1;
        }
        SharePreUtils.getInstance().putInt("KEY_MAIN_UI_AB", abBucket);
        mainAbButton.setText("Main AB " + abBucket);
    }

    private void purchaseRemoveAds(View view) {
        BillingDataProvider.Companion.initiatePurchaseFlow(this, "", null);
    }

    private void openInAppAndCoinsRemoveAds(View view) {
        // Both remove-ads screens use request code 101, so a result alone does not say which
        // screen returned it.
        startActivityForResult(new Intent(this, InAppAndCoinsRemoveAdsActivity.class), 101);
    }

    private void openInAppRemoveAds(View view) {
        startActivityForResult(new Intent(this, InAppRemoveAdsActivity.class), 101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the clock line shows when the screen last came to the front.
        refreshInfo();
    }

    private void initDebugCheckBox() {
        CheckBox checkBox = findViewById(R.id.checkbox_debug);
        checkBox.setChecked(false);
        // The box starts unchecked on every create. The listener is attached after
        // setChecked(false), so that call does not switch the debug flags off.
        checkBox.setOnCheckedChangeListener(new DebugCheckedChangeListener(this));
        // Logs the current experiment config under the log4 tag while the screen is set up.
        bbase.logDebug("log4", "getExperimentMark : " + bbase.ezalter().getConfig());
    }

    private void refreshInfo() {
        showBuildInfo();
    }

    private void showBuildInfo() {
        // Stays empty if reading ANDROID_ID throws, so the info block still shows, with a blank
        // id.
        String id = "";
        try {
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // Version and build time are fixed strings here, not values read from the installed
        // package.
        sb.append("Version: ").append("1.2.9").append("\n");
        sb.append("BuildTime: ").append("20190708174753").append("\n");
        sb.append("androidId: ").append(id).append("\n");
        sb.append("System.currentTimeMillis： ").append(formatTime(System.currentTimeMillis()));
        TextView tvInfo = (TextView) findViewById(R.id.info);
        tvInfo.setText(sb.toString());
    }

    private String formatTime(long timeInMillis) {
        // Asks DateUtils for both date and time, formatted for the device locale.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(this, timeInMillis, flags);
    }

    public void newUserLogin(View view) {
        STNavigator.startLogin(TestActivity.this);
    }

    public void completeEncourage(View view) {
        STNavigator.showEncourageCompleteDialog(TestActivity.this);
    }

    public void referrerPhrase(View view) {
        // The typed text is passed unchecked as the mock URL extra, so empty text is sent as an
        // empty string.
        if (webViewEditText != null) {
            Intent intent = new Intent(this, TaskCenterOptActivity.class);
            intent.putExtra("FLOWER_TASK_MOCK_URL", webViewEditText.getText().toString());
            startActivity(intent);
        }

    }

    public void sendInstallBroadCast(View view) {
        // A URL-encoded referrer payload, sent as the referrer extra of an INSTALL_REFERRER
        // broadcast so that code listening for that action runs with this payload.
        String INSTALL_REFRRER_CONTENT2 = "utm_source%3DH5%26utm_campaign%3DDownload%26step_fb_id%3D100000000000001%26step_user_id%3D100000000000002";
        Intent intent = new Intent();
        intent.setAction("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", INSTALL_REFRRER_CONTENT2);
        sendBroadcast(intent);
    }

    public void textInterface(View view) {
        // Starts both the promotion and the invite-list requests; the invite-list callback is
        // empty, so its result is dropped.
        EncourageHelp.getInstance().fetchPromotion(null);
        EncourageHelp.getInstance().fetchInviteList(new STCallback.Callback1<InviteListBean>() {
            @Override
            public void call(InviteListBean inviteListBean) {

            }
        });
    }

    public void updateStep(View view) {
        // The day key comes from the date text (today or a picked yyyyMMdd day); the step count
        // comes from the edit text with surrounding spaces trimmed.
        String today = testTimeText.getText().toString();
        String step = stepEditText.getText().toString().trim();
        try {
            // Empty or non-numeric input throws NumberFormatException, which the catch below logs,
            // so nothing is written and no toast appears.
            int iStep = Integer.parseInt(step);
            // calculateDistance gets 170.0F and the step count; its result is truncated to int and
            // stored times 1000, so a result of 3.7 is stored as 3000.
            int distance = (int) StringUtil.calculateDistance(170.0F, iStep);
            List<StepData> dbData = STDbUtils.queryStepDataByDay(today);
            // If the day has no row, a new one is created. Otherwise only the first returned row
            // is overwritten. In both cases active time and calories are set to 0 and the target
            // to 10000.
            if (dbData == null || dbData.size() <= 0) {
                StepData value = new StepData();
                value.setToday(today);
                value.setStep(iStep);
                value.setActiveTime(0);
                value.setCalories(0);
                value.setDistance(distance * 1000);
                value.setTargetSteps(10000);
                DbHelper.getInstance().save(value);
            } else {
                StepData stepData = dbData.get(0);
                stepData.setStep(iStep);
                stepData.setActiveTime(0);
                stepData.setCalories(0);
                stepData.setDistance(distance * 1000);
                stepData.setTargetSteps(10000);
                DbHelper.getInstance().update(stepData);
            }
            testTimeText.requestFocus();
            // After the write, STNavigator is asked to update step data through the application
            // context, and only then does the success toast show.
            STNavigator.updateStepData(bbase.getApplication());
            Toast.makeText(bbase.getApplication(), "add step data success", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goWebView(View view) {
        String message = webViewEditText.getText().toString();
        // An empty URL only shows a toast. Otherwise the URL is saved under FLOWER_TASK_MOCK_URL,
        // the same name referrerPhrase uses for its extra, and the web page opens.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(bbase.getApplication(), "please fill the url", Toast.LENGTH_SHORT).show();
        } else {
            BaseSPHandler.getInstance().putString("FLOWER_TASK_MOCK_URL", message);

            STNavigator.startStepCommonWeb(this, message);
        }
    }

    public void insertAchi(View view) {
        insertTestAchievements();
    }

    private void insertTestAchievements() {
        // Deletes every TodayAchievementShow row first so repeated taps do not pile up copies,
        // then inserts seven rows dated today: four not yet shown and three marked shown.
        DbHelper.getInstance().deleteAll(TodayAchievementShow.class);
        TodayAchievementShow todayAchievementShow = new TodayAchievementShow();
        todayAchievementShow.setAchievement_name("combo");
        todayAchievementShow.setAchievement_level(3);
        todayAchievementShow.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow.setHas_show(false);
        DbHelper.getInstance().save(todayAchievementShow);

        TodayAchievementShow todayAchievementShow2 = new TodayAchievementShow();
        todayAchievementShow2.setAchievement_name("level");
        todayAchievementShow2.setAchievement_level(20000);
        todayAchievementShow2.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow2.setHas_show(false);
        DbHelper.getInstance().save(todayAchievementShow2);

        TodayAchievementShow todayAchievementShow3 = new TodayAchievementShow();
        todayAchievementShow3.setAchievement_name("total_distance");
        todayAchievementShow3.setAchievement_level(305000);
        todayAchievementShow3.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow3.setHas_show(false);
        DbHelper.getInstance().save(todayAchievementShow3);

        TodayAchievementShow todayAchievementShow4 = new TodayAchievementShow();
        todayAchievementShow4.setAchievement_name("steps_per_day");
        todayAchievementShow4.setAchievement_level(20000);
        todayAchievementShow4.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow4.setHas_show(false);
        DbHelper.getInstance().save(todayAchievementShow4);

        TodayAchievementShow todayAchievementShow5 = new TodayAchievementShow();
        // A second combo row at level 7, already shown, sits beside the unshown level-3 combo, so
        // both states exist for the same name.
        todayAchievementShow5.setAchievement_name("combo");
        todayAchievementShow5.setAchievement_level(7);
        todayAchievementShow5.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow5.setHas_show(true);
        DbHelper.getInstance().save(todayAchievementShow5);

        TodayAchievementShow todayAchievementShow6 = new TodayAchievementShow();
        todayAchievementShow6.setAchievement_name("total_distance");
        todayAchievementShow6.setAchievement_level(8848);
        todayAchievementShow6.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow6.setHas_show(true);
        DbHelper.getInstance().save(todayAchievementShow6);

        TodayAchievementShow todayAchievementShow7 = new TodayAchievementShow();
        todayAchievementShow7.setAchievement_name("total_distance");
        todayAchievementShow7.setAchievement_level(42190);
        todayAchievementShow7.setDate_name(STDbUtils.getTodayDate());
        todayAchievementShow7.setHas_show(true);
        DbHelper.getInstance().save(todayAchievementShow7);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showDatePickerDialog() {
        // The dialog opens on the current date taken from this Calendar.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(TestActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar choose = Calendar.getInstance();
                // DatePicker and Calendar both count months from zero, so the month needs no
                // adjustment before it is set.
                choose.set(year, month, dayOfMonth);
                // Written as yyyyMMdd so updateStep can use the text as its day key.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                testTimeText.setText(sdf.format(choose.getTime()));
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Reached only through HandleClickClosure.run after ClickAspect's around-advice. It branches
     * on the clicked view's id, does nothing for btn_page_report or ids it does not list, and
     * never reads the join point.
     */
    static final void handleClick(TestActivity testActivity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.btn_daily_push:
                testActivity.showDailyReport();
                break;
            case R.id.btn_daily_push_dalay:
                // 延迟5秒再显示。
                new Handler().postDelayed(new DelayedPushRunnable(testActivity), 5 * 1000);
                Toast.makeText(testActivity, "5秒后push", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_trend_week:
                testActivity.showWeekTrend();
                break;
            case R.id.btn_trend_month:
                testActivity.showMonthTrend();
                break;
            case R.id.btn_trend_year:
                testActivity.showYearTrend();
                break;
            case R.id.btn_page_coin_dialog:
                ReceivePopupRewardHelper helper = new ReceivePopupRewardHelper(testActivity, null);
                helper.showRewardPopup(1);
                break;

            case R.id.btn_daily_card:
                // Rotates the stored AB group and shows the new group in a toast.
                testActivity.toggleAbGroup();
                break;
            case R.id.weekly_report_push:
                WeeklyHelper.triggerWeeklyPushCheck();
                break;
            case R.id.weekly_report:
                WeeklyReportActivity.start(testActivity, false);
                break;
            case R.id.weekly_report_push_force_a:
                // The two force buttons push the weekly report with 1 and -1 as the second
                // argument.
                WeeklyHelper.pushWeeklyReport(true, 1);
                break;
            case R.id.weekly_report_push_force_b:
                WeeklyHelper.pushWeeklyReport(true, -1);
                break;
            case R.id.btn_page_report:
                break;
            case R.id.btn_pw_drink_water:
                int[] loc = new int[2];
                // Reads the button's screen position into loc and passes it, with count 1, to the
                // popup before showing the popup anchored to the button.
                v.getLocationOnScreen(loc);
                if (null == testActivity.drinkWaterPopupWindow) {
                    testActivity.drinkWaterPopupWindow = new DrinkWaterPopupWindow(testActivity);
                }
                testActivity.drinkWaterPopupWindow.showCount(1, loc);
                testActivity.drinkWaterPopupWindow.displayAt(v);
                break;
            case R.id.btnShowRewardLogin:
                testActivity.startActivity(new Intent(testActivity, NewbieRewardHintDialogActivity.class));
                break;
            case R.id.btn_single_page:
                SingleFragmentActivity.start(testActivity);
                break;
            case R.id.btn_load_coin_ad:
                int testMaterialId = FnMaterial.RECEIVECOIN_WINDOW_NATIVE.getMaterialId();
                // Destroys the material registered under the receive-coin native window id.
                bbase.hades().destroyMaterial(testMaterialId);
                break;

            case R.id.btn_flower_anim:
                testActivity.startActivity(new Intent(testActivity, FlowerDemoActivity.class));
                break;

            case R.id.btn_flower_push:
                FlowerNotiActivity.start(testActivity, true);
                break;

            case R.id.btn_test_new_flower_mvp:
                String currentMvpVariant = TaskCenterABHelper.getVariant();
                // Rotates the variant 0 to 1, 1 to 2 and 2 to 0. Any other value stays unchanged,
                // and the check below then skips the save, so an unknown variant is never written.
                switch (currentMvpVariant) {
                    case "0":
                        currentMvpVariant = "1";
                        break;
                    case "1":
                        currentMvpVariant = "2";
                        break;
                    case "2":
                        currentMvpVariant = "0";
                        break;
                    default:
                        break;
                }

                if (TextUtils.equals(currentMvpVariant, "0")
                        || TextUtils.equals(currentMvpVariant, "1")
                        || TextUtils.equals(currentMvpVariant, "2")) {
                    BaseSPHandler.getInstance().putString("flower_and_push", currentMvpVariant);
                    // Besides the variant, this records that a variant was set by hand.
                    BaseSPHandler.getInstance().putBoolean("has_set_flower_and_push", true);
                    testActivity.newFlowerMvpText.setText(currentMvpVariant);
                }
                break;

            case R.id.btn_test_change_home_step_pause:
                boolean showAdsStyle = !AbTest.isAdsStyleEnabled();
                // Stores the negated ads style flag and marks that it has been set explicitly.
                STSettings.getInstance().saveBoolean("home_step_pause_ads", showAdsStyle);
                STSettings.getInstance().saveBoolean("has_home_step_pause_ads", true);
                testActivity.homeStepPauseText.setText(String.valueOf(AbTest.shouldShowDrinkWaterGuide()));
                break;

            case R.id.btn_test_print_userid_and_token:
                // Logs the user id and the Firebase instance token under the log4 tag.
                bbase.logDebug("log4", "user id : " + bbase.lamech().getUserId() + ", token : " + FirebaseInstanceId.getInstance().getToken());
                break;

            case R.id.btn_test_flower_bubble_reward_1:
                // The four reward buttons each post a different flower task type through the same
                // helper.
                testActivity.showFlowerBubbleReward(FlowerTaskType.FLOWER_TASK_STEP_500);
                break;

            case R.id.btn_test_flower_bubble_reward_2:
                testActivity.showFlowerBubbleReward(FlowerTaskType.FLOWER_TASK_STEP_1000);
                break;

            case R.id.btn_test_flower_bubble_reward_3:
                testActivity.showFlowerBubbleReward(FlowerTaskType.FLOWER_TASK_STEP_2000);
                break;

            case R.id.btn_test_flower_bubble_reward_4:
                testActivity.showFlowerBubbleReward(FlowerTaskType.FLOWER_TASK_SIGN);
                break;
        }
    }

    private void showFlowerBubbleReward(FlowerTaskType type) {
        TextView flowerRewardResult = findViewById(R.id.tv_flower_bubble_reward);
        // Clearing the result first keeps an old result from being read as the new one. On success
        // it shows error code, three dashes, then message, so code 0 and message ok show as
        // 0---ok. On failure it shows the exception text.
        flowerRewardResult.setText("");
        new TaskCenterHttpDaoImpl().postFlowerBubbleReward(type.getNames(), new HttpLoadCallback<FlowerBubbleRewardBean>() {
            @Override
            public void onLoaded(FlowerBubbleRewardBean flowerBubbleRewardBean) {
                flowerRewardResult.setText(flowerBubbleRewardBean.getErrorCode() + "---" + flowerBubbleRewardBean.getMsg());
            }

            @Override
            public void onFailed(HttpFailedException e) {
                flowerRewardResult.setText(e.toString());
            }
        });
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onClick(View v) {
        // Packs this activity, the view and the join point in the slot order that
        // HandleClickClosure.run casts, then lets ClickAspect decide when to run the closure.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspectOf = ClickAspect.getInstance();
        aspectOf.aroundViewClick(new HandleClickClosure(new Object[]{this, v,
                joinPoint}).linkClosureAndJoinPoint(69648));
    }

    final void showDailyReport() {
        // With popups off, it posts a notification carrying the steps record for the day before
        // now, formatted compactly. With popups on, group one opens DailyHomeCardActivity and
        // every other group opens DailyHomePushCardActivity, both from the application context.
        if (!AbTest.isPopupEnabled()) {
            String date = SMDateUtils.formatCompactDate(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            NotificationHelper.showDailyReportNotification(TestActivity.this, STHttpDaoFactory.getRecordHttpDao().findStepsRecord(date));
        } else {
            if (AbTest.isPopupGroupOne()) {
                DailyHomeCardActivity.start(bbase.getApplication(), true);
            } else {
                DailyHomePushCardActivity.start(bbase.getApplication(), true);
            }
        }
    }

    private void toggleAbGroup() {
        // Rotates the group: 1 becomes 2, 2 becomes 0, and 0, null or any other value becomes 1.
        String currGroup = AbTest.testGroup;
        String newGroup = "1";
        if (TextUtils.equals(currGroup, "1")) {
            newGroup = "2";
        } else if (TextUtils.equals(currGroup, "2")) {
            newGroup = "0";
        }

        AbTest.setTestGroup(newGroup);
        Toast.makeText(TestActivity.this, "group :" + newGroup, Toast.LENGTH_SHORT).show();
    }

    private void showWeekTrend() {
        printTrendData(new WeekDataDelegateImpl(), new WeekCalendarImpl());
    }

    private void showMonthTrend() {
        printTrendData(new WeekDataDelegateImpl(), new MonthCalendarImpl());
    }

    private void showYearTrend() {
        printTrendData(new YearDataDelegateImpl(), new YearCalendarImpl());
    }

    /**
     * Groups all step rows up to today into per-period lists using the given delegates. It logs
     * the number of groups, then each group's days as {a, b, } with a trailing separator.
     */
    private void printTrendData(TemplateDataProvider.DataDelegate dataDelegate, TemplateDataProvider.PeriodDelegate periodDelegate) {
        TemplateDataProvider provider = new TemplateDataProvider(dataDelegate, periodDelegate);
        List<StepData> allSteps = STDbUtils.queryStepDataUntilToday(true);
        List<List<StepData>> testData = provider.groupByPeriod(allSteps);

        bbase.logDebug(TAG_TREND, "------testData: " + testData.size());

        for(List<StepData> list : testData) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for(StepData data : list) {
                sb.append(data.getToday());
                sb.append(", ");
            }
            sb.append("}");
            bbase.logDebug(TAG_TREND, "testData: " + sb.toString());
        }
    }

    private TextView homeStepPauseText;
    private static final String TAG_TREND = "TAG_trend";
    /**
     * Static part for onClick's join point; the static block fills it when the class loads, so it
     * is ready for the first click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory metalProvider;
        metalProvider = new Factory("TestActivity.java", TestActivity.class);
        // Describes onClick as the execution of a public (modifier 1) TestActivity method that
        // takes a View named v and returns void.
        onClickJoinPoint = metalProvider.makeSJP("method-execution", metalProvider.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.activity.TestActivity", "android.view.View", "v", "", "void"), 394);
    }
}
