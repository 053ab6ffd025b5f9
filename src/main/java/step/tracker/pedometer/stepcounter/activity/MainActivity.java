/*
 * Hosts the app's four-tab home screen: a pager that only moves through switchTab, backed by
 * MainPageAdapter, whose pages are created once and kept. onCreate reads the launch extras and
 * resets the experiment groups before super.onCreate. It then builds the views and starts the
 * billing, operating-activity and presenter loads. The entry-material callbacks and onResume all
 * lead to checkPermissionAndStart, which may ask for phone-state permission before showing the
 * guide. EventBus events from other screens switch tabs, clear caches or start a Google Fit
 * request whose result comes back through onActivityResult. Tab clicks are wrapped in an AspectJ
 * join point and reach handleTabClick through ViewClickClosure.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cynoza.service.v2.ServiceCompatV2Mgr;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;
import com.daltedex.coolocationlib.service.CooLocationService;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.privacywrapper.GdprWrapper;
import com.daltedex.veeu.BiuSdk;
import com.gz.gb.gbpermisson.CPermissionApi;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.billingkit.BillingDataProvider;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.clockin.ClockInHelper;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.common.event.StepEvent;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.feeds.BiuLoginCallback;
import step.tracker.pedometer.stepcounter.feeds.VideoFeedsFragment;
import step.tracker.pedometer.stepcounter.fragment.MainFragment;
import step.tracker.pedometer.stepcounter.fragment.MeFragment;
import step.tracker.pedometer.stepcounter.fragment.competition.CompetitionFragment;
import step.tracker.pedometer.stepcounter.google_fit.GFRecorder;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitConnected;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitEvent;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr;
import step.tracker.pedometer.stepcounter.google_fit.RequestGoogleFit;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.OperatingActivitiesDaoImpl;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesContract;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesManager;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesPresenter;
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem;
import step.tracker.pedometer.stepcounter.operatingactivities.walkcoins.WalkCoinsHelper;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.dailyreport.http.ReceivePopupRewardHelper;
import step.tracker.pedometer.stepcounter.reform.main.ads.StepAdsHelper;
import step.tracker.pedometer.stepcounter.reform.main.home.view.MainOptFragment;
import step.tracker.pedometer.stepcounter.reform.main.run.GpsABTestHelper;
import step.tracker.pedometer.stepcounter.reform.running.GPSRunDataRecordHelper;
import step.tracker.pedometer.stepcounter.reform.running.NormalDialog;
import step.tracker.pedometer.stepcounter.reform.trends.TrendsV2Fragment;
import step.tracker.pedometer.stepcounter.reform.utils.ToastUtils;
import step.tracker.pedometer.stepcounter.reform.utils.Utils;
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper;
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsDialog;
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsHelper;
import step.tracker.pedometer.stepcounter.report.DailyReportDg;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.ImageViewExtKt;
import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.utils.PhonePermissonHelper;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.utils.SMStatusBarUtils;
import step.tracker.pedometer.stepcounter.utils.STContextWrapper;
import step.tracker.pedometer.stepcounter.widget.NoScrollerViewPager;
import step.tracker.pedometer.stepcounter.widget.pinningview.PanningView;
import step.tracker.pedometer.stepcounter.workout.SMSettings;

@Route(path = "/main/mainactivity")
public class MainActivity extends StepBaseActivity implements View.OnClickListener, OperatingActivitiesContract.View {
  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * True only when the stored first-entry flag was still unset in onCreate. With adsReady, it lets
   * onResume run checkPermissionAndStart on that first visit; onDestroy sets it back to false.
   */
  private boolean isFirstEnter;

  /**
   * Request code handed to GoogleFitMgr; onActivityResult matches it to send the authorisation
   * result to googleFitCallback.
   */
  private static final int REQUEST_GOOGLE_FIT = 0x1001;

  /**
   * These indices are also pager positions and slots in MainPageAdapter.fragments, so they must
   * stay 0 to 3 in the order the adapter fills them.
   */
  private static final int TAB_MAIN = 0;
  private static final int TAB_TRENDS = 1;
  private static final int TAB_RANKING = 2;
  private static final int TAB_ME = 3;
  private NoScrollerViewPager viewPager;

  private ImageView mainTabIcon, trendsTabIcon, rankingTabIcon, meTabIcon;
  private TextView mainTabTitle, trendsTabTitle, rankingTabTitle, meTabTitle;

  /**
   * -1 means no tab is selected yet; onCreate calls switchTab(0) before any click can arrive.
   */
  private int currentTab = -1;

  /**
   * Guards the one-time tab choice from startType in onResume; later resumes keep whatever tab the
   * user left open.
   */
  private boolean firstResume = true;
  private String startType;
  private boolean startFromGuidePage;
  private boolean fromStepSource;
  private boolean showDailyReport;

  private Handler handler;
  private DailyReportDg dailyReportDg;
  private MainPageAdapter pageAdapter;

  /**
   * Epoch milliseconds of the last back press that showed the exit hint; the initial 0 makes the
   * first press always count as more than 2000 ms ago.
   */
  private long lastBackPressTime = 0;

  private FrameLayout animFrame;

  private PanningView backgroundView;

  private GoogleFitMgr.Callback googleFitCallback;

  /**
   * Last RequestGoogleFit event; its getFrom() labels the authorisation record written in
   * onActivityResult.
   */
  private RequestGoogleFit pendingRequest = null;

  /**
   * Set only by the entry material's show-success callback; onResume reads it.
   */
  private boolean adsReady = false;

  private MainActivityPresenter presenter;

  /**
   * The presenter reports back through this object; onNewIntent also calls showStepsRecord
   * directly with fromCloud true.
   */
  private MainActivityPresenter.IView viewCallback = new MainActivityPresenter.IView() {
    @Override
    public void showStepsRecord(@Nullable StepsRecordBean bean, boolean fromCloud) {
      // A null bean leaves any current daily report dialog untouched.
      if (bean == null) return;

      // Keeps a single report dialog: a dialog still showing is cancelled before the field is
      // replaced, otherwise it would stay on screen with no reference left to it.
      if (MainActivity.this.dailyReportDg != null && MainActivity.this.dailyReportDg.isShowing()) {
        MainActivity.this.dailyReportDg.cancel();
      }
      MainActivity.this.dailyReportDg = new DailyReportDg(MainActivity.this, bean, fromCloud);
    }

    @Override
    public void showTrends(@NotNull String type, boolean show) {
      // Only the "trends" key is handled; any other type is ignored.
      switch (type) {
        case "trends":
          findViewById(R.id.tab_point_trends).setVisibility(show ? View.VISIBLE : View.GONE);
          break;
      }
    }
  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Registers this instance by hashCode; onDestroy removes the same key, so each add is paired
    // with one remove.
    SMSettings.getInstance().addActivity(hashCode());
    // Must run before anything reads isFirstEnter, including onResume and the material callbacks.
    recordFirstEnter();
    AppUtils.getInstance().setIgnoreBattery(true);
    // Paired with the unregister in onDestroy; between the two, the @Subscribe methods below
    // receive events on the main thread.
    EventBus.getDefault().register(this);
    presenter = new MainActivityPresenter();
    presenter.setView(viewCallback);

    // Experiment groups and overrides are reset on every creation, before initViews and
    // MainPageAdapter read AbTest.
    AbTest.resetStyleGroup(true);
    AbTest.resetPopupGroup();
    TaskCenterABHelper.resetAb();
    AbTest.clearPopupOverrides();
    AbTest.clearOverrides();

    StepAdsHelper.Companion.refreshAutoCache();

    BaseSPHandler.getInstance().init(getApplicationContext());

    // Defaults to true, so a launch without the "key_start_auto" extra still starts
    // bbase.permissionGuide().start().
    boolean startAuto = true;
    // Extras are copied into fields before super.onCreate, so they are set by the time base-class
    // code runs.
    if (getIntent() != null) {
      startAuto = getIntent().getBooleanExtra("key_start_auto", true);
      startFromGuidePage = getIntent().getBooleanExtra("start_from_guide_page", false);
      startType = getIntent().getStringExtra("type");
      // Only the value 1 sets fromStepSource; a missing extra reads as -1. When it is true,
      // checkPermissionAndStart does nothing at all.
      fromStepSource = getIntent().getIntExtra("step_source_page", -1) == 1;

      // Without the extra, showDailyReport keeps its default of false.
      if (getIntent().hasExtra("DAILY_REPORT")) {
        showDailyReport = getIntent().getBooleanExtra("DAILY_REPORT", false);
      }
      boolean remindDailyReportComplete = getIntent().getBooleanExtra("DAILY_REPORT_GET_COINS", false);
      int dialyReportCompleteCoinCount = getIntent().getIntExtra("DAILY_REPORT_GET_COINS_COUNT", 0);
      // Called on every launch that has an intent, even when both reward extras are absent; it
      // then receives false and 0.
      new ReceivePopupRewardHelper(this, getLifecycle()).handleRewardRequest(remindDailyReportComplete, dialyReportCompleteCoinCount);
    }

    super.onCreate(savedInstanceState);

    // Mapbox is initialised in both branches. Only the GPS test branch passes the map token and
    // starts the location cache and CooLocationService, whose record status onBackPressed later
    // checks.
    if (GpsABTestHelper.isGpsTestEnabled()) {
      Mapbox.getInstance(this, getResources().getString(R.string.run_gps_map_token));
      LocRecordCacheHandler.getInstance().init(getApplicationContext());
      ServiceCompatV2Mgr.getInstance().startService(getApplicationContext(), CooLocationService.class);
    } else {
      Mapbox.getInstance(this, null);
    }

    // Must come before initViews and switchTab, which look up views by id.
    setContentView(R.layout.activity_main);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      SMStatusBarUtils.initStatusBar(getWindow());
    }

    initViews();
    // Selects the main tab at once, so styles, animFrame and currentTab are set. onResume may then
    // move to ranking or me based on startType.
    switchTab(0);
    if (startAuto) {
      // A launch with "key_start_auto" set to false skips the guide start.
      bbase.permissionGuide().start();
    }

    // These queries start background work; none of their results are read in this class.
    BillingDataProvider.Companion.queryPurchases();
    BillingDataProvider.Companion.querySkuDetailsAsync();
    OnlineRemoveAdsHelper.Companion.queryRemoveAdsStatus();
    CompetitionHelper.Companion.noOp();
    CompetitionHelper.Companion.syncTopicSubscription();
    // The walk-coin check runs here and again in onNewIntent after setIntent.
    handleNaviToWalkCoin();
    // Its results return through showActivities on this activity.
    new OperatingActivitiesPresenter(this, new OperatingActivitiesDaoImpl(), getLifecycle()).loadActivities();

    loadMaterials();

    // The presenter's results arrive through viewCallback.
    presenter.loadInitData(getIntent());
    GdprWrapper.Companion.getInstance(this).onEnterMainActivity();

  }

  /**
   * With no network and no cached entry material there is nothing to show, so the permission and
   * guide step runs at once. Otherwise it is deferred: it runs when the material closes, when its
   * request fails or when showing fails. A successful show only sets adsReady, which lets onResume
   * run it on first entry.
   */
  private void loadMaterials() {
    if (!NetworkUtil.isNetworkAvailable(MainActivity.this) &&
        !bbase.materials().getEnterMaterial().hasCachedMaterial()) {
      checkPermissionAndStart();
    } else {
      bbase.materials().getEnterMaterial().setCloseListener(MainActivity.this::checkPermissionAndStart);
      bbase.materials().getEnterMaterial().setRequestCallback(new AbstractBBaseMaterial.SimpleCallback() {
        @Override
        public void onSuccess() {
          bbase.logDebug(TAG, "enter ads request success");
        }

        @Override
        public void onFailure() {
          checkPermissionAndStart();
        }
      });
      bbase.materials().getEnterMaterial().setShowCallback(new AbstractBBaseMaterial.SimpleCallback() {
        @Override
        public void onSuccess() {
          adsReady = true;
        }

        @Override
        public void onFailure() {
          checkPermissionAndStart();
        }
      });

    }
  }

  /**
   * Does nothing for step-source launches. Phone-state permission is requested only when the
   * disabled state is "1", the API level is 23 or higher, and the helper reports the dialog not
   * yet shown. Every other case goes straight to showAd. Because this method can be reached from
   * several callbacks and from onResume, it may run more than once per launch.
   */
  private void checkPermissionAndStart() {
    if (!fromStepSource) {
      if ("1".equals(PhonePermissonHelper.Companion.getDisabledState())) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PhonePermissonHelper.Companion.isPhoneDialogShown()) {
          // If the permission library throws, the exception is only printed and showAd is not
          // reached on this path.
          try {
            CPermissionApi.with(this)
              .permissions(phonePermissions)
              .onGranted(MainActivity.this::onPermissionGranted)
              .onDenied(MainActivity.this::onPermissionDenied)
              .request();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          showAd();
        }
      } else {
        showAd();
      }
    }
  }

  private String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};

  /**
   * Grant and deny both log the dialog-show event plus their outcome, continue to the guide, and
   * mark the dialog shown so later calls skip the request.
   */
  private void onPermissionGranted(List<String> permissions) {
    bbase.getUsage().recordEvent("main_phone_permission_dialog_show");
    bbase.getUsage().recordEvent("main_phone_permission_granted");
    showAd();
    PhonePermissonHelper.Companion.markPhoneDialogShown();
  }

  private void onPermissionDenied(List<String> permissions) {
    bbase.getUsage().recordEvent("main_phone_permission_dialog_show");
    bbase.getUsage().recordEvent("main_phone_permission_denied");
    showAd();
    PhonePermissonHelper.Companion.markPhoneDialogShown();
  }

  /**
   * The stored flag defaults to true, so only the first entry on an install sees true. The
   * new-user event is logged only then. The flag is saved as false immediately, so a failure later
   * in onCreate still counts as entered.
   */
  private void recordFirstEnter() {
    isFirstEnter = STSettings.getInstance().getBoolean("first_enter_main_activity", true);
    if (isFirstEnter) {
      if (Utils.isNewUser(this)) {
        bbase.getUsage().recordEvent("enter_homepage_new_user");
      }
      STSettings.getInstance().saveBoolean("first_enter_main_activity", false);
    }
  }

  /**
   * Delegates to the permission guide's showGuide with fixed flags.
   */
  private void showAd() {
    bbase.permissionGuide().showGuide(this, true, true, false);
  }


  @Override
  protected void onStart() {
    super.onStart();
    // Clock-in sync runs on every start, but only for logged-in users.
    if (STLoginManager.getInstance().isLoggedIn()) {
      ClockInHelper.Companion.syncTodayClockIn();
    }
    // Marking the dialog as shown lets shouldShowBuyVip decline on later starts.
    if (RemoveAdsHelper.shouldShowBuyVip()) {
      BillingKitHelper.Companion.showRemoveAdsDialog(this, "main");
      RemoveAdsHelper.markShowedBuyVip();
      bbase.getUsage().recordEvent("showBuyVipDialog");
    }
  }

  @Override
  public boolean shouldShowEnterAds() {
    // Enter ads need both the ads switch and a launch from the guide page; the event is logged
    // only when the answer is true.
    boolean shouldShow = AdvertiseHelper.Companion.shouldShowAds() && startFromGuidePage;
    if (shouldShow) {
      trackAdsEvent("showEnterAds");
    }
    return shouldShow;
  }

  /**
   * User fields are added only when the user is not logged in but a stored login user with details
   * exists; the premium flag is always added. Example: for a logged-in user, the map holds only
   * isPremiumUser.
   */
  private void trackAdsEvent(String eventName) {
    HashMap<String, Object> data = new HashMap<>();
    if (!STLoginManager.getInstance().isLoggedIn()) {
      LoginUserInfo loginUser = STLoginManager.getInstance().getLoginUser();
      if (loginUser != null) {
        DetailUserInfo userInfo = loginUser.getUserInfo();
        if (userInfo != null) {
          data.put("userId", userInfo.getUserId());
          data.put("name", userInfo.getName());
          data.put("local", userInfo.getLocale());
          data.put("timezone", userInfo.getTimezone());
        }
      }
    }
    data.put("isPremiumUser", BillingKitHelper.Companion.obtainInstance().isPremium());
    bbase.getUsage().recordEventWithParams(eventName, data);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // One-time tab choice. "ranking" is delayed 500 ms through a handler created here, and the
    // null check posts it only once; onDestroy removes it if still pending. "me" switches at once,
    // and any other value, including null, selects main.
    if (firstResume) {
      firstResume = false;
      if ("ranking".equals(startType)) {
        if (handler == null) {
          handler = new Handler();
          handler.postDelayed(() -> switchToRanking(), 500);
        }
      } else if ("me".equals(startType)) {
        switchTab(TAB_ME);
      } else {
        switchTab(TAB_MAIN);
      }
    }

    // Recorded on every resume, not only the first.
    BiuSdk.recordEntryShow(VideoFeedsFragment.class.getName());

    // On the first entry, a successful entry-ad show is followed by the permission and guide step
    // when the activity resumes.
    if (adsReady && isFirstEnter) {
      checkPermissionAndStart();
    }
  }

  private void switchToRanking() {
    switchTab(TAB_RANKING);
  }

  /**
   * The icon and title ids are numbered in a different order from the tabs: main uses 3, trends 1,
   * ranking 2 and me 4.
   */
  private void initViews() {
    RelativeLayout mainTab = findViewById(R.id.tab_main);
    RelativeLayout trendsTab = findViewById(R.id.tab_trends);
    RelativeLayout rankingTab = findViewById(R.id.tab_ranking);
    LinearLayout meTab = findViewById(R.id.tab_me);

    mainTabIcon = findViewById(R.id.iv_tab_icon_3);
    trendsTabIcon = findViewById(R.id.iv_tab_icon_1);
    rankingTabIcon = findViewById(R.id.iv_tab_icon_2);
    meTabIcon = findViewById(R.id.iv_tab_icon_4);
    mainTabTitle = findViewById(R.id.tv_tab_title_3);
    trendsTabTitle = findViewById(R.id.tv_tab_title_1);
    rankingTabTitle = findViewById(R.id.tv_tab_title_2);
    meTabTitle = findViewById(R.id.tv_tab_title_4);

    trendsTab.setOnClickListener(this);
    rankingTab.setOnClickListener(this);
    mainTab.setOnClickListener(this);
    meTab.setOnClickListener(this);

    viewPager = findViewById(R.id.home_container);
    // Pages change only through switchTab calling setCurrentItem.
    viewPager.setScanScroll(false);

    pageAdapter = new MainPageAdapter(this, getSupportFragmentManager());
    viewPager.setAdapter(pageAdapter);
    animFrame = findViewById(R.id.bg_main_anim_fl);
    backgroundView = findViewById(R.id.play_page_background);
    // The panning background is hidden under isNotLocalRegion. Otherwise it is shown and its image
    // chosen by time slot: slots 0 to 2 all set bg_main_content, and any other slot keeps the
    // image from the layout.
    if (AbTest.isNotLocalRegion()) {
      backgroundView.setVisibility(View.GONE);
    } else {
      backgroundView.setVisibility(View.VISIBLE);
      switch (SMDateUtils.getCurrentTimeSlot()) {
        case 0:
          backgroundView.setImageResource(R.drawable.bg_main_content);
          break;
        case 1:
          backgroundView.setImageResource(R.drawable.bg_main_content);
          break;
        case 2:
          backgroundView.setImageResource(R.drawable.bg_main_content);
          break;
      }
    }

    // The ranking dot shows until hideRankingDot stores true.
    boolean showRankingDot = STSettings.getInstance().getBoolean("has_show_main_ranking_dot", false);
    if (!showRankingDot) {
      findViewById(R.id.view_main_ranking_dot).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Example: switchTab(TAB_RANKING) with the competition enabled posts REFRESH_STEP_GAME_PAGE,
   * highlights the ranking tab, moves the pager to 2 and logs Tab_Ranking_Click. On API 23 or
   * higher it also switches the status bar to white text and shows the fake status bar view.
   */
  private void switchTab(int index) {
    // The background animation runs only on the main tab and stops when leaving it. The region and
    // visibility checks match the condition under which initViews showed the view.
    if (index == TAB_MAIN) {
      animFrame.setVisibility(View.VISIBLE);
      if (!AbTest.isNotLocalRegion()) {
        if (backgroundView.getVisibility() == View.VISIBLE) {
          backgroundView.start();
        }
      }
    } else {
      if (!AbTest.isNotLocalRegion()) {
        if (backgroundView.getVisibility() == View.VISIBLE) {
          backgroundView.stop();
        }
      }
      animFrame.setVisibility(View.GONE);
    }

    currentTab = index;
    // All four tabs are reset to the unpressed colour before one is highlighted. An index outside
    // 0 to 3 leaves every tab unpressed but is still stored in currentTab.
    resetTabStyles();
    switch (index) {
      case TAB_MAIN:
        setTabStyle(mainTabIcon, mainTabTitle, R.mipmap.pedometer_icon, R.color.tab_icon_pressed_color);
        viewPager.setCurrentItem(0);
        bbase.getUsage().recordEventValue("Tab_Main_Click", UsageConstant.getDefaultValue());
        break;
      case TAB_TRENDS:
        setTabStyle(trendsTabIcon, trendsTabTitle, R.mipmap.trends_icon, R.color.tab_icon_pressed_color);
        viewPager.setCurrentItem(1);
        bbase.getUsage().recordEventValue("Tab_Trends_Click", UsageConstant.getDefaultValue());
        break;
      case TAB_RANKING:
        if (CompetitionHelper.Companion.isCompetitionEnabled()) {
          EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE);
        }
        setTabStyle(rankingTabIcon, rankingTabTitle, R.mipmap.ranking_icon, R.color.tab_icon_pressed_color);
        viewPager.setCurrentItem(2);
        bbase.getUsage().recordEventValue("Tab_Ranking_Click", UsageConstant.getDefaultValue());
        break;
      case TAB_ME:
        setTabStyle(meTabIcon, meTabTitle, R.mipmap.me_icon, R.color.tab_icon_pressed_color);
        viewPager.setCurrentItem(3);
        bbase.getUsage().recordEventValue("Tab_Me_Click", UsageConstant.getDefaultValue());
        break;
    }

    // The fake status bar is visible only for the ranking tab with the competition enabled; every
    // other tab hides it again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean whiteFontColor = (index == TAB_RANKING && CompetitionHelper.Companion.isCompetitionEnabled());
      SMStatusBarUtils.setStatusBarStyle(getWindow(), whiteFontColor);
      View statusBar = findViewById(R.id.view_fake_statusbar);
      if (statusBar != null) {
        statusBar.setVisibility(whiteFontColor ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Styles any tab. The title may be null and is then skipped; the icon may not be null.
   */
  private void setTabStyle(ImageView tabIcon, TextView tabTitle, int srcId, int colorId) {
    tabIcon.setImageResource(srcId);
    ImageViewExtKt.tintImageView(tabIcon, this, colorId);
    if (tabTitle != null) {
      tabTitle.setTextColor(getResources().getColor(colorId));
    }
  }

  private void resetTabStyles() {
    setTabStyle(mainTabIcon, mainTabTitle, R.mipmap.pedometer_icon, R.color.tab_icon_unpressed_color);
    setTabStyle(trendsTabIcon, trendsTabTitle, R.mipmap.trends_icon, R.color.tab_icon_unpressed_color);
    setTabStyle(rankingTabIcon, rankingTabTitle, R.mipmap.ranking_icon, R.color.tab_icon_unpressed_color);
    setTabStyle(meTabIcon, meTabTitle, R.mipmap.me_icon, R.color.tab_icon_unpressed_color);
  }

  /**
   * Built once in the static initializer; onClick reuses it to make a join point for each click.
   */
  private static JoinPoint.StaticPart pointcutStaticPart;

  static {
    initPointcuts();
  }

  /**
   * The signature describes onClick(View) on this class, so the aspect sees each tab click as an
   * execution of that method.
   */
  private static void initPointcuts() {
    Factory factory = new Factory("MainActivity.java", MainActivity.class);
    pointcutStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick",
            "step.tracker.pedometer.stepcounter.activity.MainActivity", "android.view.View",
            "view", "", "void"), 533);
  }

  @Override
  public void onClick(View view) {
    // The activity, view and join point become the closure state, in the order
    // ViewClickClosure.run casts them. ClickAspect.aroundViewClick decides whether the click
    // proceeds to handleTabClick.
    JoinPoint joinPoint = Factory.makeJP(pointcutStaticPart, this, this, view);
    ClickAspect aspect = ClickAspect.getInstance();
    Object[] objects = {this, view, joinPoint};

    aspect.aroundViewClick(new ViewClickClosure(objects).linkClosureAndJoinPoint(69648));
  }

  /**
   * Static so the closure can call it with the activity passed in. Main tab: the remove-ads dialog
   * can appear only when the tab actually changed. Example: from trends (1), tapping main sets
   * currentTab to 0, and 1 != 0 allows the check; tapping main while already on main never shows
   * it.
   */
  static final void handleTabClick(MainActivity act, View view, JoinPoint joinPoint) {
    switch (view.getId()) {
      case R.id.tab_main:
        int last = act.currentTab;
        act.switchTab(TAB_MAIN);
        if (last != act.currentTab && RemoveAdsHelper.shouldShow24HourRemoveAds()) {
          new RemoveAdsDialog(act).show();
          bbase.getUsage().recordEvent("showRemoveAdsDialog");
          RemoveAdsHelper.markShowed24HourRemoveAds();
        }
        break;
      // A ranking tap also hides the ranking dot for good.
      case R.id.tab_ranking:
        act.switchTab(TAB_RANKING);
        act.hideRankingDot();
        break;
      case R.id.tab_trends:
        act.switchTab(TAB_TRENDS);
        break;
      case R.id.tab_me:
        act.switchTab(TAB_ME);
        break;
      default:
        break;
    }
  }


  @Override
  protected boolean shouldShowExitAds() {
    trackAdsEvent("ShowExitAds");
    return AdvertiseHelper.Companion.shouldShowAds();
  }

  @Override
  protected AccountConfig.MaterialBean getExitMaterial() {
    return bbase.getAccountConfig().getMaterial().getExit();
  }

  /**
   * On any tab other than main, back returns to main instead of leaving. On main with the GPS test
   * on, a run that is "paused" or "going" triggers a confirmation dialog. OK saves the last record
   * and finishes the activity; cancel only logs the click.
   */
  @Override
  public void onBackPressed() {
    if (currentTab != 0) {
      switchTab(0);
    } else if (GpsABTestHelper.isGpsTestEnabled()) {
      String recordStatus = LocRecordCacheHandler.getInstance().getRecordStatus();
      if (recordStatus.equals("paused") || recordStatus.equals("going")) {
        GPSRunDataRecordHelper.reportRunningTipPage("home");
        NormalDialog.create(this)
            .setMessage(getResources().getString(R.string.run_gps_record_home_exit))
            .setNeutralButton(getResources().getString(R.string.run_gps_map_tip_OK), (dialog, which) -> {
              GPSRunDataRecordHelper.reportRunningTipPageClick("home", "ok");
              LocRecordCacheHandler.getInstance().saveLastRecord();
              MainActivity.this.finish();
            })
            .setNeutralColor(getResources().getColor(R.color.color_42bed0))
            .setMessageColor(getResources().getColor(R.color.color_061214))
            .setNegativeColor(getResources().getColor(R.color.color_alpha40_061214))
            .setMessageSize(16f)
            .setNegativeButton(getResources().getString(R.string.run_gps_map_tip_Cancle), (dialog, which) -> {
              GPSRunDataRecordHelper.reportRunningTipPageClick("home", "cancel");
            })
            .hideTitle()
            .showDialog();
      } else {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On the main tab, the page fragment gets the first chance to consume back. If the exit ad
    // can't be shown (no cached exit material, no network or ads disabled), back needs two
    // presses: the first shows the hint and is consumed. Example: presses 1500 ms apart exit;
    // presses 2500 ms apart each show the hint again.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (currentTab == TAB_MAIN) {
        if (dispatchBackToFragment()) {
          return true;
        }
        if (!(bbase.materials().getExitMaterial().hasCachedMaterial()
            && NetworkUtil.isNetworkAvailable(this)
            && AdvertiseHelper.Companion.shouldShowAds())) {
          if ((new Date().getTime() - lastBackPressTime) > 2000) {
            BaseToastUtil.showToast(this, getString(R.string.main_app_back_tip));
            lastBackPressTime = new Date().getTime();
            return true;
          }
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Page 0 is MainFragment or MainOptFragment depending on the region test, and each has its own
   * back handler. True means the page consumed the press.
   */
  private boolean dispatchBackToFragment() {
    if (currentTab != 0) {
      return false;
    }
    if (pageAdapter != null && pageAdapter.fragments != null && pageAdapter.fragments.length > 0) {
      if (pageAdapter.fragments[0] instanceof MainFragment) {
        return ((MainFragment) pageAdapter.fragments[0]).playPendingAchievementAnim();
      } else if (pageAdapter.fragments[0] instanceof MainOptFragment) {
        return ((MainOptFragment) pageAdapter.fragments[0]).handleBackPressed();
      }
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to all non-null pages, so each page must ignore request codes it did not
    // start.
    super.onActivityResult(requestCode, resultCode, data);

    if (pageAdapter != null) {
      Fragment[] fragments = pageAdapter.getFragments();
      if (fragments != null) {
        for (Fragment fragment : fragments) {
          if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
          }
        }
      }
    }


    // Handled only while a callback is set. RESULT_OK counts as success; cancel or any other code
    // is a failure.
    if (requestCode == REQUEST_GOOGLE_FIT && googleFitCallback != null) {
      boolean success = resultCode == Activity.RESULT_OK;
      googleFitCallback.onResult(success);
      GFRecorder.INSTANCE.recordAuth(success, "deny_or_cancel", pendingRequest.getFrom());
    }
  }

  @Override
  protected void onDestroy() {
    // Detaches the adapter, releases the guide, drops a pending ranking switch, disposes the
    // presenter and removes the registration made in onCreate with the same hashCode.
    super.onDestroy();
    bbase.logDebug(TAG, "activity destroy");
    isFirstEnter = false;
    EventBus.getDefault().unregister(this);
    if (viewPager != null) {
      viewPager.setAdapter(null);
      pageAdapter = null;
    }
    bbase.permissionGuide().release();
    AppUtils.getInstance().setIgnoreBattery(false);
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (presenter != null) {
      presenter.dispose();
      presenter = null;
    }

    SMSettings.getInstance().removeActivity(hashCode());
  }

  /**
   * The empty body does not call super, so saved state is not passed on to the base class here.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
  }

  /**
   * Runs before onCreate. A stored custom locale wraps the base context with Locale(language,
   * country) so resources resolve in it; with none stored, the system context is used.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    LocaleInFo locale = CustomLocaleHelper.INSTANCE.getLocale();
    if (locale == null) {
      super.attachBaseContext(newBase);
    } else {
      super.attachBaseContext(STContextWrapper.wrap(newBase, new Locale(locale.getLanguage(), locale.getCountry())));
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // setIntent comes first so handleNaviToWalkCoin and later getIntent calls see the new extras.
    super.onNewIntent(intent);
    setIntent(intent);
    handleNaviToWalkCoin();
    if (intent != null) {
      // A "bean_steps_record" extra opens the daily report as coming from the cloud.
      StepsRecordBean bean = (StepsRecordBean) intent.getSerializableExtra("bean_steps_record");
      if (bean != null) {
        viewCallback.showStepsRecord(bean, true);
      }
    }

    // Unlike onResume, "ranking" switches here without a delay. An intent without "type" keeps the
    // current tab.
    if (intent != null && intent.hasExtra("type")) {
      startType = intent.getStringExtra("type");

      if ("ranking".equals(startType)) {
        switchTab(TAB_RANKING);
      } else if ("me".equals(startType)) {
        switchTab(TAB_ME);
      } else {
        switchTab(TAB_MAIN);
      }
    }

  }

  @Override
  public void showActivities(@Nullable List<? extends OperatingActivityItem> items, int type) {
    // The parent of tab_main is cast to LinearLayout, so the layout must keep that tab directly
    // inside a LinearLayout.
    OperatingActivitiesManager.Companion.showOperatingActivities(this, (LinearLayout) findViewById(R.id.tab_main).getParent(), items, type);
  }

  private void handleNaviToWalkCoin() {
    // Only the value 3 opens the walk-coin page; any other value, or no extra, does nothing.
    if (getIntent().hasExtra("KEY_NAVI_TO_WALKCOIN") && getIntent().getIntExtra("KEY_NAVI_TO_WALKCOIN", -1) == 3) {
      OperatingActivitiesManager.Companion.openUrl(this, WalkCoinsHelper.getPageUrl());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {
    switch (event) {
      case SWITCH_ME:
        switchTab(TAB_ME);
        break;
      case SWITCH_RANKING:
        switchToRankingAndHideDot();
        break;
      case SWITCH_WORKOUT:
        switchTab(TAB_MAIN);
        break;
      case LOGIN_STATE_CHANGED:
        if (!STLoginManager.getInstance().isLoggedIn()) {
          BaseSPHandler.getInstance().putString("TASK_CENTER_CHECK_IN_CACHE", "");
          BaseSPHandler.getInstance().putString("TASK_CENTER_TASK_REWARDS_CACHE", "");
          BaseSPHandler.getInstance().putString("TASK_CENTER_TIME_REWARD_CACHE", "");
          BaseSPHandler.getInstance().putString("TASK_CENTER_FLOWER_STATUS_CACHE", "");
        } else {
          BiuLoginCallback.INSTANCE.notifyLoginSuccess();
        }
        break;
      case SHOW_MAIN_WHITE_SYATUS_BAR:
        View statusBar = findViewById(R.id.view_fake_statusbar);
        if (statusBar != null) {
          statusBar.setVisibility(View.VISIBLE);
          statusBar.bringToFront();
        }
        // 无 break：继续隐藏趋势标签红点
      case WEEKLY_CARD_SHOW:
        findViewById(R.id.tab_point_trends).setVisibility(View.GONE);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onStepEvent(StepEvent event) {
    // Type 2 switches to trends and, when a tag is present, posts a type-3 event with the same tag
    // after the tab is selected. Type 4 only switches to trends. Other types are ignored.
    switch (event.getType()) {
      // For type 1 with the "game" tag, the competition fragment is looked up at the ranking
      // position and reset to its first page.
      case 1:
        switchToRankingAndHideDot();

        if (pageAdapter != null && TextUtils.equals(event.getTag(), "game")) {
          // The slot holds whatever createCompetitionFragment returned, so the instanceof check
          // guards the cast.
          Fragment item = pageAdapter.getItem(TAB_RANKING);
          if (item.isAdded() && !item.isHidden() && item instanceof CompetitionFragment) {
            ((CompetitionFragment) item).resetToFirstPage();
          }
        }

        break;
      case 2:
        switchTab(TAB_TRENDS);

        if (!TextUtils.isEmpty(event.getTag())) {
          StepEvent trendsEvent = new StepEvent();
          trendsEvent.setType(3);
          trendsEvent.setTag(event.getTag());
          EventBus.getDefault().post(trendsEvent);
        }
        break;
      case 4:
        switchTab(TAB_TRENDS);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGoogleFitEvent(GoogleFitEvent event) {
    // A request stores the event and callback, then asks GoogleFitMgr using REQUEST_GOOGLE_FIT;
    // the result returns via onActivityResult to onGoogleFitResult. GoogleFitConnected, including
    // the one onGoogleFitResult posts itself, hides the guide in the report dialog.
    if (event instanceof RequestGoogleFit) {
      pendingRequest = (RequestGoogleFit) event;
      googleFitCallback = MainActivity.this::onGoogleFitResult;
      GoogleFitMgr.INSTANCE.requestGoogleFit(this, REQUEST_GOOGLE_FIT, googleFitCallback, pendingRequest.getFrom());

    } else if (event instanceof GoogleFitConnected) {
      if (dailyReportDg != null) {
        dailyReportDg.setGoogleFitGuideVisible(false);
      }
    }
  }

  private void onGoogleFitResult(boolean success) {
    if (success) {
      EventBus.getDefault().post(GoogleFitConnected.INSTANCE);
      ToastUtils.showToast(R.string.set_successfully);
      STNavigator.syncGoogleFit(this);
    }
    // Cleared on both outcomes, so a later result with the same request code is ignored until a
    // new request arrives.
    googleFitCallback = null;
  }

  private void switchToRankingAndHideDot() {
    switchTab(TAB_RANKING);
    hideRankingDot();
  }

  private void hideRankingDot() {
    // The stored flag keeps initViews from showing the dot on later launches.
    STSettings.getInstance().saveBoolean("has_show_main_ranking_dot", true);
    findViewById(R.id.view_main_ranking_dot).setVisibility(View.GONE);
  }

  @Override
  protected int getTabIndex() {
    // Always TAB_ME (3), whichever tab is current.
    return TAB_ME;
  }

  /**
   * All four pages are created once in the constructor, so getItem always returns the same
   * instances and other code reaches them through the array. destroyItem lets the pager destroy
   * only page 3; the other pages stay attached when off-screen.
   */
  private class MainPageAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 4;
    Fragment[] fragments;

    public MainPageAdapter(Context context, FragmentManager fm) {
      super(fm);
      fragments = new Fragment[PAGE_COUNT];
      // Page 0 uses the same region test as initViews, so the background and the page type agree.
      if (AbTest.isNotLocalRegion()) {
        fragments[0] = new MainOptFragment();
      } else {
        fragments[0] = new MainFragment();
      }
      fragments[1] = new TrendsV2Fragment();
      fragments[2] = CompetitionHelper.Companion.createCompetitionFragment();
      fragments[3] = new MeFragment();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments[position];
    }

    public Fragment[] getFragments() {
      return fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (position == TAB_ME) {
        super.destroyItem(container, position, object);
      }
    }

    @Override
    public int getCount() {
      return PAGE_COUNT;
    }
  }
}
