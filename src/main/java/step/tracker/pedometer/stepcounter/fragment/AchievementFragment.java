/*
 * Shows the user's walking level, step and distance totals, achievement badges, an invite card and
 * a native ad, and keeps them current. The root view is inflated once and then reused, so widget
 * fields and badge listeners set up on the first creation survive later view recreations. Local
 * stats come from preferences and the database through refreshStats, which runs on first inflate,
 * when the page becomes visible, and on sync or calculation events. Server achievements reach the
 * page through showAchievements after onResume asks the presenter. EventBus registration and the
 * isViewCreated flag follow the view lifecycle to gate visibility and async refreshes.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.bbase.ads.AdsHelper;
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.clockin.AchievementContract;
import step.tracker.pedometer.stepcounter.clockin.AchievementPresenter;
import step.tracker.pedometer.stepcounter.clockin.ClockInHelper;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;
import step.tracker.pedometer.stepcounter.utils.CUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.view.AchievementItemView;
import step.tracker.pedometer.stepcounter.widget.view.CTitleView;
import step.tracker.pedometer.stepcounter.widget.view.EncourageCardView;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

/**
 * @description Achievement页
 */
public class AchievementFragment extends BBaseFragment implements AchievementContract.View {

    private View rootView;
    private CTitleView titleView;
    private ImageView nowLevelIv;
    private TextView currentLevelTv;
    private ImageView nextLevelIv;
    private TextView nextLevelTv;
    private TextView totalStepTv;
    private TextView nextLevelTipTv;
    private ProgressBar levelProgressBar;
    private TextView maxStepTv;
    private TextView totalDistanceTv;
    private RelativeLayout nextLayout;
    private EncourageCardView encourageCardView;
    private BBaseHadesView adView;
    private View adContainer;

    /**
     * Badge views found in the layout, in category order: steps per day, combo, total distance,
     * clock-in, Thanksgiving; lookups take the first match, so this order decides ties.
     */
    private List<AchievementItemView> achievementItemViews = new ArrayList<>();
    private AchievementContract.Presenter presenter;

    /**
     * Unit code reloaded from preferences in refreshStats; 30001, also the default, selects
     * kilometres and any other value selects miles.
     */
    private int distanceUnit = 30001;
    /**
     * True only between onViewCreated and onDestroyView; gates refreshes from visibility hints and
     * from the invite-list callback, which may arrive after the view is gone.
     */
    private boolean isViewCreated = false;
    private View clockInLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance with this fragment as its view, whose showAchievements
        // override receives the achievement lists.
        presenter = new AchievementPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Populate only on the first call; later calls reuse the cached tree, so the page-view
        // event and the initial refresh fire once per fragment instance, not once per view
        // creation.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_achievement, container, false);
            initViews();
            initAchievementViews(rootView);
            showAdsIfEnabled();
            refreshStats();
            refreshEncourageCard();

