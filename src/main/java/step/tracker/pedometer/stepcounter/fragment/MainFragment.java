/*
 * Drives the home step page. It binds StepService, copies its step count, goal, distance, calories
 * and active time into fields, and keeps them current through a UI callback. Achievement rows are
 * read from the database into a shown list and a pending list. updateAchievementViews then either
 * animates the newest pending achievement or picks the nearest upcoming goal for the progress
 * card. updateProgressBar advances that card on each service update. EventBus messages, received
 * only between onViewCreated and onDestroyView, reload units, goal, level icon and achievement
 * data. Most view work is gated on viewCreated.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.AchievementActivity;
import step.tracker.pedometer.stepcounter.bbase.ads.gift.GiftAdsView;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.common.event.StepEvent;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.feeds.BiuFeedHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.main.achieve.AchieveAnimationHelper;
import step.tracker.pedometer.stepcounter.reform.main.achieve.AchievementDisplayActivity;
import step.tracker.pedometer.stepcounter.reform.main.achieve.EmptyAchieveAnimImpl;
import step.tracker.pedometer.stepcounter.reform.main.achieve.IAchieveAnim;
import step.tracker.pedometer.stepcounter.reform.main.ads.PauseStepCountingDg;
import step.tracker.pedometer.stepcounter.reform.main.ads.StepPauseAdsHelper;
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper;
import step.tracker.pedometer.stepcounter.reform.rate.RateHelper;
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsHelper;
import step.tracker.pedometer.stepcounter.service.DataSyncService;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.EPFeatureHelper;
import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.weekly.WeeklyContract;
import step.tracker.pedometer.stepcounter.weekly.WeeklyDialog;
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper;
import step.tracker.pedometer.stepcounter.weekly.WeeklyPresenter;
import step.tracker.pedometer.stepcounter.widget.dialog.SetGoalDialog;
import step.tracker.pedometer.stepcounter.widget.view.step.ProgressView;

/**
 * Implements the weekly contract so the WeeklyPresenter created in onCreate can call
 * showWeeklySteps back with both weeks of step records.
 */
public class MainFragment extends BBaseFragment implements WeeklyContract.View {

    private static final String TAG = MainFragment.class.getSimpleName();

    public static final int DATA_TYPE_CALORIES = 0;
    public static final int DATA_TYPE_DISTANCE = 1;
    public static final int DATA_TYPE_ACTIVE_TIME = 2;
    public static final int DATA_TYPE_STEPS = 3;
    /**
     * Request code used when displayAchievement starts the achievement display activity.
     * onActivityResult matches it to redraw the card and offer the rate dialog.
     */
    private static final int REQUEST_CODE_RATE = 100;
    private GiftAdsView giftAdsView;
    /**
     * Lifetime steps and metres read from preferences by updateAchievementViews. updateProgressBar
     * adds today's increase since the baseline to these totals for goal kinds 1 and 2.
     */
    private int totalSteps;
    private int totalDistance;
    /**
     * Baselines copied from stepCount and distanceKm (in metres) by loadAchievementData. Progress
     * measured in updateProgressBar is the change since then.
     */
    private int baseStepCount;
    private int baseDistance;
    // 0: daily max steps, 1: level, 2: total distance, 3: combo
    private int achievementKind;
    // 记步服务
    private StepService stepService;
    /**
     * Set from bindService's return value. onDestroy unbinds only when this flag is true and a
     * service was actually connected.
     */
    private boolean serviceBound;
    /**
     * Premium state as last seen, starting false. onResume flips it when the billing helper
     * reports a different value and then re-evaluates the gift ad view.
     */
    private boolean lastBillingState;
    private WeeklyContract.Presenter weeklyPresenter;
    private SetGoalDialog goalDialog;
    /**
     * Date of the last known step fetch. checkDateChanged compares it with today to detect a day
     * change.
     */
    private String lastDate;

    private StepHelper stepHelper;

    private StepPauseAdsHelper pauseAdsHelper;

    private View rootView;
    private ImageView starImage;
    private AnimationSet starAnim;
    private ProgressView stepProgressView;
    private TextView calorieText;
    private TextView distanceText;
    private TextView activeTimeText;
    private ImageView pauseIcon;
    private FrameLayout pauseLayout;
    private ConstraintLayout container;
    private IAchieveAnim achieveAnim;
    private ImageView achievementIcon;
    private ImageView firstAchievementIcon;
    private LinearLayout todayAchievementList;

    private TextView nextAchievementText;
    private TextView leftStepText;
    private TextView stepToGoText;
    private ProgressBar leftProgressBar;
    private View topLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        weeklyPresenter = new WeeklyPresenter(this);
        stepHelper = new StepHelper();
        // Starting from the helper's stored fetch date means the first checkDateChanged fetches
        // only if that date is not today.
        lastDate = stepHelper.getFetchStepDataLastDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only the first time. Later onCreateView calls reuse
        // rootView, so listeners, service binding, achievement calculation and ads start once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            initViews(rootView, savedInstanceState);
            initListeners();
            bbase.materials().getExitMaterial().checkAndRequest();
            bindStepService();
            DataSyncService.startCalculateAchievement(bbase.getApplication());
            achievementLayout.setVisibility(View.VISIBLE);

