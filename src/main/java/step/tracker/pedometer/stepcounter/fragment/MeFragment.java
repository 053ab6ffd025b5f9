/*
 * Builds the "Me" settings screen: onViewCreated finds the rows, points their clicks at this
 * fragment and shows the login, premium, level and track-step state, which EventBus events,
 * activity results and visibility changes keep current. onClick hands each click to ClickAspect's
 * around advice inside a closure, and the closure calls the static handleViewClick, which
 * dispatches on view id to dialogs, activities and analytics events. EventBus registration lasts
 * from onViewCreated to onDestroyView, and dialogs that clicks create on demand are dismissed in
 * onDestroy. The Google Fit switch never keeps its own toggle; it mirrors authorization at onStart
 * and the connect and disconnect events.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuIntentMaker;

import java.util.HashMap;

import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import step.tracker.pedometer.stepcounter.BaseApplication;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.AchievementActivity;
import step.tracker.pedometer.stepcounter.activity.AvatarPickerActivity;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
import step.tracker.pedometer.stepcounter.billingkit.BillingDataProvider;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.componentservices.TaskService;
import step.tracker.pedometer.stepcounter.common.config.DeepLinkConstant;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ShortUrlBean;
import step.tracker.pedometer.stepcounter.google_fit.DisconnectGFDialogHelper;
import step.tracker.pedometer.stepcounter.google_fit.GFRecorder;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitConnected;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitDisconnected;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitEvent;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr;
import step.tracker.pedometer.stepcounter.google_fit.RequestGoogleFit;
import step.tracker.pedometer.stepcounter.guide.battery.BatteryGuideDialog;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.me.NotificationsActivity;
import step.tracker.pedometer.stepcounter.removeads.VipAbTestHelper;
import step.tracker.pedometer.stepcounter.stature.RecordStatureActivity;
import step.tracker.pedometer.stepcounter.task.TaskUtils;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.CatchExceptionHelper;
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper;
import step.tracker.pedometer.stepcounter.utils.EPFeatureHelper;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.SendUtils;
import step.tracker.pedometer.stepcounter.utils.SettingUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.utils.SyncAvatarUtils;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;
import step.tracker.pedometer.stepcounter.widget.dialog.ExitLogoutDialog;
import step.tracker.pedometer.stepcounter.widget.dialog.FeedBackDialog;
import step.tracker.pedometer.stepcounter.widget.dialog.SetDisUnitDialog;
import step.tracker.pedometer.stepcounter.widget.dialog.SetGoalDialog;
import step.tracker.pedometer.stepcounter.widget.view.CTitleView;
import step.tracker.pedometer.stepcounter.widget.waveview.WaveHelper;
import step.tracker.pedometer.stepcounter.widget.waveview.WaveView;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

public class MeFragment extends LoginBaseFragment implements View.OnClickListener {
    /**
     * Request code for the task center screen; onActivityResult reloads the task badge for any
     * result code sent back with it.
     */
    public static final int TASK_CENTER_REQUEST_CODE = 540;
    /**
     * Filled by ARouter.getInstance().inject in onCreate; loadTaskStatus does nothing while it is
     * null, and onLoginCompleted passes it on as is.
     */
    @Autowired(name = "/taskcenter/task_service")
    TaskService taskService;
    private TextView trackStepText;
    private TextView loginNameText;
    private AvatarImageView avatarImage;
    private WaveHelper waveHelper;
    private RelativeLayout heightWeightLayout;
    private View heightWeightView;
    private RelativeLayout weeklyLayout;
    private RelativeLayout taskCenterLayout;
    private TextView logOutButton;
    /**
     * True only between onViewCreated and onDestroyView; setUserVisibleHint checks it because the
     * hint can arrive while taskNewTag is still unset.
     */
    private boolean viewCreated = false;
    /**
     * Dialogs created on first click and reused afterwards; onDestroy dismisses whichever are
     * showing.
     */
    private SetGoalDialog goalDialog = null;
    private SetDisUnitDialog distanceUnitDialog = null;
    private FeedBackDialog feedBackDialog = null;
    private TextView taskNewTag;
    private TextView removeAdsTitle;
    private TextView removeAdsDesc;
    private TextView hotTag;
    private View levelIconView;
    private IUserHttpDao userHttpDao;
    /**
     * Package-private so the MeFragment$2 logout listener can dismiss it.
     */
    ExitLogoutDialog exitLogoutDialog;
    private BatteryGuideDialog batteryGuideDialog;
    private CheckBox googleFitSwitch;
    /**
     * Time in milliseconds of the last "already premium" toast, used to allow at most one such
     * toast per 2000 ms; it starts at 0, so the first toast always shows.
     */
    private long lastToastTime;
    /**
     * Request code for AvatarPickerActivity; onActivityResult applies the picked avatar only when
     * the result code is 1.
     */
    public static final int AVATAR_REQUEST_CODE = 1200;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills taskService before any view or visibility callback can use it.
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page turns visible, billing details are refreshed and a page view is
        // recorded; the task badge reloads only once the views exist.
        if (isVisibleToUser) {
            refreshBillingData();
            if (viewCreated) {
                loadTaskStatus();
            }
            bbase.getUsage().recordEventValue("Me_Page_PV", UsageConstant.getDefaultValue());
        }
    }

    /**
     * Registers a task whose onResult shows taskNewTag when needShow is true and otherwise makes
     * it INVISIBLE, keeping its space; execute is empty and result is unused.
     */
    private void loadTaskStatus() {
        if (taskService == null) {
            return;
        }

        taskService.addTask(new TaskService.ITask() {
            @Override
            public void onResult(String result, boolean needShow) {
                taskNewTag.setVisibility(needShow ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void execute() {
            }
        });

    }

    private void refreshBillingData() {
        // Starts an async SKU query only while "yearly_premium" has no cached details, so later
        // visits skip it once the details are loaded.
        if (BillingKitHelper.Companion.obtainInstance().findSkuDetails("yearly_premium")==null){
            BillingDataProvider.Companion.querySkuDetailsAsync();
        }

    }
     
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the views are looked up, so later visibility hints load the task status.
        viewCreated = true;
        levelIconView = view.findViewById(R.id.icon_level);
        CTitleView titleView = (CTitleView) view.findViewById(R.id.titleView);
        titleView.hideLeftBtn();
        titleView.setTitle(getResources().getString(R.string.fragment_me));
        final CheckBox switchTrack = (CheckBox) view.findViewById(R.id.switch_track_step);

        loginNameText = (TextView) view.findViewById(R.id.login_name);
        WaveView mWaveView = (WaveView) view.findViewById(R.id.waveview);
        waveHelper = new WaveHelper(mWaveView);
        trackStepText = (TextView) view.findViewById(R.id.tv_track_step);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setBorder(0, getResources().getColor(R.color.wave_border_color));
        RelativeLayout achievementLayout = (RelativeLayout) view.findViewById(R.id.achievement);
        avatarImage = (AvatarImageView) view.findViewById(R.id.login_avastar);
        heightWeightLayout = (RelativeLayout) view.findViewById(R.id.set_height_and_weight);
        heightWeightView = view.findViewById(R.id.view_height_weight);

        RelativeLayout distanceUnitLayout = (RelativeLayout) view.findViewById(R.id.set_distance_unit);
        RelativeLayout dailyGoalLayout = (RelativeLayout) view.findViewById(R.id.setting_daily_step_goal);

        weeklyLayout = (RelativeLayout) view.findViewById(R.id.view_weekly);

        TextView uploadLayout = (TextView) view.findViewById(R.id.upload_video);

        TextView feedBackText = (TextView) view.findViewById(R.id.setting_feedback);
        TextView shareText = (TextView) view.findViewById(R.id.setting_share);
        TextView privacyPolicyText = (TextView) view.findViewById(R.id.setting_privacy_policy);
        TextView questionTv = view.findViewById(R.id.setting_question_answer);
        TextView versionTv = (TextView) view.findViewById(R.id.setting_version);
        versionTv.setText("1.2.9");
        logOutButton = (TextView) view.findViewById(R.id.log_out_button);
        RelativeLayout permissionLayout = (RelativeLayout) view.findViewById(R.id.setting_permission_guide);
        RelativeLayout languageLayout = (RelativeLayout) view.findViewById(R.id.set_language_option);
        RelativeLayout removeAdsLayout = (RelativeLayout) view.findViewById(R.id.remove_ads);
        taskCenterLayout = (RelativeLayout) view.findViewById(R.id.task_center);
        taskNewTag = (TextView) view.findViewById(R.id.task_new_tag);
        removeAdsDesc = (TextView) view.findViewById(R.id.remove_ads_desc);
        removeAdsTitle = (TextView) view.findViewById(R.id.remove_ads_title);
        hotTag = (TextView) view.findViewById(R.id.hot);
        // Needs removeAdsTitle, removeAdsDesc and hotTag, so it must stay below the lines that
        // find them.
        updatePremiumUi();

        uploadLayout.setOnClickListener(this);
        weeklyLayout.setOnClickListener(this);
        trackStepText.setOnClickListener(this);
        heightWeightLayout.setOnClickListener(this);
        distanceUnitLayout.setOnClickListener(this);
        dailyGoalLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        feedBackText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        versionTv.setOnClickListener(this);
        logOutButton.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        achievementLayout.setOnClickListener(this);
        taskCenterLayout.setOnClickListener(this);
        questionTv.setOnClickListener(this);

        View tvNotifcation = view.findViewById(R.id.setting_notification);
        tvNotifcation.setOnClickListener(this);

        View tvBattery = view.findViewById(R.id.setting_battery);
        // The battery row appears only on API level 23 (M) and above.
        tvBattery.setVisibility(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        tvBattery.setOnClickListener(this);

        Object autoStartGuide = bbase.permissionGuide().getAutoStartIntent(getActivity());
        Object schGuide = bbase.permissionGuide().getProtectAppIntent(getActivity());
        // The permission guide row is shown when either guide intent is non-null and hidden only
        // when both are null.
        boolean show = false;
        if (autoStartGuide != null) {
            show = true;
        }
        if (schGuide != null) {
            show = true;
        }
        if (!show) {
            permissionLayout.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }

        // Relies on levelIconView, which is assigned at the top of this method.
        updateLevelBackground();

        // The switch shows the inverse of "pause_step_count", which defaults to false, so tracking
        // reads as on; it is set before the listener below is attached, so this first state
        // neither pauses nor restarts counting.
        switchTrack.setChecked(!SharePreUtils.getInstance().getBoolean("pause_step_count", false));
        bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", !SharePreUtils.getInstance().getBoolean("pause_step_count", false));
        switchTrack.setOnCheckedChangeListener((buttonView, isChecked) -> onTrackStepSwitchChanged(buttonView,isChecked));
        // Registration follows the first login UI pass; onDestroyView is where it is undone.
        updateLoginUi();
        EventBus.getDefault().register(this);

        googleFitSwitch = view.findViewById(R.id.cb_switch_google_fit);
        // With no change listener, setChecked calls from onStart and onGoogleFitEvent trigger
        // nothing; only user taps reach onGoogleFitSwitchClick.
        googleFitSwitch.setOnCheckedChangeListener(null);
        googleFitSwitch.setOnClickListener((v) -> onGoogleFitSwitchClick(v));
    }

    /**
     * Example: unchecking sets the "off" text, records Me_Track_Step_Switch as false and pauses
     * step counting; checking records true and restarts it.
     */
    private void onTrackStepSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            trackStepText.setText(getResources().getString(R.string.setting_pedometer_on));
            bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", true);
            STNavigator.restartStepCount(MeFragment.this.getActivity());
        } else {
            trackStepText.setText(getResources().getString(R.string.setting_pedometer_off));
            bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", false);
            STNavigator.pauseStepCount(MeFragment.this.getActivity());
        }
    }

    /**
     * When onClick fires the CheckBox has already flipped, so checked is the state the user asked
     * for. Example: tapping an unchecked switch gives checked true; the switch is put back to
     * unchecked, RequestGoogleFit is posted from ME_PAGE, and it turns on only when
     * GoogleFitConnected arrives. Tapping a checked switch instead opens the disconnect dialog.
     */
    private void onGoogleFitSwitchClick(View v) {
        CheckBox switchButton = (CheckBox) v;
        boolean checked = switchButton.isChecked();
        // Undo the automatic toggle; the switch follows the Google Fit events instead.
        switchButton.setChecked(!checked);
        if (checked) {
            EventBus.getDefault().post(new RequestGoogleFit(GFRecorder.RequestGoogleFitFrom.ME_PAGE));
        } else {
            GFRecorder.INSTANCE.recordDisconnectDialogShown();
            DisconnectGFDialogHelper.Companion.showDialog(getActivity(),
                () -> onGoogleFitDisconnectCancel(),
                () -> onGoogleFitDisconnectConfirm(),
                dialog -> onGoogleFitDisconnectDialogDismiss(dialog));
        }
        // Records the requested state, not the state now shown.
        GFRecorder.INSTANCE.recordGoogleFitSwitch(checked);
    }

    /**
     * Records a cancel from the disconnect dialog. It returns null as the Kotlin Unit result.
     */
    private static Unit onGoogleFitDisconnectCancel() {
        GFRecorder.INSTANCE.recordDisconnectDialogCancel();
        return null;
    }

    /**
     * Runs when the disconnect dialog is confirmed. It calls GoogleFitMgr.disconnectToGF, and a true
     * callback posts GoogleFitDisconnected so the switch unchecks.
     */
    private Unit onGoogleFitDisconnectConfirm() {
        GFRecorder.INSTANCE.recordDisconnectDialogConfirm();
        GoogleFitMgr.INSTANCE.disconnectToGF(getContext(), disconnected -> onGoogleFitDisconnectResult(disconnected));
        return null;
    }

    /**
     * Only a successful disconnect posts GoogleFitDisconnected; on failure nothing is posted and
     * the switch stays checked.
     */
    private static void onGoogleFitDisconnectResult(boolean disconnected) {
        if (disconnected) {
            EventBus.getDefault().post(GoogleFitDisconnected.INSTANCE);
        }
    }

    /**
     * Dismissal records the same cancel event as the cancel button.
     */
    private static void onGoogleFitDisconnectDialogDismiss(DialogInterface dialog) {
        GFRecorder.INSTANCE.recordDisconnectDialogCancel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, since the avatar sync is given getActivity().
        new SyncAvatarUtils().syncAvatarOnLaunch(getActivity());
    }

    /**
     * Premium users see the premium texts with the hot tag INVISIBLE; everyone else sees the
     * remove-ads texts with the tag VISIBLE.
     */
    private void updatePremiumUi() {
        if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
            removeAdsTitle.setText(getResources().getText(R.string.sm_premium));
            removeAdsDesc.setText(getResources().getText(R.string.sm_setting_already_premium_user));
            hotTag.setVisibility(View.INVISIBLE);
        } else {
            removeAdsTitle.setText(getResources().getText(R.string.sm_remove_ads));
            removeAdsDesc.setText(getResources().getText(R.string.sm_update_premium_to_remove_ads));
            hotTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onViewCreated and on LOGIN_STATE_CHANGED. The weekly report row is visible only
     * when the user is logged in, AbTest.isNotLocalRegion is false and the primary feature is
     * enabled; in both branches the task center row is hidden only in the China region.
     */
    public void updateLoginUi() {
        boolean isLogin = STLoginManager.getInstance().isLoggedIn();
        weeklyLayout.setVisibility(isLogin && !AbTest.isNotLocalRegion() && EPFeatureHelper.INSTANCE.isPrimaryFeatureEnabled() ? View.VISIBLE : View.GONE);

        if (!isLogin) {
            avatarImage.setDrawable(getResources().getDrawable(R.drawable.login_avastar));
            loginNameText.setText(getResources().getString(R.string.login_letter));
            logOutButton.setVisibility(View.GONE);
            heightWeightView.setVisibility(View.GONE);
            if (!CountryFlagHelper.isChinaRegion()) {
                taskCenterLayout.setVisibility(View.VISIBLE);
            } else {
                taskCenterLayout.setVisibility(View.GONE);
            }

        } else {
            // Without user info the avatar and name are left as they were; the logout button and
            // height/weight row still show.
            DetailUserInfo userInfo = STLoginManager.getInstance().getLoginUser().getUserInfo();
            if (userInfo != null) {
                String avatar = userInfo.getPictureUrl();
                // Only Resources.NotFoundException is caught, which ContextCompat.getDrawable can
                // throw for the placeholder drawable; a failed image load falls back to the error
                // drawable instead.
                try {
                    Glide.with(getActivity())
                            .load(avatar)
                            .placeholder(ContextCompat.getDrawable(
                                    MeFragment.this.getActivity(),
                                    R.drawable.ic_step_head_default_img))
                            .error(ContextCompat.getDrawable(
                                    MeFragment.this.getActivity(),
                                    R.drawable.ic_step_head_default_img))
                            .into(avatarImage);
                } catch (Resources.NotFoundException e) {
                    CatchExceptionHelper.logResourceException(e, getActivity());
                }
                loginNameText.setText(userInfo.getName());
            }
            logOutButton.setVisibility(View.VISIBLE);
            heightWeightView.setVisibility(View.VISIBLE);
            if (!CountryFlagHelper.isChinaRegion()) {
                taskCenterLayout.setVisibility(View.VISIBLE);
            } else {
                taskCenterLayout.setVisibility(View.GONE);
            }

        }
    }


    private void updateLevelBackground() {
        // Looks up the "level" achievement for the stored LAST_LEVEL, default 1; if none matches,
        // the icon background is left unchanged.
        AchievementResBean iconRes = AchievementHelper.findAchievement("level", SharePreUtils.getInstance().getInt("LAST_LEVEL", 1));
        if (iconRes != null) {
            levelIconView.setBackgroundResource(iconRes.tagId);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks pass through the click-tracing aspect, which then runs handleViewClick.
        JoinPoint joinPoint = Factory.makeJP(pointcutStaticPart, this, this, v);
        // The closure's state array must hold this, v and joinPoint in that order, as
        // MeFragment$AjcClosure1.run reads them.
        ClickAspect.getInstance().aroundViewClick(new MeFragment$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The callback's flag is ignored; the UI rereads premium state from BillingKitHelper.
     */
    private void onVipAbTestResult(boolean isPremium) {
        updatePremiumUi();
    }

    private void showAlreadyPremiumToast() {
        // Example: with a toast shown at t=10000, a request at t=11500 gives 1500 < 2000 and is
        // dropped, while one at t=12000 shows and resets lastToastTime.
        if (System.currentTimeMillis() - lastToastTime >= 2000) {
            Toast toast = Toast.makeText(getContext(), getString(R.string.sm_setting_already_premium_user), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dpToPx(getContext(), 50));
            toast.show();
            lastToastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AVATAR_REQUEST_CODE && resultCode == 1) {
            // A null intent gives an empty path; Glide is still given it, but the cached user
            // detail is updated only for a non-empty path, and USER_PROFILE_CHANGED is posted
            // either way.
            String avatarPath = data == null ? "" : data.getStringExtra("avatar_img_uri");
            Glide.with(this).load(avatarPath).into(avatarImage);

            if (!TextUtils.isEmpty(avatarPath)) {
                DetailUserInfo loginUser = STLoginManager.getInstance().getLoginUser().getUserInfo();
                if (loginUser != null) {
                    loginUser.setPictureUrl(avatarPath);
                    STLoginManager.getInstance().getLoginUserCache().saveUserDetail(loginUser);
                }
            }

            EventBus.getDefault().post(MessageEvent.USER_PROFILE_CHANGED);
        } else if (requestCode == 101 && resultCode == 102) {
            updatePremiumUi();
        } else if (requestCode == TASK_CENTER_REQUEST_CODE) {
            loadTaskStatus();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wave animation runs only while resumed; onPause cancels it.
        waveHelper.start();

        updatePremiumUi();

        // Deep-link purchase flow: a premium user gets the throttled toast and this branch leaves
        // the flag set; otherwise the remove-ads dialog opens and the flag is cleared.
        if (DeepLinkConstant.Companion.isPurchaseDialogShown()) {
            if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
                bbase.getUsage().recordEventValue("Deeplink_To_Me_Had_Vip", UsageConstant.getDefaultValue());
                showAlreadyPremiumToast();
            } else {
                bbase.getUsage().recordEventValue("Deeplink_To_Me_Show_Vip_Dialog", UsageConstant.getDefaultValue());
                BillingKitHelper.Companion.showRemoveAdsDialog(getActivity(), "deepLink", isPurchased -> onDeepLinkVipResult(isPurchased));
                DeepLinkConstant.Companion.setPurchaseDialogShown(false);
            }
        }
    }

    private void onDeepLinkVipResult(boolean isPurchased) {
        updatePremiumUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveHelper.cancel();
    }

    private void shareApp() {
        // Remote flag "share_sdk", default true, picks the navigator's share screen; false builds
        // a short share link instead.
        if (bbase.ezalter().getBoolean("share_sdk", true)) {
            STNavigator.startShareApp(getActivity());
        } else {
            shareAppWithShortUrl();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, and clearing viewCreated stops later visibility hints from
        // reloading the task badge.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedBackDialog != null && feedBackDialog.isShowing()) {
            feedBackDialog.dismiss();
        }
        if (goalDialog != null && goalDialog.isShowing()) {
            goalDialog.dismiss();
        }
        if (distanceUnitDialog != null && distanceUnitDialog.isShowing()) {
            distanceUnitDialog.dismiss();
        }
        // The dialog holds a MeFragment$2 that points at this fragment; its listener is cleared
        // before any dismiss.
        if (exitLogoutDialog != null) {
            exitLogoutDialog.clearListener();
            if (exitLogoutDialog.isShowing()) {
                exitLogoutDialog.dismiss();
            }
        }
        if (batteryGuideDialog != null) {
            batteryGuideDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread because both branches update views; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case LOGIN_STATE_CHANGED:
                updateLoginUi();
                break;
            case DATA_SYNCHRONIZED_FINISH:
            case CALCULATE_ACHIEVEMENT_FINISH:
                updateLevelBackground();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the long link as server prefix + default_server_local + share_img_url_suffix
     * formatted with appKey and locale, and EzalterClient appends its parameters. The short-URL
     * request shares short_url when it is present and non-empty; a null bean, an empty short_url
     * or a failed request shares the long link.
     */
    private void shareAppWithShortUrl() {
        String locale = StringUtil.getLanguageCode(BaseApplication.getAppContext());
        int localIndex = Utils.getChannelId(bbase.getApplication());
        String appKey = Utils.getChannelName(bbase.getApplication(), localIndex);
        String prefix = Utils.getServerUrl(bbase.getApplication(), localIndex);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(getResources().getString(R.string.default_server_local));
        sb.append(String.format(getResources().getString(R.string.share_img_url_suffix), appKey, locale));
        Uri longUri = Uri.parse(sb.toString());
        Uri.Builder builder = longUri.buildUpon();
        final String shareUrl = EzalterClient.getInstance().appendParams(builder).toString();
        final String title = getResources().getString(R.string.share_via_7_fit);
        final String shareContentPrefix = getResources().getString(R.string.share_app_content);
        // The DAO is created on first use and kept for later shares.
        if (userHttpDao == null) {
            userHttpDao = STHttpDaoFactory.getUserHttpDao();
        }
        userHttpDao.getShortUrl(shareUrl, new HttpLoadCallback<ShortUrlBean>() {
            @Override
            public void onLoaded(final ShortUrlBean shortUrlBean) {
                String shareContent = shareContentPrefix;

                if (shortUrlBean == null || TextUtils.isEmpty(shortUrlBean.getShort_url())) {
                    shareContent += shareUrl;
                } else {
                    shareContent += shortUrlBean.getShort_url();
                }
                SendUtils.shareText(shareContent, title);
            }

            @Override
            public void onFailed(HttpFailedException e) {
                String shareContent = shareContentPrefix + shareUrl;
                SendUtils.shareText(shareContent, title);
            }
        });
    }

    @Override
    public void onLoginCompleted() {
        super.onLoginCompleted();
        // Outside the China region a completed login shows the "login" reward dialog with 100,
        // using the injected taskService.
        if (!CountryFlagHelper.isChinaRegion()) {
            TaskUtils.showRewardDialog(taskService, "login", 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleFitEvent(GoogleFitEvent event) {
        // Any other GoogleFitEvent subtype leaves the switch as it is.
        if (event instanceof GoogleFitConnected) {
            googleFitSwitch.setChecked(true);
        } else if (event instanceof GoogleFitDisconnected) {
            googleFitSwitch.setChecked(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated, so googleFitSwitch is set; without a change listener, this
        // sync triggers no connect or disconnect.
        googleFitSwitch.setChecked(GoogleFitMgr.INSTANCE.isFitAuthorized(getContext()));
    }

    /**
     * Built once in the static initializer and shared by every onClick join point.
     */
    private static JoinPoint.StaticPart pointcutStaticPart;

    static {
        createPointcuts();
    }

    private static void createPointcuts() {
        Factory factory = new Factory("MeFragment.java", MeFragment.class);
        // Describes onClick(View v) returning void as a method-execution join point, built for
        // MeFragment.java.
        pointcutStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.MeFragment", "android.view.View", "v", "", "void"), 388);
    }

    /**
     * Static so the closure can call it with the fragment as an argument. It returns early for a
     * null view or when the fragment has no context or activity, then dispatches on the view id;
     * ids with no case do nothing.
     */
    static final void handleViewClick(MeFragment meFragment, View p, JoinPoint pjp) {
        if (p == null || meFragment.getContext() == null) {
            return;
        }
        if (meFragment.getActivity() == null){
            return;
        }

        switch (p.getId()) {
            case R.id.set_height_and_weight:
                bbase.getUsage().recordEvent("Me_WeighSet_Click");
                RecordStatureActivity.Companion.start(meFragment.getContext());
                break;
            case R.id.set_distance_unit:
                bbase.getUsage().recordEventValue("Me_Distance_Unit_Click", UsageConstant.getDefaultValue());
                if (meFragment.distanceUnitDialog == null) {
                    meFragment.distanceUnitDialog = new SetDisUnitDialog(meFragment.getContext());
                }
                meFragment.distanceUnitDialog.show();
                break;
            case R.id.login_avastar:

                // Logged-out users are sent to login; logged-in users open the avatar picker,
                // whose result comes back under AVATAR_REQUEST_CODE.
                if (!STLoginManager.getInstance().isLoggedIn()) {
                    bbase.getUsage().recordEvent("Me_Login_Facebook_Click");
                    meFragment.requireLogin();
                } else {
                    bbase.getUsage().recordEvent("Me_Modify_Avatar_Click");
                    meFragment.startActivityForResult(new Intent(meFragment.getContext(), AvatarPickerActivity.class), AVATAR_REQUEST_CODE);
                }
                break;
            case R.id.setting_daily_step_goal:
                bbase.getUsage().recordEvent("Me_Daily_Goal_Click");
                // A new goal dialog starts from its own state; a reused one first syncs its
                // selection before showing.
                if (meFragment.goalDialog == null) {
                    meFragment.goalDialog = new SetGoalDialog(meFragment.getContext());
                } else {
                    meFragment.goalDialog.syncGoalSelection();
                }
                meFragment.goalDialog.show();
                break;
            case R.id.set_language_option:
                STNavigator.startLanguageSetting(meFragment.getContext());
                bbase.getUsage().recordEvent("Me_Language_Click");
                break;
            case R.id.achievement:
                bbase.getUsage().recordEventValue("Me_Achievement_Click", UsageConstant.getDefaultValue());
                meFragment.startActivity(new Intent(meFragment.getContext(), AchievementActivity.class));
                break;
            case R.id.upload_video:
                VeeuIntentMaker.post(meFragment.getActivity());
                break;
            case R.id.view_weekly:
                bbase.getUsage().recordEventValue("Click_Me_Weekly_Report", UsageConstant.getDefaultValue());
                STNavigator.startWeekly(meFragment.getContext());
                break;
            case R.id.log_out_button:
                bbase.getUsage().recordEvent("Me_Logout_Click");
                // Records the "show" event, reuses the dialog, and calls setData on every click
                // with a new MeFragment$2 bound to this fragment.
                HashMap<String, String> params = new HashMap<>();
                params.put("event_type", "show");
                bbase.getUsage().recordEventWithParams("me_logout_dialog", params);
                if (meFragment.exitLogoutDialog == null) {
                    meFragment.exitLogoutDialog = new ExitLogoutDialog(meFragment.getContext());
                }
                meFragment.exitLogoutDialog.setData(meFragment.getString(R.string.app_dialog_exit_title), meFragment.getString(R.string.app_dialog_exit_tip), new MeFragment$2(meFragment)).show();
                break;
            // The title and version rows have no action here.
            case R.id.titleView:

                break;
            case R.id.setting_feedback:
                bbase.getUsage().recordEventFlag("Me_Feedback_Click", true);
                SettingUtils.sendFeedbackEmail(meFragment.getActivity());

                break;
            case R.id.setting_share:
                bbase.getUsage().recordEvent("Me_Share_Click");
                meFragment.shareApp();
                break;
            case R.id.setting_privacy_policy:
                bbase.gdpr().showPrivacyPolicy(meFragment.getContext());
                HiUsageRecorder.record("setting_privacy_policy");
                break;
            case R.id.setting_question_answer:
                bbase.getUsage().recordEvent("me_faq_click");
                Intent intentAnswer = new Intent(meFragment.getContext(), StepCommonWebActivity.class);
                // The FAQ page URL is the app server URL plus a fixed path; is_show_title asks the
                // web screen to show a title.
                intentAnswer.putExtra("com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL", AppUtils.getServerUrl() + "/default/market/steptracker/default/StepFAQ.html");
                intentAnswer.putExtra("is_show_title", true);
                meFragment.startActivity(intentAnswer);
                break;
            case R.id.setting_version:

                break;
            case R.id.setting_permission_guide:
                bbase.permissionGuide().showGuide(meFragment.getContext(), true, true, false);
                break;
            case R.id.remove_ads:
                // Premium users get only the throttled toast and no click event; the return skips
                // the rest of the method.
                if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
                    meFragment.showAlreadyPremiumToast();
                    return;
                }

                bbase.getUsage().recordEventValue("Remove_ADs_Click", "me");
                // The result callback refreshes the premium texts through onVipAbTestResult.
                VipAbTestHelper.Companion.openVipPage(meFragment.getActivity(), "me", (isPremium) -> meFragment.onVipAbTestResult(isPremium));
                break;
            case R.id.task_center:
                STNavigator.startTaskCenterForResult("me", meFragment.getActivity(), TASK_CENTER_REQUEST_CODE, false);
                break;
            case R.id.setting_notification:
                bbase.getUsage().recordEvent("me_notifications_click");
                meFragment.startActivity(new Intent(meFragment.getContext(), NotificationsActivity.class));
                break;
            case R.id.setting_battery:
                HiUsageRecorder.record("setting_battery_click");
                // Each click creates a new battery dialog and replaces the field, so onDestroy
                // dismisses only the most recent one.
                meFragment.batteryGuideDialog = new BatteryGuideDialog(meFragment.getActivity());
                meFragment.batteryGuideDialog.show();
                break;
        }
    }

}