            bbase.getUsage().recordEventValue("Achievement_Page_PV", UsageConstant.getDefaultValue());
        }
        // A reused root can still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(){
        titleView = rootView.findViewById(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.fragment_achievement));
        // Under MainActivity the back button is hidden; in any other host it records an event and
        // finishes the activity.
        if(getActivity() instanceof MainActivity){
            titleView.hideLeftBtn();
        }

        titleView.setLeftBtnClickListener(this::onBackClick);
        nextLayout = (RelativeLayout) rootView.findViewById(R.id.next_layout);
        nowLevelIv = (ImageView) rootView.findViewById(R.id.now_level_iv);
        currentLevelTv = (TextView) rootView.findViewById(R.id.ac_current_level_tv);
        nextLevelIv = (ImageView) rootView.findViewById(R.id.next_level_iv);
        nextLevelTv = (TextView) rootView.findViewById(R.id.ac_next_level_tv);
        totalStepTv = (TextView) rootView.findViewById(R.id.total_step_tv);
        nextLevelTipTv = (TextView) rootView.findViewById(R.id.next_level_tip_tv);
        levelProgressBar = (ProgressBar) rootView.findViewById(R.id.level_progressbar);

        clockInLayout = rootView.findViewById(R.id.clock_in_layout);
        // Clock-in variant "1" hides the whole clock-in section; any other value, null included,
        // shows it.
        if("1".equals(ClockInHelper.Companion.getClockInVariant())){
            clockInLayout.setVisibility(View.GONE);
        }else{
            clockInLayout.setVisibility(View.VISIBLE);
        }

        maxStepTv = (TextView) rootView.findViewById(R.id.max_step);
        totalDistanceTv = (TextView) rootView.findViewById(R.id.total_distance);

        adView = ((BBaseHadesView) rootView.findViewById(R.id.ad_view));
        adContainer = rootView.findViewById(R.id.ad_container);

        encourageCardView = (EncourageCardView) rootView.findViewById(R.id.encourage_card_view);

        nextLayout.setOnClickListener(this::onLevelClick);
        encourageCardView.setOnItemClickListener(this::onEncourageCardClick);
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            HiUsageRecorder.record("achievement_page_back", "app");
            getActivity().finish();
        }
    }

    private void onLevelClick(View view) {
        openWalkingLevel();
    }

    private void onEncourageCardClick(View view, InviteListBean bean) {
        bbase.getUsage().recordEvent("Encourage_Card_Click");
        STNavigator.startEncourageDetail(getActivity(), bean);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints also arrive before onViewCreated and after onDestroyView, so a refresh needs both
        // the visible flag and a live view.
        if(isVisibleToUser && isViewCreated) {
            refreshStats();
            refreshEncourageCard();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Paired with the unregister in onDestroyView; EventBus rejects a second registration of
        // the same subscriber, so the two calls must stay balanced across view recreations.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public String getPageName() {
        return "AchievementFragment";
    }

    private void showAdsIfEnabled(){
        // Without both widgets there is nothing to load into; eligibility is checked before
        // loading, and the container's visibility is reconciled separately on each resume.
        if(adView == null || adContainer == null){
            return;
        }

        if(!AdvertiseHelper.Companion.shouldShowAds()) {
            return;
        }

        AdsHelper.getIns().showAds(adView, adContainer, FnMaterial.steps_achievement_native.getPosition(), BBaseTemplate.full_v2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so server achievements are reloaded whenever the page returns, and
        // the ad container is shown or hidden again in case eligibility changed since the ad
        // loaded.
        presenter.loadAchievements();
        updateAdVisibility();
    }

    private void updateAdVisibility() {

        boolean adEnabled = AdvertiseHelper.Companion.shouldShowAds();

        if(adEnabled) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void initAchievementViews(View view){
        // Cleared first so a repeated call cannot leave duplicate entries that would be updated
        // twice.
        achievementItemViews.clear();
        // Each category binds its beans to views through the bean's viewId; beans with no matching
        // view in this layout are skipped, and each listener routes to a handler for its category.
        List<AchievementResBean> stepsPerDayAcs = AchievementHelper.getStepsPerDayAchievements();
        for(AchievementResBean bean : stepsPerDayAcs){
            AchievementItemView itemView = view.findViewById(bean.viewId);
            if(itemView != null){
                itemView.setResBean(bean);
                itemView.setOnAchiClickListener(isChecked -> onStepsPerDayToggle(bean, isChecked));
                achievementItemViews.add(itemView);
            }
        }

        List<AchievementResBean> comboAcs = AchievementHelper.getComboAchievements();
        for(AchievementResBean bean : comboAcs){
            AchievementItemView itemView = view.findViewById(bean.viewId);
            if(itemView != null){
                itemView.setResBean(bean);
                itemView.setOnAchiClickListener(isChecked -> onComboToggle(bean, isChecked));
                achievementItemViews.add(itemView);
            }
        }

        List<AchievementResBean> totalInfoAcs = AchievementHelper.getTotalDistanceAchievements();
        for(AchievementResBean bean : totalInfoAcs){
            AchievementItemView itemView = view.findViewById(bean.viewId);
            if(itemView != null){
                itemView.setResBean(bean);
                itemView.setOnAchiClickListener(isChecked -> onTotalDistanceToggle(bean, isChecked));
                achievementItemViews.add(itemView);
            }
        }

        List<AchievementResBean> clockInAcs = AchievementHelper.getClockInAchievements();
        for(AchievementResBean bean : clockInAcs){
            AchievementItemView itemView = view.findViewById(bean.viewId);
            if(itemView != null){
                itemView.setResBean(bean);
                itemView.setOnAchiClickListener(isChecked -> onClockInToggle(bean, isChecked));
                achievementItemViews.add(itemView);
            }
        }

        List<AchievementResBean> thanksgivingAcs = AchievementHelper.getThanksgivingAchievements();
        for(AchievementResBean bean : thanksgivingAcs){
            AchievementItemView itemView = view.findViewById(bean.viewId);
            if(itemView != null){
                itemView.setResBean(bean);
                itemView.setOnAchiClickListener(isChecked -> onThanksgivingToggle(bean, isChecked));
                achievementItemViews.add(itemView);
            }
        }
    }

    /**
     * Toggle handlers open a badge only when the callback reports checked, so an unchecked
     * callback does nothing; each passes the category label used in the click event.
     */
    private void onStepsPerDayToggle(AchievementResBean bean, boolean isChecked){
        if(isChecked) {
            openBadge(bean, "steps_per_day");
        }
    }

    private void onComboToggle(AchievementResBean bean, boolean isChecked){
        if(isChecked) {
            openBadge(bean, "combo");
        }
    }

    private void onTotalDistanceToggle(AchievementResBean bean, boolean isChecked){
        if(isChecked) {
            openBadge(bean, "total_distance");
        }
    }

    private void onClockInToggle(AchievementResBean bean, boolean isChecked){
        if(isChecked) {
            openBadge(bean, "clock_in");
        }
    }

    private void onThanksgivingToggle(AchievementResBean bean, boolean isChecked){
        if(isChecked) {
            openBadge(bean, "thanksgiving_5k");
        }
    }

    private void refreshStats(){
        // Missing preferences fall back to zero for the totals and to 1 for the last level value.
        int totalSteps = SharePreUtils.getInstance().getInt("TOTAL_STEPS", 0);
        int maxStepsPerDay = SharePreUtils.getInstance().getInt("MAX_STEPS_PER_DAY", 0);
        int totalDistance = SharePreUtils.getInstance().getInt("TOTAL_DISTANCE", 0);
        int lastLevel = SharePreUtils.getInstance().getInt("LAST_LEVEL", 1);
        int nextLevel = AchievementHelper.getNextLevelValue(lastLevel);

        AchievementResBean nowLevelRes = AchievementHelper.findAchievement("level", lastLevel);
        AchievementResBean nextLevelRes = AchievementHelper.findAchievement("level", nextLevel);

        distanceUnit = SharePreUtils.getInstance().getInt("distance_unit", 30001);

        String distanceStr = "";
        // Distance is divided by 1000 for kilometres and then by 1.6 for miles: 5000 gives 5.0 km,
        // or 3.125 miles, before formatting.
        if(distanceUnit == 30001){
            distanceStr = StringUtil.formatDoubleTwoDecimals((double) (totalDistance * 1.0f / 1000)) + " km";
        }else{
            distanceStr = StringUtil.formatDoubleTwoDecimals((double) (totalDistance * 1.0f / 1000 / 1.6f)) + " miles";
        }

        // Either level lookup may return null; its widgets then keep what they showed before,
        // while the step total and progress below still update.
        if(nowLevelRes != null){
            nowLevelIv.setImageResource(nowLevelRes.imageId);
            currentLevelTv.setText(getString(nowLevelRes.achievementString) + " ");
        }

        if(nextLevelRes != null){
            nextLevelIv.setImageResource(nextLevelRes.noImageId);
            nextLevelTv.setText(getString(nextLevelRes.achievementString) + " ");
            nextLevelTipTv.setText(String.format(getString(R.string.step_to_level_up), CUtils.formatNumber(nextLevelRes.value + "")));
            // The bar runs from zero to the next level's value with total steps as progress, so
            // 2,500 steps toward a value of 10,000 fill a quarter; without a next level the
            // previous maximum stays.
            levelProgressBar.setMax(nextLevelRes.value);
        }

        totalStepTv.setText(CUtils.formatNumber(totalSteps + ""));
        levelProgressBar.setProgress(totalSteps);

        maxStepTv.setText(getString(R.string.record) + CUtils.formatNumber(maxStepsPerDay + ""));
        totalDistanceTv.setText(getString(R.string.total_distance) + distanceStr);

        //查询已经完成的成就
        List<STAchievementBean> list = DbHelper.getInstance().queryAll(STAchievementBean.class);
        // Stored completions are matched to views by name and level, and rows with no matching
        // view are ignored; views are only ever marked complete here, never reset.
        if(list != null){
            for(STAchievementBean bean : list){
                AchievementItemView itemView = findAchievementView(bean.getAchievement_name(), bean.getAchievement_level());
                if(itemView != null){
                    itemView.setComplete(true);
                    itemView.setCompleteTimes(bean.getComplete_times());
                }
            }
        }

        // Progress is recomputed after the completion flags are applied, on every badge view.
        for(AchievementItemView itemView : achievementItemViews){
            itemView.updateProgress();
        }
    }

    /**
     * Linear scan returning the first view whose bean matches both type and value, or null when
     * none does; views without a bean are passed over.
     */
    private AchievementItemView findAchievementView(@NonNull String type, int value){
        for(AchievementItemView itemView : achievementItemViews){
            AchievementResBean bean = itemView.getResBean();
            if(bean != null && type.equals(bean.type) && value == bean.value){
                return itemView;
            }
        }
        return null;
    }

    /**
     * Delivered on the main thread and only while registered; login and encourage changes redraw
     * the invite card, while sync and calculation completion reload the stats.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case LOGIN_STATE_CHANGED:
            case ENCOURAGE_STATE_CHANGE:
                refreshEncourageCard();
                break;
            case DATA_SYNCHRONIZED_FINISH:
            case CALCULATE_ACHIEVEMENT_FINISH:
                refreshStats();
                break;
            default:
                break;
        }
    }

    private void refreshEncourageCard() {
        // Only a logged-in user with an active promotion fetches the invite list; otherwise the
        // card is hidden at once.
        if(STLoginManager.getInstance().isLoggedIn() && EncourageHelp.getInstance().isPromotionActive()){
            EncourageHelp.getInstance().fetchInviteList(new STCallback.Callback1() {
                @Override
                public void call(Object o) {
                    InviteListBean bean = (InviteListBean) o;
                    updateEncourageCard(bean);
                }

                public void updateEncourageCard(InviteListBean bean){
                    // The reply is asynchronous, so view and promotion are checked again: the card
                    // shows only for a complete reply, hides otherwise, and stays untouched if the
                    // view was destroyed meanwhile.
                    if(bean != null && bean.getExtraInfo() != null && bean.getInviteList() != null
                            && isViewCreated && EncourageHelp.getInstance().isPromotionActive()){
                        encourageCardView.setData(bean);
                        encourageCardView.setVisibility(View.VISIBLE);

                        // The card page-view event fires on every successful fill, including each
                        // later refresh.
                        bbase.getUsage().recordEvent("Encourage_Card_PV");
                    }else if(isViewCreated){
                        encourageCardView.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            encourageCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached root outlives onDestroyView, so its click listener and the badge list are
        // released only here, when the fragment itself is destroyed.
        if(nextLayout != null){
            nextLayout.setOnClickListener(null);
        }

        achievementItemViews.clear();

        // Tears down the native ad at the same position showAdsIfEnabled loaded it into.
        AdsHelper.destroyAds(FnMaterial.steps_achievement_native.getPosition(), 2);
    }

    /**
     * 成就页
     * 步行等级
     */
    private void openWalkingLevel() {
        bbase.getUsage().recordEvent("Achievement_WalkingLevel_Click");
        STNavigator.startWalkingLevel(getActivity());
    }

    private void openBadge(AchievementResBean bean, String badgeType) {
        // The event value joins category and bean value, so a combo badge with value 7 records
        // "combo_7".
        bbase.getUsage().recordEventValue("Achievement_Badge_Click", badgeType + "_" + bean.value);

        STNavigator.showAchievementShareBadge(getActivity(), bean);
    }

    @Override
    public void showAchievements(@org.jetbrains.annotations.Nullable List<? extends TotalAchievementBean.AchievementBean> list) {
        // A null or empty result leaves the badge states from refreshStats as they are.
        if(list == null || list.size() <= 0){
            return;
        }

        List<TotalAchievementBean.AchievementBean> achievementBeanList = new ArrayList<>();
        // Only clock-in and Thanksgiving results are taken from this list; every other type is
        // left to the database pass in refreshStats.
        for(TotalAchievementBean.AchievementBean achievementBean : list){
            String achievementName = achievementBean.getAchievement_name();
            if("clock_in".equals(achievementName)){
                achievementBeanList.add(achievementBean);
            }else if("thanksgiving_5k".equals(achievementName)){
                achievementBeanList.add(achievementBean);
            }
        }

        if(achievementBeanList.size() == 0 || achievementItemViews == null){
            return;
        }

        for(TotalAchievementBean.AchievementBean achievementBean : achievementBeanList){
            for(AchievementItemView itemView : achievementItemViews){
                if(itemView.getResBean() != null){
                    // Matching is by type alone, so every view of that type is marked complete
                    // with the server level as its count; level 3 gives each clock-in badge a
                    // count of 3, and a later entry of the same type overwrites it.
                    if(itemView.getResBean().type.equals(achievementBean.getAchievement_name())){
                        itemView.setComplete(true);
                        itemView.setCompleteTimes(achievementBean.getAchievement_level());
                    }
                }
            }
        }
    }
}