            if (AbTest.isAdsStyleEnabled()) {
                pauseAdsHelper = new StepPauseAdsHelper();
                pauseAdsHelper.initAds();
            }
        }
        // A reused rootView can still be attached to the parent from the previous view creation.
        // Returning it without detaching would make the framework's addView fail, because a view
        // may have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Captures the root height once at the first pre-draw after layout, then removes itself so
        // it does not run every frame. Returning true lets that frame draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                headerHeight = rootView.getHeight();
                return true;
            }
        });
        return rootView;
    }

    private void initViews(View rootView, Bundle savedInstanceState) {
        container = (ConstraintLayout) rootView.findViewById(R.id.container);
        giftAdsView = (GiftAdsView) rootView.findViewById(R.id.gift_ads_view);

        if (giftAdsView != null) {
            if (RemoveAdsHelper.is24HourRemoveAdsActive()) {
                giftAdsView.setVisibility(View.GONE);
            } else {
                giftAdsView.setVisibility(View.VISIBLE);
            }
        }

        levelIcon = (ImageView) rootView.findViewById(R.id.home_level_icon);
        starImage = (ImageView) rootView.findViewById(R.id.home_star_iv);

        stepProgressView = (ProgressView) rootView.findViewById(R.id.step_progress);
        calorieText = (TextView) rootView.findViewById(R.id.tv_fm_cal);
        distanceText = (TextView) rootView.findViewById(R.id.tv_fm_distance);
        activeTimeText = (TextView) rootView.findViewById(R.id.tv_fm_activetime);
        unitText = (TextView) rootView.findViewById(R.id.unit_tv);
        pauseIcon = (ImageView) rootView.findViewById(R.id.pause_iv);
        pauseLayout = (FrameLayout) rootView.findViewById(R.id.pause_layout);

        topLayout = rootView.findViewById(R.id.top_layout);

        // The preference stores the paused state, while the icon stores the opposite. Selected
        // means counting, so the default false starts with counting shown and the ring attached.
        pauseIcon.setSelected(!SharePreUtils.getInstance().getBoolean("pause_step_count", false));
        if (pauseIcon.isSelected()) {
            stepProgressView.setStepTip(R.string.step_counts);
            stepProgressView.onAttach();
        } else {
            stepProgressView.setStepTip(R.string.step_paused);
            stepProgressView.onDetach();
        }
        updateGiftAdsVisibility();

        // With the never-enabled variant the animation helper does nothing, and displayAchievement
        // opens the display activity instead. achieveAnim is non-null after this either way, which
        // initListeners depends on.
        if (AbTest.isNeverEnabled()){
            achieveAnim = new EmptyAchieveAnimImpl();
        }else {
            achieveAnim = new AchieveAnimationHelper(getContext());
        }



        achievementLayout = (RelativeLayout) rootView.findViewById(R.id.achi_layout);
        achievementIcon = (ImageView) rootView.findViewById(R.id.achi_icon_iv);
        firstAchievementIcon = (ImageView) rootView.findViewById(R.id.first_achi_small_icon);

        todayAchievementLayout = (LinearLayout) rootView.findViewById(R.id.today_achi_ll);
        todayAchievementList = (LinearLayout) rootView.findViewById(R.id.today_achi_list);
        nextAchievementText = (TextView) rootView.findViewById(R.id.next_achievement_tv);
        leftStepText = (TextView) rootView.findViewById(R.id.left_step_tv);
        stepToGoText = (TextView) rootView.findViewById(R.id.step_to_go_tv);
        leftProgressBar = (ProgressBar) rootView.findViewById(R.id.left_progressbar);

        if (giftAdsView != null) {
            if (AdvertiseHelper.Companion.shouldShowAds()) {
                giftAdsView.setVisibility(View.VISIBLE);
            } else {
                giftAdsView.setVisibility(View.INVISIBLE);
            }
        }
        // The cast requires the star animation resource to have a set at its root. The animation
        // is started in onViewCreated and cleared in onDestroy.
        starAnim = (AnimationSet) AnimationUtils.loadAnimation(bbase.getApplication(), R.anim.home_star_anim);
    }

    /**
     * The three data tiles share clickListener, which dispatches on the tapped view's id.
     */
    private void setDataClickListeners() {
        rootView.findViewById(R.id.view_data_cal).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_data_dis).setOnClickListener(clickListener);
        rootView.findViewById(R.id.view_data_active).setOnClickListener(clickListener);
    }

    private void checkViewReady() {
        if (!viewCreated) {
            return;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the ad view's space in the layout, so the rest of the page
     * does not shift when ads are switched off.
     */
    private void updateGiftAdsVisibility() {
        if (giftAdsView == null) {
            return;
        }

        if (AdvertiseHelper.Companion.shouldShowAds()) {
            giftAdsView.setVisibility(View.VISIBLE);
        } else {
            giftAdsView.setVisibility(View.INVISIBLE);
        }
    }

    private void initListeners() {
        // The listener keeps this fragment so that, when tapped, it can open the walking-level
        // screen from the fragment's activity.
        levelIcon.setOnClickListener(new LevelClickListener(MainFragment.this));

        // Logs network reachability once, when the home page is first wired.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            MainOptRecordHelper.logMainOptNetCheck(false);
        } else {
            MainOptRecordHelper.logMainOptNetCheck(true);
        }

        stepProgressView.setOnClickListener(this::onGoalClick);
        pauseLayout.setOnClickListener(this::onPauseToggleClick);
        achievementLayout.setOnClickListener(this::onAchievementClick);

        // Runs once after the first layout. If the root has a width, it hides the
        // today-achievement row; updateAchievementViews shows that row again when there are shown
        // achievements.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (rootView.getWidth() > 0) {
                    if (achieveAnim != null) {
                        todayAchievementLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // initViews must run before this line, because it creates achieveAnim. When an animation
        // ends, refreshAfterAnim redraws the card.
        achieveAnim.setAnimationListener(this::refreshAfterAnim);

        setDataClickListeners();
    }


    /**
     * The dialog is created on the first click and reused afterwards. On later clicks
     * syncGoalSelection runs before show. A confirmed goal comes back as SET_GOAL_FINISH in
     * onMessageEvent.
     */
    private void onGoalClick(View v) {
        bbase.getUsage().recordEvent("Me_Daily_Goal_Click");
        if (goalDialog == null) {
            goalDialog = new SetGoalDialog(getActivity());
        } else {
            goalDialog.syncGoalSelection();
        }
        goalDialog.show();
    }


    /**
     * Toggles the selected state, where selected means counting. Turning counting on restarts the
     * service count. Turning it off pauses the count and then, depending on the A/B variant, shows
     * a pop-up ad (only if the helper was created in onCreateView), shows the pause dialog, or
     * does nothing more.
     */
    private void onPauseToggleClick(View v) {
        pauseIcon.setSelected(!pauseIcon.isSelected());
        if (pauseIcon.isSelected()) {
            stepProgressView.setStepTip(R.string.step_counts);
            stepProgressView.onAttach();
            bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", true);
            STNavigator.restartStepCount(getActivity());
        } else {
            stepProgressView.setStepTip(R.string.step_paused);
            bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", false);
            stepProgressView.onDetach();
            STNavigator.pauseStepCount(getActivity());
            if (AbTest.isAdsDirect()) {
                if (pauseAdsHelper != null) {
                    pauseAdsHelper.showPopUpAds();
                }
            } else if (AbTest.isAdsWithDialog()) {
                new PauseStepCountingDg(getActivity()).show();
            }
        }
    }

    private void onAchievementClick(View v) {
        bbase.getUsage().recordEventValue("Main_Achievement_Click", UsageConstant.getDefaultValue());
        // Feed flag "1" opens the standalone achievement activity. Any other value, including
        // null, posts SCROLL_TO_ACHI_TAB for an EventBus subscriber to handle.
        if ("1".equals(BiuFeedHelper.getFeedsFlag())) {
            startActivity(new Intent(getContext(), AchievementActivity.class));
        } else {
            EventBus.getDefault().post(MessageEvent.SCROLL_TO_ACHI_TAB);
        }
    }

    /**
     * Animation-end listener. It redraws the card, and shows the rate dialog only while the view
     * still exists.
     */
    private void refreshAfterAnim() {
        updateAchievementViews();
        if (viewCreated)
        {
            RateHelper.showRateDialog(getContext());
        }
    }


    /**
     * Last value given to setUserVisibleHint, starting false. onResume refreshes achievements only
     * while this is true and the view exists.
     */
    private boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // The hint can arrive before onViewCreated. In that case only the flag is stored, and the
        // page-view event and refreshes are skipped until a later call.
        if (viewCreated && this.userVisible) {
            //上报页面PV打点
            bbase.getUsage().recordEventValue("Main_Fragment_PV", UsageConstant.getDefaultValue());
            checkViewReady();
            rootView.requestLayout();
            refreshAchievementIfReady();
            checkDateChanged();

        }
    }

    /**
     * Fetches step data when the day has changed since lastDate, or, on the same day, when the
     * helper's last fetch date is not today. For example, after midnight lastDate differs, so a
     * fetch starts and lastDate becomes today; later calls that day fall through to the helper
     * check.
     */
    private void checkDateChanged() {
        String currentDate = STDbUtils.getTodayDate();
        if (!TextUtils.equals(currentDate, lastDate)) {
            //过一天了
            STNavigator.fetchStepDate(getContext());
            lastDate = currentDate;
        } else if (stepHelper != null) {
            if (!TextUtils.equals(currentDate, stepHelper.getFetchStepDataLastDate())){
                STNavigator.fetchStepDate(getContext());
            }
        }
    }

    /**
     * Click event listener
     */
    private View.OnClickListener clickListener = v -> {
        // Maps each tile's view id to the tag carried by the step event. Other ids post nothing.
        switch (v.getId()) {
            case R.id.view_data_active:
                sendStepEvent("activetime");
                break;
            case R.id.view_data_cal:
                sendStepEvent("calories");
                break;
            case R.id.view_data_dis:
                sendStepEvent("distance");
                break;

        }
    };

    /**
     * Posts a StepEvent with the fixed type 2 and the given tag on the default EventBus for other
     * subscribers to act on.
     */
    private void sendStepEvent(String dataType) {
        StepEvent event = new StepEvent();
        event.setType(2);
        event.setTag(dataType);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated gates view updates throughout this class. It is set before events are
        // registered so that any handled event finds the views ready.
        viewCreated = true;
        starImage.startAnimation(starAnim);
        refreshDistanceUnit();
        refreshLevelIcon();
        // Paired with unregister in onDestroyView. Because rootView is reused, each new view
        // creation registers again after the earlier unregister, which avoids a duplicate
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, even while the page is not visible, so a day change is noticed
        // after returning to the app.
        checkDateChanged();
        if (this.userVisible && viewCreated) {
            refreshAchievementIfReady();
            // Since lastBillingState is a boolean, negating it makes it equal the new premium
            // state, and the ad view is updated only when that state changes.
            if (lastBillingState != BillingKitHelper.Companion.obtainInstance().isPremium()) {
                lastBillingState = !lastBillingState;
                updateGiftAdsVisibility();
            }
            checkViewReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bbase.logDebug(TAG, "pause");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the achievement display activity started by displayAchievement returns; the
        // result code is ignored.
        if (requestCode == REQUEST_CODE_RATE) {
            updateAchievementViews();
            if (viewCreated) {
                RateHelper.showRateDialog(getContext());
            }
        }
    }

    /**
     * 根据设置的记步单位刷新距离显示
     */
    private void refreshDistanceUnit() {
        // The stored unit 30001, also the default, selects the km label; every other value selects
        // miles. The distance text is then rewritten with the same unit code.
        distanceUnit = SharePreUtils.getInstance().getInt("distance_unit", 30001);
        if (distanceUnit == 30001) {
            unitText.setText(getString(R.string.unit_km));
        } else {
            unitText.setText(getString(R.string.unit_mile));
        }
        setDistanceText(distanceKm, distanceUnit);
    }

    /**
     * distanceKm is given together with the unit code, and convertByDeviceType produces the value
     * to show before it is formatted.
     */
    private void setDistanceText(float distance, int unit) {
        distanceText.setText(StringUtil.formatFloatTrimmed(StringUtil.convertByDeviceType(distance, unit)));
    }

    private void refreshLevelIcon() {
        // Level icon follows lifetime steps from preferences (default 1), mapped to a level value
        // by floorLevelValue. If the view was cleared or no achievement matches, the icon is left
        // unchanged.
        AchievementResBean bean = AchievementHelper.findAchievement("level",
                AchievementHelper.floorLevelValue(SharePreUtils.getInstance().getInt("TOTAL_STEPS", 1)));
        if (levelIcon != null && bean != null) {
            levelIcon.setImageDrawable(getResources().getDrawable(bean.homeLevelId));
        }
    }

    /**
     * Requires the animation helper. updateAchievementViews repeats this check and also requires
     * the view to exist.
     */
    private void refreshAchievementIfReady() {
        if (achieveAnim == null) {
            return;
        }
        updateAchievementViews();

    }

    /**
     * 从DB中加载成就解锁信息
     */
    private void loadAchievementData() {

        // Splits database rows by their shown flag. Shown rows feed the today-achievement row, and
        // unshown rows wait to be animated. Both lists are cleared first so repeated loads do not
        // duplicate entries, and a null query result leaves them empty.
        List<TodayAchievementShow> dbShownAchievements = STDbUtils.queryAllAchievements();
        shownAchievements.clear();
        pendingAchievements.clear();
        if (dbShownAchievements != null) {
            for (TodayAchievementShow achievementShow : dbShownAchievements) {
                if (achievementShow.isHas_show()) {
                    shownAchievements.add(achievementShow);
                } else {
                    pendingAchievements.add(achievementShow);
                }
            }
        }

        // load height; 0 means unset
        HistoryStatureInfo statureInfo = STDbUtils.queryEarliestHistory();
        // Height comes from the earliest stature record, then from the latest BMI record, then
        // defaults to 170 cm. heightCm is a field, so if a later load finds no stature record it
        // keeps the earlier height.
        if (statureInfo != null) {
            heightCm = statureInfo.getHeight();
        }
        if (heightCm <= 0f) {
            SMBMI smbmi = STDbUtils.queryLatestBmi();
            if (smbmi != null) {
                heightCm = smbmi.getHeightInCm();
            }
        }
        if (heightCm <= 0f) {
            // set default
            heightCm = 170;
        }

        // Baselines for updateProgressBar, re-taken from the current service values on every
        // reload.
        baseStepCount = stepCount;
        baseDistance = (int) distanceKm * 1000;
    }

    /**
     * 更新主页今天获得成就的标志
     */
    private void updateAchievementViews() {
        if(achieveAnim == null){
            return;
        }
        if (!viewCreated) {
            return;
        }

        // Shown achievements fill the row. The first one goes to the dedicated icon, and indices 1
        // to 8 are rebuilt as 18dp icons with a 4dp left margin. For example, 12 shown
        // achievements display the first plus eight small icons, and the remaining three are not
        // drawn.
        if (shownAchievements.size() > 0) {
            todayAchievementLayout.setVisibility(View.VISIBLE);
            TodayAchievementShow firstShow = shownAchievements.get(0);
            AchievementResBean firstAchievement =
                    AchievementHelper.findAchievement(firstShow.getAchievement_name(),
                            firstShow.getAchievement_level());
            if (firstAchievement != null) {
                firstAchievementIcon.setImageResource(firstAchievement.imageId);
            }

            if (shownAchievements.size() > 1) {
                todayAchievementList.removeAllViews();
                for (int i = 1; i < shownAchievements.size() &&
                        i <= 8; i++) {
                    TodayAchievementShow todayShow = shownAchievements.get(i);
                    AchievementResBean show = AchievementHelper.findAchievement(todayShow.getAchievement_name(),
                            todayShow.getAchievement_level());
                    if (show != null) {
                        ImageView itemImageView = new ImageView(getContext());
                        itemImageView.setImageResource(show.imageId);
                        int smallSize = ScreenUtil.dpToPx(bbase.getApplication(), 18.0f);
                        LinearLayout.LayoutParams imgLayoutParam =
                                new LinearLayout.LayoutParams(smallSize, smallSize);
                        imgLayoutParam.leftMargin = ScreenUtil.dpToPx(bbase.getApplication(), 4.0f);
                        itemImageView.setLayoutParams(imgLayoutParam);
                        todayAchievementList.addView(itemImageView);
                    }
                }
            }

        } else {
            todayAchievementList.removeAllViews();
        }

        // A pending achievement takes priority over the nearest-goal card.
        if (pendingAchievements.size() > 0){
            bbase.logDebug(TAG, "start anim");
            // The last pending entry is the one shown. The card presents it as complete, with the
            // step-to-go line hidden.
            TodayAchievementShow pendingShow = pendingAchievements.get(pendingAchievements.size() - 1);
            AchievementResBean pendingAchievement = AchievementHelper.findAchievement(pendingShow.getAchievement_name(),
                    pendingShow.getAchievement_level());
            if (pendingAchievement != null) {
                achievementIcon.setImageResource(pendingAchievement.imageId);
                nextAchievementText.setText(bbase.getApplication().getResources().getString(pendingAchievement.achievementString));
                leftStepText.setText(getString(R.string.pre_text_blank_split_end, getString(R.string.complete)));
                stepToGoText.setVisibility(View.GONE);
                leftProgressBar.setMax(pendingAchievement.value);
                leftProgressBar.setProgress(pendingShow.getAchievement_level());

                // Every pending entry is marked shown, moved to the front of the shown list and
                // saved on its own thread. The following lines then clear the pending list, so the
                // next update does not animate these entries again.
                for (TodayAchievementShow todayShow : pendingAchievements) {
                    todayShow.setHas_show(true);
                    shownAchievements.add(0, todayShow);
                    new Thread(() -> saveAchievement(todayShow)).start();
                }

                pendingAchievements.clear();
                // The animation starts 800 ms later through the handler. onDestroy removes the
                // handler's callbacks, so it cannot fire after teardown.
                handler.postDelayed(() -> showAchievementAnim(pendingAchievement), 800);
            }
        }else {
            // pick the nearest of: daily max steps, level, total distance, combo
            int maxStep = SharePreUtils.getInstance().getInt("NEAREST_MAX_STEP_PROGRESS", 0);//个人历史每日最高步数
            int nextMaxStepValue = AchievementHelper.getNextStepsValue(maxStep);//下一个需达到的值
            int leftForMaxStep = nextMaxStepValue - maxStep;//达到下一个每日最大步需要的数量

            totalSteps = SharePreUtils.getInstance().getInt("TOTAL_STEPS", 0);//历史总步数
            int lastLevel = SharePreUtils.getInstance().getInt("LAST_LEVEL", 1);//之前获得的level值
            int nextLevelValue = AchievementHelper.getNextLevelValue(lastLevel);//下一个需达到的level
            int leftForLevel = nextLevelValue - totalSteps;//达到下一个level需要的数量

            totalDistance = SharePreUtils.getInstance().getInt("TOTAL_DISTANCE", 0);//历史总里程（保存在sp中，单位：米）
            int nextDistanceValue = AchievementHelper.getDistanceMilestone((float) totalDistance);//下一个需达到的里程值
            int leftForDistance = nextDistanceValue - totalDistance;
            // Metres left to the next distance milestone are converted to steps using heightCm, so
            // the first three candidates compare in steps.
            int leftForDistanceSteps = StringUtil.calculateSteps(heightCm, (float) leftForDistance);

            int comboProgress = SharePreUtils.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0);//已保持的combo天数
            int nextComboValue = AchievementHelper.getNextComboValue(comboProgress);//下一个需达到的combo天数
            int leftForCombo = nextComboValue - comboProgress;

            // Starts with daily max steps, switches to level if fewer steps remain, then to
            // distance if fewer still. leftForMaxStep tracks the smallest remainder. Example: 3000
            // left for max steps, 1200 for level and 2000 for distance gives level, because 1200 <
            // 3000 and 2000 is not < 1200.
            int nearestValue = maxStep;
            achievementKind = 0;
            if (leftForLevel > 0 && leftForLevel < leftForMaxStep) {
                achievementKind = 1;
                nearestValue = totalSteps;
                leftForMaxStep = leftForLevel;
            }
            if (leftForDistanceSteps > 0 && leftForDistanceSteps < leftForMaxStep) {
                achievementKind = 2;
                nearestValue = totalDistance;
                leftForMaxStep = leftForDistanceSteps;
            }
            // Combo wins when exactly one day remains and the best step candidate still needs more
            // than 50000 steps. It also wins when the smallest remainder is negative, unless combo
            // was already chosen.
            if (leftForCombo > 0 && leftForCombo <= 1 && leftForMaxStep > 50000) {
                achievementKind = 3;
                nearestValue = comboProgress;
            }
            if (achievementKind != 3 && leftForMaxStep < 0) {
                achievementKind = 3;
                nearestValue = comboProgress;
            }

            //设置图标样式
            AchievementResBean nearestAchievement = null;
            if (achievementKind == 0) {
                nearestAchievement = AchievementHelper.findAchievement("steps_per_day", nextMaxStepValue);
            } else if (achievementKind == 1) {
                nearestAchievement = AchievementHelper.findAchievement("level", nextLevelValue);
            } else if (achievementKind == 2) {
                nearestAchievement = AchievementHelper.findAchievement("total_distance", nextDistanceValue);
            } else if (achievementKind == 3) {
                nearestAchievement = AchievementHelper.findAchievement("combo", nextComboValue);
            }

            if (nearestAchievement != null) {
                achievementIcon.setImageResource(nearestAchievement.imageId);
                nextAchievementText.setText(bbase.getApplication().getResources().getString(nearestAchievement.achievementString));
                // For kind 0 the remainder uses today's stepCount against the threshold. When
                // today already reaches it, the steps are saved in the background, and the save
                // also starts achievement calculation.
                if (achievementKind == 0) {
                    //每日最大的step
                    if (nearestAchievement.value - stepCount > 0) {
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), StringUtil.formatIntGrouped(nearestAchievement.value - stepCount) + " "));
                    }else {
                        saveStepsInBackground();
                    }
                    stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "steps"));
                }else{
                    if (achievementKind == 1) {
                        //level
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), StringUtil.formatIntGrouped(leftForLevel) + " "));
                        stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "steps"));
                    } else if (achievementKind == 2) {
                        // Distance left is in metres, and integer division shows whole kilometres.
                        // For example, 2500 m shows 2.
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), (leftForDistance) / 1000 + " "));
                        stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "km"));
                    } else if (achievementKind == 3) {
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), leftForCombo + " "));
                        stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "days"));
                    } else {
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), (leftForDistance) / 1000 + " "));
                        stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "km"));
                    }
                }

                stepToGoText.setVisibility(View.VISIBLE);
                leftProgressBar.setMax(nearestAchievement.value);
                leftProgressBar.setProgress(nearestValue);
            } else {
                leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), (leftForDistance) / 1000 + " "));
                stepToGoText.setText(String.format(bbase.getApplication().getResources().getString(R.string.step_to_go), "km"));
            }
        }

    }

    /**
     * Static and called from worker threads started in updateAchievementViews, so it uses only its
     * argument.
     */
    private static void saveAchievement(TodayAchievementShow achievementShow) {
        DbHelper.getInstance().update(achievementShow);
    }

    private void showAchievementAnim(AchievementResBean achievement) {
        displayAchievement(achievement);
    }

    private void displayAchievement(AchievementResBean achievement) {
        if (achievement == null) {
            return;
        }
        if (AbTest.isNeverEnabled()){
            startActivityForResult(AchievementDisplayActivity.Companion.createIntent(getActivity(), achievement), REQUEST_CODE_RATE);
        }else{
            if (achieveAnim != null) {
                achieveAnim.setAchieveData(achievement);
            }
        }
    }

    /**
     * Runs on each service update and returns once the bar is full, so reaching a threshold
     * triggers one save until the card is redrawn. Kind 0 tracks today's count; kinds 1 and 2 add
     * the increase since the baseline; kind 3 changes nothing. Example for kind 1: totalSteps
     * 9000, baseline 500 and stepCount 800 give progress 9300, so against 10000 the text shows 700
     * left.
     */
    private void updateProgressBar() {
        if (achieveAnim == null) {
            return;
        }

        int maxValue = leftProgressBar.getMax();
        int progressValue = leftProgressBar.getProgress();
        if (progressValue >= maxValue) {
            return;
        }

        // Both increments are measured from the baselines set by loadAchievementData. A zero or
        // negative increment leaves kinds 1 and 2 untouched.
        int newStepIncr = stepCount - baseStepCount;
        int newDistanceIncr = (int) distanceKm * 1000 - baseDistance;
        if (achievementKind == 0) {
            progressValue = stepCount;
            leftProgressBar.setProgress(progressValue);
            if (progressValue < maxValue) {
                leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement), StringUtil.formatIntGrouped(maxValue - progressValue) + " "));
            } else {
                saveStepsInBackground();
            }
        } else {
            if (achievementKind == 1) {
                if (newStepIncr > 0) {
                    progressValue = totalSteps + newStepIncr;
                    leftProgressBar.setProgress(progressValue);
                    if (progressValue < maxValue) {
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement),
                                StringUtil.formatIntGrouped(maxValue - progressValue) + " "));
                    } else {
                        saveStepsInBackground();
                    }
                }
            } else if (achievementKind == 2) {
                if (newDistanceIncr > 0) {
                    progressValue = totalDistance + newDistanceIncr;
                    leftProgressBar.setProgress(progressValue);
                    if (progressValue < maxValue) {
                        leftStepText.setText(String.format(bbase.getApplication().getResources().getString(R.string.next_achievement),
                                (maxValue - progressValue) / 1000 + " "));
                    } else {
                        saveStepsInBackground();
                    }
                }
            }
        }
    }

    private void saveStepsInBackground() {
        new Thread(this::saveStepsToDb).start();
    }

    /**
     * Runs on a background thread. It writes today's steps, calories, distance in metres and goal,
     * then starts achievement calculation. The CALCULATE_ACHIEVEMENT_FINISH handler below reloads
     * the level icon and the achievement lists.
     */
    private void saveStepsToDb() {
        STDbUtils.saveStepData(STDbUtils.getTodayDate(),
                stepCount,
                0L,
                calories,
                distanceKm * 1000,
                targetStep);
        DataSyncService.startCalculateAchievement(bbase.getApplication());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CurrentNearestAchi {
    }

    /**
     * Runs on the main thread, and only while registered between onViewCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent) {
            case DIS_UNIT_CHANGE:
                refreshDistanceUnit();
                break;
            case CALCULATE_ACHIEVEMENT_FINISH:
                bbase.logDebug("DataSyncService", "accept calculate");
                refreshLevelIcon();
                // This refreshes only the lists, height and baselines. The card itself is redrawn
                // on the next updateAchievementViews call: on visibility, resume, animation end or
                // service connection.
                loadAchievementData();
                // The weekly report needs a presenter, the weekly helper's consent, a logged-in
                // user and an install at least three days old. It is skipped when the activity
                // intent carries step_source_page 1, and otherwise loads only when the style
                // variant is off and the primary feature is on.
                if (weeklyPresenter != null && WeeklyHelper.shouldShowWeekly() && STLoginManager.getInstance().isLoggedIn() && AppUtils.hasInstalledThreeDays()) {
                    if (getActivity() != null) {
                        Intent intent = getActivity().getIntent();
                        if (intent != null && intent.getIntExtra("step_source_page", -1) == 1) {
                            //通知页，则不需拉取周报
                            return;
                        }
                    }
                    if (!AbTest.isStyleEnabled() && EPFeatureHelper.INSTANCE.isPrimaryFeatureEnabled()) {
                        weeklyPresenter.loadData();
                    }
                }
                break;
            case SET_GOAL_FINISH:
                if (stepProgressView != null) {
                    // The goal falls back to 2000 when none is stored. The ring is redrawn with no
                    // increment before the full step views refresh.
                    int goal = SharePreUtils.getInstance().getInt("default_plan_step", 2000);
                    stepProgressView.setTargetStep(goal);
                    targetStep = goal;
                    stepProgressView.setStepCount(targetStep, stepCount, 0);
                    refreshStepViews();
                }
                break;
            case DATA_SYNCHRONIZED_FINISH:
                //datasync 服务结束
                refreshLevelIcon();
                break;
            default:
                break;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. serviceBound records whether binding
     * started; the connection fields are filled later in onServiceConnected.
     */
    private void bindStepService() {
        Intent intent = new Intent(this.getActivity(), StepService.class);
        serviceBound = this.getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The ring draws the count saved at the last onDestroy as its base, clamped to today's count,
     * and any increase since then as the increment. For example, saved 3000 with stepCount 3500
     * gives base 3000 and an increment of 500; saved 4000 with 3500 gives base 3500 and no
     * increment. The local baseStepCount shadows the field of the same name.
     */
    private void refreshStepViews() {
        if (stepProgressView != null) {
            int baseStepCount = SharePreUtils.getInstance().getInt("level_app_steps", 0);
            int incrStepCount = stepCount - baseStepCount;
            // The increment was computed before this clamp, so a saved count above today's count
            // leaves it at zero or below, and setStepCount is skipped.
            baseStepCount = baseStepCount > stepCount ? stepCount : baseStepCount;

            stepProgressView.setProgress(targetStep, baseStepCount);
            if (incrStepCount > 0) {
                stepProgressView.setStepCount(targetStep, stepCount, incrStepCount);
            }
        }

        if (calorieText != null) {
            calorieText.setText(StringUtil.formatFloatOneDecimal(calories));
        }
        if (activeTimeText != null) {
            activeTimeText.setText(activeTime);
        }
        if (distanceText != null) {
            setDistanceText(distanceKm, distanceUnit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the current count as the ring base that refreshStepViews uses in the next session.
        SharePreUtils.getInstance().putInt("level_app_steps", stepCount);
        if (stepProgressView != null) {
            stepProgressView.release();
        }
        // Clears the service's UI callback before unbinding, so the service stops calling into
        // this fragment. serviceConnection is then nulled, so any later binding would need a new
        // connection.
        if (serviceBound && stepService != null) {
            stepService.setUiCallBack(null);
            this.getActivity().unbindService(serviceConnection);
            serviceBound = false;
            stepService = null;
            serviceConnection = null;
        }
        if (levelIcon != null) {
            levelIcon.setOnClickListener(null);
            levelIcon = null;
        }
        if (starImage != null) {
            starImage.clearAnimation();
        }
        // Drops the pending delayed achievement animation along with any other queued callbacks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (achieveAnim != null){
            achieveAnim.stop();
        }

        if (AbTest.isAdsStyleEnabled()) {
            if (pauseAdsHelper != null) {
                pauseAdsHelper.destroyAds();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Latest service values, set in onServiceConnected and in each UI callback. distanceKm is in
     * kilometres and is converted to metres wherever it is stored or compared with achievement
     * values.
     */
    private int stepCount = 0;
    private int targetStep = 0;
    private float distanceKm = 0;
    private float calories = 0;
    private String activeTime = "0:00:00";
    /**
     * Unit code, reloaded from preferences by refreshDistanceUnit on view creation and on
     * DIS_UNIT_CHANGE.
     */
    private int distanceUnit = 30001;
    private TextView unitText;
    private RelativeLayout achievementLayout;
    private LinearLayout todayAchievementLayout;
    private List<TodayAchievementShow> shownAchievements = new ArrayList<>();//本次及之前已展示过的成就
    private List<TodayAchievementShow> pendingAchievements = new ArrayList<>();//等待展示的成就
    /**
     * Height in cm, zero until loadAchievementData runs, after which it is always positive. It is
     * used to convert metres into steps.
     */
    private float heightCm = 0;
    private boolean viewCreated = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. It posts the delayed
     * achievement animation.
     */
    private Handler handler = new Handler();

    private ImageView levelIcon;
    private int headerHeight = 0;
    /**
     * Connection to StepService. On connect it seeds the step fields and draws the page, then
     * receives per-update callbacks through onStepUpdate.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        // The ring is redrawn only when the count or goal changes. All values are then stored and
        // the texts rewritten. The text views are used without checks, so initViews must have run;
        // onCreateView calls it before binding.
        private void onStepUpdate(int stepCount, float calories, float distanceKm, String activeTime, int targetStep, long lastTime) {
            bbase.logDebug(TAG, "step Count:" + stepCount);
            if (stepCount != MainFragment.this.stepCount || targetStep != MainFragment.this.targetStep) {
                stepProgressView.setStepCount(targetStep, stepCount, 0);
            }
            MainFragment.this.stepCount = stepCount;
            MainFragment.this.targetStep = targetStep;
            MainFragment.this.distanceKm = distanceKm;
            MainFragment.this.calories = calories;
            MainFragment.this.activeTime = activeTime;
            MainFragment.this.calorieText.setText(StringUtil.formatFloatOneDecimal(calories));
            MainFragment.this.activeTimeText.setText(activeTime);
            setDistanceText(distanceKm, MainFragment.this.distanceUnit);

            updateProgressBar();
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the binder came from StepService's StepBinder.
            MainFragment.this.stepService = ((StepService.StepBinder) iBinder).getService();
            //设置初始数据
            stepCount = stepService.getCurrentStep();
            targetStep = stepService.getPlanSteps();
            distanceKm = stepService.getDistance();
            calories = stepService.getCalories();
            activeTime = stepService.getActiveTimeText();

            // The order matters. The fields must be seeded first because loadAchievementData
            // copies stepCount and distanceKm as baselines, and the lists must load before
            // updateAchievementViews draws them. The UI callback is registered last, so updates
            // start from the loaded baselines.
            loadAchievementData();
            updateAchievementViews();
            refreshStepViews();
            //设置界面回调
            stepService.setUiCallBack((stepCount, calories, distanceKm, activeTime, targetStep, lastTime) -> this.onStepUpdate(stepCount, calories, distanceKm, activeTime, targetStep, lastTime));

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Returns whether the animation helper reports it is running, and calls start() on it only in
     * that case. Without a helper it returns false.
     */
    public boolean playPendingAchievementAnim(){
        if (achieveAnim == null) {
            return false;
        }
        boolean isRunning = achieveAnim.isRunning();
        if (isRunning) {
            achieveAnim.start();
        }
        return isRunning;
    }

    @Override
    public void showTitle(@NotNull String showTitle) {
    }

    @Override
    public void showWeeklySteps(@NotNull List<? extends StepsRecordBean> currentSteps, @NotNull List<? extends StepsRecordBean> previousSteps) {
        // getContext() is null while the fragment is detached, and then no dialog is shown.
        if (getContext() != null) {
            WeeklyDialog weeklyDialog = new WeeklyDialog(getContext());
            weeklyDialog.setWeeklyData(currentSteps, previousSteps);
            weeklyDialog.show();
        }
    }
}
