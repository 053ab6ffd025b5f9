/*
 * Counts today's steps in a sticky foreground service, using the hardware step counter and step
 * detector, or an accelerometer-based listener when neither sensor exists, and derives active time
 * from the gaps between steps. On creation it loads today's stored row on an IO thread, merges it
 * with the server record or Google Fit total, and only then registers sensors and the broadcast
 * receiver. It also starts three daemon timers: periodic save, job heartbeat and Google Fit sync.
 * Step fields are touched by sensor callbacks, Rx callbacks, timer threads and broadcasts; sensor
 * handling, database loads and saves hold mStepCountLock. Intents whose "service_action" extra
 * names an action drive reloads, uploads, pausing, notifications and GPS running hooks.
 */
package step.tracker.pedometer.stepcounter.service.step;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cynoza.service.v2.CompatServiceV2;
import com.cynoza.service.v2.ServiceCompatV2Mgr;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.common.callback.StepUpdateUiCallBack;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.data.dao.http.MainHandler;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.google_fit.GFRecorder;
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr;
import step.tracker.pedometer.stepcounter.notification.NotificationHelper;
import step.tracker.pedometer.stepcounter.notification.StepsStatusNotificationBar;
import step.tracker.pedometer.stepcounter.notification.StepsStatusNotificationBarFactory;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.running.GpsRunningStepHelper;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageDateTimeChange;
import step.tracker.pedometer.stepcounter.service.DataSyncService;
import step.tracker.pedometer.stepcounter.service.JobSchedulerManager;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGamePresenter;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationHelper;
import step.tracker.pedometer.stepcounter.utils.AchievementNotificationHelper;
import step.tracker.pedometer.stepcounter.utils.JobServiceHelper;
import step.tracker.pedometer.stepcounter.utils.SettingUtils;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.utils.WakeLockUtil;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

/**
 * onGetIntent and onGetStartMode override hooks of CompatServiceV2, and onDestroy reports back to
 * ServiceCompatV2Mgr.
 */
public class StepService extends CompatServiceV2 {
    private static final String TAG = "StepService";
    private StepBinder binder = new StepBinder();

    /**
     * Static, so it keeps its value across service recreation in the same process; it is set only
     * to TYPE_STEP_COUNTER or TYPE_ACCELEROMETER, and the screen-on active-time credit runs only
     * for the counter.
     */
    private static int mCurrentSensorType = -1;
    /**
     * False until the first counter event after a baseline exists; that event takes the one-time
     * start path in handleCounterEvent.
     */
    private boolean mCounterStart;
    /**
     * Elapsed-realtime of the last counter event, used to time the gap to the next one.
     */
    private long mLastTraceAccelerometer;
    /**
     * Last raw cumulative value from the step counter; zero or less means no baseline yet, so the
     * next reading only sets it.
     */
    private int mLastStepCount;
    private SensorManager mSensorManager;
    /**
     * Total shown to the user and saved; the other two track what the counter and the detector
     * each account for.
     */
    private volatile int mCurrentStep = 0;
    private volatile int mRealStep = 0;
    private volatile int mDetectorStep = 0;
    /**
     * Set when checkDateChanged fires and cleared by its next call, so two triggers in a row start
     * only one day reload.
     */
    private boolean mIsBoundary = false;
    /**
     * Counter-based total that StepHelper persists as the counter step count, restored on same-day
     * reloads.
     */
    private int mSysStep = 0;
    /**
     * Number of detector events counted today, persisted through StepHelper.
     */
    private int mDetectorSystemStep = 0;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final StepHelper mStepHelper = new StepHelper();
    private boolean mIsHasStepCounter = false;
    private boolean mIsHasStepDetector = false;
    /**
     * Starts at -1 so the first updateUi call always pushes, even with zero steps.
     */
    private int mLastStep = -1;
    private long mActiveTime = 0;
    private float mDistance = 0.0f;
    private float mCalories = 0.0f;
    private int mPlanSteps = 0;
    private boolean mIsPause = false;
    private boolean mScreenOff = false;
    /**
     * Step total when the screen went off, moved up by counter deltas so the screen-on credit only
     * covers uncounted time.
     */
    private int mRealStepCountAtScreenOff = 0;
    private long mLastCompetitionCheckTime = 0;
    private int competitionCount = 0;

    /**
     * 定时存储步数数据
     */
    private Timer mSavePeriodTimer;
    private volatile String mCurrentSystemTime = "";

    /**
     * Milliseconds of active time credited per step when no timing is available. For example,
     * 20 steps gives 20 * 500 = 10000 ms.
     */
    private static final int ACTIVE_MS_PER_STEP = 500;
    /**
     * 10800 * 1000 ms is three hours, used as both first delay and period of the Fit sync timer.
     */
    private static final long TIMED_SYNCHRONIZATION_GOOGLE_FIT_STEP_DATA = 10800 * 1000;

    /**
     * 广播接收时间TIME_TICK, 屏幕状态改变,语言改变等广播
     */
    private BroadcastReceiver mScreenReceiver;

    /**
     * 存储间隔, 默认30秒
     */
    private static int mSavePeriodTimerValue = 30000;
    private StepUpdateUiCallBack mUiCallBack;
    private StepDataAsyncTask mStepDataAsyncTask;
    /**
     * Static, so alarms are initialised once per process even if the service is created again.
     */
    private static boolean mHasInitAlarm;
    private InitForegroundServiceCallback mInitforeGroundCallback;
    private boolean mIsForeGrounded = false;
    /**
     * Fit steps that arrived while paused; subtracted so paused walking never enters mFitSteps.
     */
    private int mFitPauseSteps = 0;
    private int mFitSteps = 0;
    private static final int NOTIFICATION_ID = 20003;

    /**
     * Set by a bound client through StepBinder; updateUi only calls the callback and the watch
     * handler while it is non-null.
     */
    public void setUiCallBack(StepUpdateUiCallBack uiCallBack) {
        this.mUiCallBack = uiCallBack;
    }
    
    public int getCurrentStep() {
        return mCurrentStep;
    }

    public int getPlanSteps() {
        return mPlanSteps;
    }

    public String getActiveTimeText() {
        return StringUtil.formatDurationMillis(mActiveTime);
    }
    public long getActiveTimeMs() {
        return mActiveTime;
    }

    /**
     * Computed the same way as in updateUi, so binder clients and the callback see matching
     * values.
     */
    public float getCalories() {
        return StringUtil.calculateDistance(mCalories, getDistance());
    }

    public float getDistance() {
        return StringUtil.calculateDistanceKm(mDistance, mCurrentStep);
    }

    /**
     * Returned from onBind so an in-process client can reach the service directly and call its
     * getters and setUiCallBack.
     */
    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private TimeFilterStepCountListener mTimeFilterStepCountListener;
    /**
     * Created on the thread that constructs the service; idleRunnable is posted here by detector
     * events.
     */
    Handler handler = new Handler();
    /**
     * Zero means no walk is being timed; detector and accelerometer steps set it and add the gap
     * since the previous step.
     */
    private long walkStartTime = 0;
    private int lastStep = 0;
    private long detectorSensorTimeout = 3 * 1000;
    /**
     * Checks every 3 s whether steps grew; for example 100 at post, 105 three seconds later
     * reposts, still 105 after another 3 s ends the walk so the next step restarts timing without
     * crediting the idle gap.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // 步数无增加
            if (lastStep == mCurrentStep) {
                walkStartTime = 0;
            } else {
                lastStep = mCurrentStep;
                handler.postDelayed(this, detectorSensorTimeout);
            }
        }
    };
    private Object mStepCountLock = new Object();

    /**
     * Order matters: the GPS helper must exist before sensor events call it, preferences must load
     * before the notification shows plan and pause state, and sensors register only from the load
     * listener so counter deltas add to today's loaded total rather than to zero.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bbase.logDebug(TAG, "create stepService...");
        HiUsageRecorder.record("step_service_create");
        gpsRunningHelper = new GpsRunningStepHelper(this);
        loadPreferences();
        updateForegroundNotification();
        loadStepData(() -> reinitSensors());
        scheduleRefreshTimer();
        scheduleJobTimer();
        JobSchedulerManager.Companion.getOrCreate(getApplicationContext()).schedule();
        scheduleSyncTimer();
        // The static flag keeps alarm setup to once per process.
        if (!mHasInitAlarm) {
            mStepHelper.initAlarms(getApplicationContext());
            mHasInitAlarm = true;
        }
        mDataProvider.uploadFriendsInfo();
        WakeLockUtil.acquireWakeLock(getApplicationContext(), StepService.class.getSimpleName());
    }

    private void reinitSensors() {
        registerSensors();
        registerScreenReceiver();
    }

    /**
     * Replaces any previous timer; the daemon task runs at once and then every 10000 ms.
     */
    private void scheduleJobTimer() {
        if (mJobTimer != null) {
            mJobTimer.cancel();
            mJobTimer = null;
        }
        mJobTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                JobServiceHelper.Companion.updateLastElapsedTime();
            }
        };

        mJobTimer.schedule(task, 0, 10000);
    }

    /**
     * Passes a null listener, so periodic Fit syncs never re-register sensors.
     */
    private void scheduleSyncTimer() {
        if (mSyncTimer != null) {
            mSyncTimer.cancel();
            mSyncTimer = null;
        }
        mSyncTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                syncGoogleFit(null);
            }
        };

        mSyncTimer.schedule(task, TIMED_SYNCHRONIZATION_GOOGLE_FIT_STEP_DATA, TIMED_SYNCHRONIZATION_GOOGLE_FIT_STEP_DATA);
    }

    /**
     * 定时存储步数数据
     */
    private void scheduleRefreshTimer() {
        if (mSavePeriodTimer != null) {
            mSavePeriodTimer.cancel();
            mSavePeriodTimer = null;
        }
        mSavePeriodTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                saveStepsAsync();
            }
        };

        mSavePeriodTimer.schedule(task, 0, mSavePeriodTimerValue);
    }

    /**
     * Clears the counter and detector tallies both in memory and in StepHelper, used when a new
     * day is detected.
     */
    public void resetCounters() {
        mSysStep = 0;
        mDetectorSystemStep = 0;
        mStepHelper.resetStepCounts();
    }

    /**
     * 异步查询步数记录
     */
    private void loadStepData(StepInitListener listener) {
        loadStepDataAndNotify(listener, false);
    }

    /**
     * Synchronously restores or resets the counter baseline, then queries today's database row on
     * IO and applies it on the main thread. Either result then goes to the server (logged in and
     * not a time-change reload) or straight to Google Fit; both paths end by calling the listener.
     */
    private void loadStepDataAndNotify(StepInitListener listener, final boolean isFromOnTimeChanged) {
        String currDate = STDbUtils.getTodayDate();
        // 若日期变化或没有当前日期的数据
        if (!mStepHelper.isAnalyzeDate(currDate)) {
            mLastStepCount = 0;
            mStepHelper.setPreSystemStepCount(mLastStepCount);
            mStepHelper.reportStepStatistics(getApplicationContext());
            resetCounters();
            mStepHelper.setSaveAnalyzeDate(currDate);
        } else {
            // Same day: resume from the saved raw counter value and the saved counter and detector
            // totals.
            mLastStepCount = mStepHelper.getPreSystemStepCount();
            mSysStep = mStepHelper.getCounterStepCount();
            mDetectorSystemStep = mStepHelper.getDetectorStepCount();
        }
        mCompositeDisposable.add(Observable.just(currDate)
                .map(new Function<String, StepData>() {
                    @Override
                    public StepData apply(String s) throws Exception {
                        List<StepData> results = STDbUtils.queryStepDataByDay(currDate);
                        if (results != null && results.size() > 0) {
                            return results.get(0);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StepData>() {

                    @Override
                    public void accept(StepData data) throws Exception {
                        synchronized (mStepCountLock) {
                        if (data != null) {
                            mCurrentStep = data.getStep();
                            // The stored active time is in seconds; 600 becomes 600000 ms.
                            mActiveTime = data.getActiveTime() * 1000L;
                            bbase.logDebug(TAG, "StepData:" + data.toString());
                        } else {
                            mCurrentStep = 0;
                            mActiveTime = 0;
                        }
                        // Aligning the screen-off mark keeps the screen-on credit from counting
                        // loaded steps as new walking.
                        mRealStepCountAtScreenOff = mCurrentStep;
                        int currentGlobalStepCount = mStepHelper.getCurrentStepCount();
                        // Keeps the larger of the database row and StepHelper's current count; a
                        // row of 1200 against 1350 in StepHelper yields 1350.
                        if (currentGlobalStepCount > mCurrentStep) {
                            mCurrentStep = currentGlobalStepCount;
                        }
                        mStepHelper.setCurrentStepCount(mCurrentStep);
                        mRealStep = mCurrentStep;
                        mDetectorStep = mCurrentStep;
                        mCurrentSystemTime = currDate;
                        // Fit offsets restart from zero because the Fit total is merged again for
                        // the loaded day.
                        resetFitOffsets();
                        }

                        if (STLoginManager.getInstance().isLoggedIn() && !isFromOnTimeChanged) {
                            loadRemoteSteps(listener);
                        } else {
                            syncGoogleFit(listener);
                        }

                        // Ends any timed walk so the time spent reloading is not credited as
                        // active time.
                        walkStartTime = 0;
                        if (handler != null) {
                            handler.removeCallbacks(idleRunnable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query is handled like an empty result, so the service still
                        // starts from StepHelper's count and still reaches the listener.
                        synchronized (mStepCountLock) {
                        mCurrentStep = 0;
                        mActiveTime = 0;
                        mRealStepCountAtScreenOff = mCurrentStep;
                        int currentGlobalStepCount = mStepHelper.getCurrentStepCount();
                        if (currentGlobalStepCount > mCurrentStep) {
                            mCurrentStep = currentGlobalStepCount;
                        }
                        mStepHelper.setCurrentStepCount(mCurrentStep);
                        mRealStep = mCurrentStep;
                        mDetectorStep = mCurrentStep;
                        mCurrentSystemTime = currDate;
                        resetFitOffsets();
                        }

                        if (STLoginManager.getInstance().isLoggedIn() && !isFromOnTimeChanged) {
                            loadRemoteSteps(listener);
                        } else {
                            syncGoogleFit(listener);
                        }

                        walkStartTime = 0;
                        if (handler != null) {
                            handler.removeCallbacks(idleRunnable);
                        }
                    }
                }));
    }

    /**
     * 刷新步数UI
     */
    @SuppressLint("CheckResult")
    private void refreshStepsFromDb() {
        final String askDate = mCurrentSystemTime;
        Observable.just(askDate)
                .map(new Function<String, List>() {
                    @Override
                    public List apply(String s) throws Exception {
                        return STDbUtils.queryStepDataByDay(askDate);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List data) throws Exception {
                        synchronized (mStepCountLock) {
                        if (data != null && data.size() > 0) {
                            StepData tmpData = (StepData) data.get(0);
                            if (tmpData.getStep() > mCurrentStep &&
                                    TextUtils.equals(askDate, STDbUtils.getTodayDate())) {
                                mCurrentStep = tmpData.getStep();
                                mRealStep = mCurrentStep;
                                mDetectorStep = mCurrentStep;
                                mActiveTime = tmpData.getActiveTime() * 1000L;
                                mRealStepCountAtScreenOff = mCurrentStep;
                                // The accelerometer listener keeps its own running count and must
                                // be moved up too, or its next step would report the lower value.
                                if (mTimeFilterStepCountListener != null)
                                    mTimeFilterStepCountListener.setCurrentStep(mCurrentStep);
                                mStepHelper.setCurrentStepCount(mCurrentStep);
                                updateUi();
                            }
                            }
                        }
                    }
                });
    }

    private StepsStatusNotificationBar mNotificationBar;

    /**
     * Clearing mIsForeGrounded lets the callback call startForeground again; the callback is built
     * once and reused by updateUi and loadPreferences.
     */
    private void updateForegroundNotification() {
        mIsForeGrounded = false;
        if (mNotificationBar == null) {
            mNotificationBar = StepsStatusNotificationBarFactory.getInstance(getApplicationContext());
        }
        if (mInitforeGroundCallback == null) {
            mInitforeGroundCallback = () -> startForegroundNotification();
        }

        mNotificationBar.updateSteps(mCurrentStep, false, mInitforeGroundCallback);
    }

    /**
     * Runs only once a notification exists and the service is not already foreground, so repeated
     * step updates do not repeat startForeground.
     */
    private void startForegroundNotification() {
        if (mNotificationBar.getNotification() != null && !mIsForeGrounded) {
            startForeground(NOTIFICATION_ID, mNotificationBar.getNotification());
            mIsForeGrounded = true;
        }
    }

    /**
     * 初始化广播监听
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        mScreenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    bbase.logDebug(TAG, "screen on --> OFF:" + mRealStepCountAtScreenOff + "CUR:" + mCurrentStep);

                    // Counter events credit their own steps and move the mark up by them, so only
                    // steps that reached the count without active time since the screen went off
                    // are credited here, at 500 ms each. For example, 4000 -> 4300 adds 150000 ms.
                    if (mCurrentSensorType == Sensor.TYPE_STEP_COUNTER && mRealStepCountAtScreenOff < mCurrentStep && mScreenOff) {
                        //add the active time at this period
                        mActiveTime += (mCurrentStep - mRealStepCountAtScreenOff) * ACTIVE_MS_PER_STEP;
                        mRealStepCountAtScreenOff = mCurrentStep;
                    }
                    mScreenOff = false;
                    // Competition data loads at most three times per day and only if 60 s passed
                    // since the last screen-on; the time mark moves on every screen-on, so on at 0
                    // s loads, 30 s skips, 80 s skips, 150 s loads.
                    if (STLoginManager.getInstance().isLoggedIn() && CompetitionHelper.Companion.isCompetitionEnabled()) {
                        if (System.currentTimeMillis() - mLastCompetitionCheckTime >= 60 * 1000 && competitionCount < 3) {
                            mStepGamePresenter.loadGameState();
                            mStepGamePresenter.loadRanking();
                            competitionCount++;
                        }
                        mLastCompetitionCheckTime = System.currentTimeMillis();
                    }
                    // Each screen-on writes the current totals.
                    saveStepsAsync();

                    STSettings.getInstance().saveLong("last_screen_on_time", System.currentTimeMillis());
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    bbase.logDebug(TAG, "screen off --> CUR" + mCurrentStep);
                    // 改为60s一存储
                    mRealStepCountAtScreenOff = mCurrentStep;
                    mScreenOff = true;
                    mSavePeriodTimerValue = 60 * 1000;
                    scheduleRefreshTimer();
                    STSettings.getInstance().saveLong("last_screen_off_time", System.currentTimeMillis());

                    // 30秒一存储
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    bbase.logDebug(TAG, "screen unlock");
                    // Unlocking restores the 30 s save period.
                    mSavePeriodTimerValue = 30 * 1000;
                    scheduleRefreshTimer();

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    bbase.logDebug(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                    saveStepsAsync();
                    // 关机
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    bbase.logDebug(TAG, " receive ACTION_SHUTDOWN");
                    saveStepsAsync();
                } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                    // Saves first so the old day's totals are written under the old date before
                    // checkDateChanged reloads; the check-in and challenge alarms are rescheduled
                    // only when no new day is detected.
                    saveStepsAsync();
                    if (!checkDateChanged()) {
                        mStepHelper.scheduleCheckInAlarm(getApplicationContext());
                        mStepHelper.scheduleChallengeReminder(getApplicationContext());
                    }
                } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                    saveStepsAsync();
                    if (!checkDateChanged()) {
                        mStepHelper.scheduleCheckInAlarm(getApplicationContext());
                        mStepHelper.scheduleChallengeReminder(getApplicationContext());
                    }
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // TIME_TICK arrives each minute, which lets the midnight check run without a
                    // separate timer.
                    checkDateChanged();
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    // Stores the new system language and region in settings.
                    SettingUtils.saveSystemLanguage(context);
                    SettingUtils.saveSystemRegion(context);
                }
            }
        };
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * 异步存储运动记录
     */
    private void saveStepsAsync() {
        synchronized (mStepCountLock) {
        if (mStepDataAsyncTask == null) {
            mStepDataAsyncTask = new StepDataAsyncTask();
        }
        mStepDataAsyncTask.resetSaveData(mCurrentSystemTime, mPlanSteps,
                    mCurrentStep, mCalories, mDistance, mActiveTime);
            mStepDataAsyncTask.persist();
        }
    }

    /**
     * Fires when the clock reads "00:00" or the stored date no longer matches today, unless the
     * previous call fired; Locale.US keeps the formatted digits comparable with the literal.
     */
    private boolean checkDateChanged() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        if (!mIsBoundary && ("00:00".equals((sdf.format(new Date())))
                || !(mCurrentSystemTime.equals(STDbUtils.getTodayDate())))) {
            // The reset for competitionCount lets the screen-on check load competition data again
            // on the new day.
            mIsBoundary = true;
            competitionCount = 0;
            // true skips the server fetch during the day reload; onNewDay runs after the load and
            // Fit merge.
            loadStepDataAndNotify(() -> onNewDay(), true);
            EventBus.getDefault().post(MessageDateTimeChange.NEW_DATE_CHANGE);
            return true;
        } else {
            // A call that does not fire clears the flag, so a later mismatch can fire again.
            mIsBoundary = false;
            return false;
        }

    }

    /**
     * Runs as the load listener, so mCurrentStep already holds the new day's total when it is
     * stored.
     */
    private void onNewDay() {
        SharePreUtils.getInstance().putInt("level_app_steps", mCurrentStep);
        //clear previous achievement data
        new Thread(() -> clearAchievements()).start();

        DataSyncService.startCalculateAchievement(bbase.getApplication());
    }

    private static void clearAchievements() {
        DbHelper.getInstance().deleteAll(TodayAchievementShow.class);
    }

    /**
     * The accelerometer listener is released only when both step sensors are absent, mirroring the
     * fallback in registerStepSensors; nulling the manager makes registerSensors fetch it again.
     */
    private void unregisterSensors() {
        if (mSensorManager != null) {
            Sensor countSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (detectorSensor != null)
                mSensorManager.unregisterListener(mStepDetectorEventListener);
            if (countSensor != null)
                mSensorManager.unregisterListener(mCountEventListener);
            if (countSensor == null && detectorSensor == null && mTimeFilterStepCountListener != null) {
                mTimeFilterStepCountListener.release();
                mSensorManager.unregisterListener(mTimeFilterStepCountListener.getSensorEventListener());
            }
            mSensorManager = null;
        }
    }

    /**
     * 根据android版本注册传感器
     */
    private void registerSensors() {
        unregisterSensors();
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 19) {
            registerStepSensors();
        } else {
            registerAccelerometer();
        }
    }

    /**
     * The counter uses normal delay and the detector the fastest rate; the accelerometer is used
     * only when neither step sensor is found.
     */
    private void registerStepSensors() {
        //android4.4以后可以使用计步传感器
        Sensor stepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepDetectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (stepCounterSensor != null || stepDetectorSensor != null) {
            if (stepCounterSensor != null) {
                bbase.logDebug(TAG, "Sensor.TYPE_STEP_COUNTER");
                mIsHasStepCounter = true;
                mCurrentSensorType = Sensor.TYPE_STEP_COUNTER;
                mSensorManager.registerListener(mCountEventListener, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (stepDetectorSensor != null) {
                mIsHasStepDetector = true;
                bbase.logDebug(TAG, "Sensor.TYPE_STEP_DETECTOR");
                mSensorManager.registerListener(mStepDetectorEventListener, stepDetectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }

        if (!mIsHasStepCounter && !mIsHasStepDetector) {
            registerAccelerometer();
        }
        bbase.logDebug(TAG, "Count sensor not available!");
    }

    /**
     * The listener is seeded with mCurrentStep so its count continues from today's total.
     */
    private void registerAccelerometer() {
        bbase.logDebug(TAG, "use accelerometer sensor");
        // 使用加速度传感器模拟步数
        mTimeFilterStepCountListener = new TimeFilterStepCountListener();
        mTimeFilterStepCountListener.setCurrentStep(mCurrentStep);
        Sensor acceleration = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mCurrentSensorType = Sensor.TYPE_ACCELEROMETER;
        boolean success = mSensorManager.registerListener(mTimeFilterStepCountListener.getSensorEventListener(), acceleration, SensorManager.SENSOR_DELAY_UI);
        mTimeFilterStepCountListener.setOnStepValueChangedListener(new StepValueChangedListener() {

            @Override
            public void onStepValueChanged(int step) {
                if (mIsPause) {
                    return;
                }
                mCurrentStep = step;
                if (walkStartTime != 0) {
                    long diff = System.currentTimeMillis() - walkStartTime;
                    if (diff > 0)
                        mActiveTime += diff;
                    walkStartTime = System.currentTimeMillis();
                }
                mStepHelper.setCurrentStepCount(mCurrentStep);
                bbase.logVerbose("stepservice", "addBasePedometerListener updateUI : " + mCurrentStep);
                updateUi();
            }

            @Override
            public void onStepsReset() {
                bbase.logDebug(TAG, "start walk");
                walkStartTime = System.currentTimeMillis();
            }

            @Override
            public void onStepsStopped() {
                bbase.logDebug(TAG, "end walk");
                walkStartTime = 0;
            }
        });

        if (success) {
            bbase.logDebug(TAG, "accelerometer sensor is available");
        } else {
            bbase.logDebug(TAG, "accelerometer sensor is not available");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        bbase.logDebug(TAG, "bind stepService...");
        return binder;
    }

    @Override
    public void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        String action = "";
        if (intent != null) {
            if (intent.getStringExtra("service_action") != null) {
                action = intent.getStringExtra("service_action");
            }
            bbase.logDebug(TAG, " stepService onGetIntent... " + action);
            switch (action) {
                case "step.tracker.pedometer.stepcounter.action_fetch_step_date": {
                    loadStepDataAndNotify(()->doNothing(), false);
                    break;
                }
                case "action_update_step_data": {
                    refreshStepsFromDb();
                    break;
                }
                case "action_upload_data_callback": {
                    uploadStepData(true);
                    break;
                }
                case "action_upload_data": {
                    uploadData();
                    break;
                }
                case "action_upload_friendsinfo": {
                    mDataProvider.uploadFriendsInfo();
                    break;
                }
                case "action_reset_data": {
                    loadPreferences();
                    updateUi();
                    break;
                }
                case "action_pause_step_count": {
                    // The pause flag is persisted so a recreated service reads it in
                    // loadPreferences; the Fit sync lets the pause offset track the change.
                    SharePreUtils.getInstance().putBoolean("pause_step_count", true);
                    mIsPause = true;
                    syncGoogleFit(null);
                    break;
                }
                case "action_restart_step_count": {
                    SharePreUtils.getInstance().putBoolean("pause_step_count", false);
                    mIsPause = false;
                    syncGoogleFit(null);
                    break;
                }
                case "action_open_notification": {
                    if (mNotificationBar != null)
                        mNotificationBar.enableStepsNotification();
                    updateForegroundNotification();
                    break;
                }
                case "action_close_notification": {
                    // stopForeground(true) also removes the notification.
                    stopForeground(true);
                    if (mNotificationBar != null)
                        mNotificationBar.disableStepsNotification();
                    break;
                }
                case "action_close_walk_earn_coins_noti":{
                    if (mNotificationBar != null)
                        mNotificationBar.cancelSecondaryNotification();
                    break;
                }
                case "action_sync_google_fit":{
                    syncGoogleFit(null);
                    break;
                }
                // GPS running actions only forward to the helper created in onCreate.
                case "action_gps_running_start":{
                    if(gpsRunningHelper != null){
                        gpsRunningHelper.registerSensorIfNeeded(this);
                    }
                    break;
                }
                case "action_gps_running_stop":{
                    if(gpsRunningHelper != null){
                        gpsRunningHelper.reset(this);
                    }
                    break;
                }
                case "action_gps_running_pause":{
                    if(gpsRunningHelper != null){
                        gpsRunningHelper.resetSensorBaseline();
                    }
                    break;
                }
            }
        }
    }

    private GpsRunningStepHelper gpsRunningHelper;

    private void uploadData() {
        uploadStepData(false);
    }

    private void uploadStepData(boolean checkExpire) {
        mDataProvider.uploadStepData(mCalories, mDistance, checkExpire);
    }

    /**
     * Counter handling runs under mStepCountLock against loads and saves.
     */
    SensorEventListener mCountEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            bbase.logDebug(TAG, "onSensorChanged");
            synchronized (mStepCountLock) {
            if (event == null || event.sensor == null) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                bbase.logVerbose(TAG, "counterEventListener-before:" + mCurrentStep);
                handleCounterEvent(event);
                bbase.logVerbose(TAG, "counterEventListener-after:" + mCurrentStep);
            }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    SensorEventListener mStepDetectorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event != null && event.sensor != null) {
            synchronized (mStepCountLock) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                bbase.logVerbose(TAG, "detectorEventListener-before:" + mCurrentStep);
                handleDetectorEvent(event);
                bbase.logVerbose(TAG, "detectorEventListener-after:" + mCurrentStep);
            }
            }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private long lastElapsedTime;

    @Override
    public int onGetStartMode(Intent intent) {
        return START_STICKY;
    }

    /**
     * 优先使用Step Counter传感器上报的系统步数
     * 仅在未上报系统步数时才依靠自行累计的系统步数
     *
     * @param event
     */
    private void handleCounterEvent(SensorEvent event) {
        recordEvent("Counter");
        if(gpsRunningHelper != null){
            gpsRunningHelper.handleStepEvent(event);
        }
        if (event == null || event.values == null || event.values.length <= 0) {
            return;
        }
        int systemStep = (int) event.values[0];
        if (mIsPause) {
            mLastStepCount = systemStep;
            mStepHelper.setPreSystemStepCount(mLastStepCount);
            return;
        } else if (mLastStepCount <= 0) {
            mLastStepCount = systemStep;
            mLastTraceAccelerometer = SystemClock.elapsedRealtime();
            mStepHelper.setPreSystemStepCount(mLastStepCount);
            return;
        }
        if (!mCounterStart) {
            //初始化状态
            mCounterStart = true;
            // When the detector last drove the count and a detector exists, the counter total
            // resumes from its own saved value rather than from the loaded display total.
            if (!mStepHelper.isUsePreSystemStepCount() && mIsHasStepDetector) {
                mRealStep = mSysStep;
            }

            if (systemStep < mLastStepCount) {
                mLastStepCount = systemStep;
                return;
            }

            // Start-path steps are credited at 500 ms each; 5000 to 5012 adds 12 steps and 6000
            // ms.
            int systemStepCounted = systemStep - mLastStepCount;
            mRealStep += systemStepCounted;
            mActiveTime += systemStepCounted * ACTIVE_MS_PER_STEP;
            mRealStepCountAtScreenOff += systemStepCounted;
            mLastTraceAccelerometer = SystemClock.elapsedRealtime();

            mLastStepCount = systemStep;
            mCurrentStep = mRealStep;
            mSysStep = mRealStep;

            mStepHelper.setCurrentStepCount(mCurrentStep);
            mStepHelper.setCounterStepCount(mRealStep);
            bbase.logVerbose("stepservice", "Counter Step updateUI : " + mCurrentStep);

            updateUi();
            mStepHelper.setPreSystemStepCount(mLastStepCount);
            return;
        }

        int deltaSteps = systemStep - mLastStepCount;
        // everytime when counter change, recalculate the time spent
        //判断时间差，每两步统计间隔都小于计步器最长延时时，才统计时间
        int counterDelay = 1000 * 30;
        if (deltaSteps > 0) { // Counter step number is correct

            if (mLastTraceAccelerometer <= 0) {
                mLastTraceAccelerometer = SystemClock.elapsedRealtime();
            }

            // calculate the time spent
            long deltaRealtime = SystemClock.elapsedRealtime() - mLastTraceAccelerometer;
            if (deltaRealtime < counterDelay && deltaRealtime > 0) {
                mActiveTime += deltaRealtime;
            } else {
                mActiveTime += deltaSteps * ACTIVE_MS_PER_STEP;
            }
            mRealStepCountAtScreenOff += deltaSteps;

            mRealStep += deltaSteps;
            mCurrentStep = mRealStep;
            // The detector tally is pulled to the counter total, so it must get ahead again before
            // it leads the display.
            mDetectorStep = mRealStep;
            mSysStep = mRealStep;

            mStepHelper.setCurrentStepCount(mCurrentStep);
            mStepHelper.setCounterStepCount(mRealStep);
            bbase.logVerbose("stepservice", "Counter Step updateUI : " + mCurrentStep);
            updateUi();
        }

        // The baseline and timestamp move even when the delta is zero or negative, so a rebooted
        // counter starts counting from its new value.
        mLastTraceAccelerometer = SystemClock.elapsedRealtime();
        mLastStepCount = systemStep;
        mStepHelper.setPreSystemStepCount(mLastStepCount);
        mStepHelper.setUsePreSystemStepCount(true);
    }

    private void recordEvent(final String counterPrefix) {
        SystemClock.elapsedRealtime();
        long last = lastElapsedTime;
    }

    /**
     * 处理Step Detector传感器上报的单步事件
     *
     * @param event
     */
    private void handleDetectorEvent(SensorEvent event) {
        if(gpsRunningHelper != null){
            gpsRunningHelper.handleCounterEvent(event);
        }

        if (event == null || event.values == null || event.values.length <= 0) {
            return;
        }
        double retrieved = event.values[0];
        if (retrieved < 1.0) {
            return;
        }
        if (mIsPause) {
            return;
        }

        if (walkStartTime == 0) {
            walkStartTime = System.currentTimeMillis();
            lastStep = mCurrentStep;
            handler.postDelayed(idleRunnable, detectorSensorTimeout);
        } else {
            long diff = System.currentTimeMillis() - walkStartTime;
            if (diff > 0 && diff < detectorSensorTimeout)
                mActiveTime += diff;
            walkStartTime = System.currentTimeMillis();
        }
        if (retrieved == 1) {
            // With a counter present the detector leads the display only when at least two steps
            // ahead of it: with both at 1000, the first event makes 1001 and shows nothing, the
            // second makes 1002 and shows it.
            if (mIsHasStepCounter) {
                mDetectorStep += 1;
                if (mDetectorStep > mRealStep + 1) {

                    mCurrentStep = mDetectorStep;
                    // Clearing this flag tells the next counter start path to resume from the
                    // saved counter total.
                    mStepHelper.setUsePreSystemStepCount(false);
                    bbase.logVerbose("stepservice", "Detector step updateUI : " + mCurrentStep);
                    updateUi();
                    mStepHelper.setCurrentStepCount(mCurrentStep);
                    recordEvent("Detector");
                }
            } else {
                // Without a counter, each detector event adds one step directly.
                mCurrentStep += 1;
                bbase.logVerbose("stepservice", "Detector step updateUI : " + mCurrentStep);
                updateUi();
                mStepHelper.setCurrentStepCount(mCurrentStep);
            }

            mDetectorSystemStep += 1;
            mStepHelper.setDetectorStepCount(mDetectorSystemStep);
        }
    }



    /**
     * 刷新UI
     */
    public void updateUi() {
        bbase.logVerbose("stepservice", "updateUI init lastUIStep: " + mLastStep);
        bbase.logVerbose("stepservice", "updateUI init:current Step: " + mCurrentStep);
        if (mLastStep != mCurrentStep) {
            float calories = StringUtil.calculateDistance(mCalories, getDistance());
            float distance = StringUtil.calculateDistanceKm(mDistance, mCurrentStep);

            if (mActiveTime == 0 && mCurrentStep > 0) {
                mActiveTime = mCurrentStep * ACTIVE_MS_PER_STEP;
            }
            String timeSpent = StringUtil.formatDurationMillis(mActiveTime);
            if (mUiCallBack != null) {
                mUiCallBack.updateUi(mCurrentStep, calories, distance, timeSpent, mPlanSteps, mActiveTime);
                // The watch handler is notified only while a UI callback is set.
                StepDataSyncWatchHandler.getInstance().notifyUi(mCurrentStep, calories, distance, timeSpent, mPlanSteps, mActiveTime);
            }

            if (mNotificationBar != null) {
                bbase.logVerbose("stepservice", "updateUI checkAndShowNotify: " + mCurrentStep);
                mNotificationBar.updateSteps(mCurrentStep, false, mInitforeGroundCallback);
            }

            // The goal notification is skipped when AbTest reports overseas.
            if(!AbTest.isOverseas()) {
                if (StepGameNotificationHelper.shouldShowTodayGoalNotification(mCurrentStep)) {
                    NotificationHelper.showStepGameCompletedNotification(getApplicationContext());
                }
            }

            achievementHelper.checkAchievements(mCurrentStep );
        }

        mLastStep = mCurrentStep;

    }

    @Override
    public boolean onUnbind(Intent intent) {
        bbase.logDebug(TAG, "unbind stepService...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        bbase.logDebug(TAG, "destroy stepService...");

        if (mSavePeriodTimer != null) {
            mSavePeriodTimer.cancel();
            mSavePeriodTimer = null;
        }

        if (mJobTimer != null) {
            mJobTimer.cancel();
            mJobTimer = null;
        }

        if (mSyncTimer != null) {
            mSyncTimer.cancel();
            mSyncTimer = null;
        }

        try {
            unregisterSensors();
            unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mNotificationBar != null) {
            mNotificationBar.cancelStepNotification();
            mInitforeGroundCallback = null;
        }
        stopForeground(true);

        // unsubscribe all rxjava task
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }

        ServiceCompatV2Mgr.getInstance().onServiceDestroy(this, StepService.class);
        super.onDestroy();
    }

    /**
     * Initialised during construction, before onCreate uses mDataProvider.
     */
    private final StepGamePresenter mStepGamePresenter = new StepGamePresenter();
    private final StepDataProvider mDataProvider = new StepDataProvider();
    private final AchievementNotificationHelper achievementHelper = new AchievementNotificationHelper();

    /**
     * Loading user's setting
     */
    private void loadPreferences() {
        mPlanSteps = SharePreUtils.getInstance().getInt("default_plan_step", 2000);
        mIsPause = SharePreUtils.getInstance().getBoolean("pause_step_count", false);
        if (mNotificationBar != null) {
            mNotificationBar.refreshSteps(mCurrentStep, true, mInitforeGroundCallback);
        }
        mDataProvider.fetchStature((distance, calories) -> setDistanceAndCalories(distance, calories));
    }

    private void setDistanceAndCalories(float distance, float calories) {
        mDistance = distance;
        mCalories = calories;
    }

    /**
     * The date is captured so a reply for a day that has since ended is ignored.
     */
    private void loadRemoteSteps(StepInitListener listener) {
        final String currDate = mCurrentSystemTime;
        mDataProvider.requestStepData(mCurrentSystemTime, stepsRecordBean -> onRemoteSteps(currDate, listener, stepsRecordBean));
    }

    /**
     * A server record replaces local values only when larger and still for today; the fetch date
     * is saved and the Fit sync runs with the listener even when no record came back.
     */
    private void onRemoteSteps(String currDate, StepInitListener listener, StepsRecordBean stepsRecordBean) {
        if (stepsRecordBean != null) {
            // 非当天的数据不修改步数
            if (stepsRecordBean.getSteps() > mCurrentStep && TextUtils.equals(STDbUtils.getTodayDate(), currDate)) {
                mCurrentStep = stepsRecordBean.getSteps();
                mRealStep = mCurrentStep;
                mDetectorStep = mCurrentStep;
                mActiveTime = stepsRecordBean.getDuration() * 1000;
                mRealStepCountAtScreenOff = mCurrentStep;
                mStepHelper.setCurrentStepCount(mCurrentStep);
                saveStepsAsync();
            }
        }
        mStepHelper.saveFetchStepDataLastDate();
        syncGoogleFit(listener);
    }

    private Timer mJobTimer;
    private Timer mSyncTimer;

    private void syncGoogleFit(StepInitListener listener) {
        final String currDate = mCurrentSystemTime;
        GoogleFitMgr.INSTANCE.readGoogleFitSteps(this, (GoogleFitMgr.GoogleFitStepCallback) steps -> onGoogleFitSteps(currDate, listener, steps));
    }

    /**
     * Replies for a day that is no longer today are dropped, and then the listener is not called.
     * A value of -1 leaves the offsets unchanged. While paused the offset absorbs new Fit steps:
     * Fit 1000 gives 1000; paused at 1200 gives offset 200 and still 1000; resumed at 1500 gives
     * 1300.
     */
    private void onGoogleFitSteps(String currDate, StepInitListener listener, int steps) {
        if (!TextUtils.equals(currDate, STDbUtils.getTodayDate())) {
            return;
        }
        if(steps != -1){
            if (mIsPause) {
                mFitPauseSteps += steps - mFitPauseSteps - mFitSteps;
            }
            mFitSteps = steps - mFitPauseSteps;
        }

        GFRecorder.INSTANCE.recordSync(steps, mFitPauseSteps, mFitSteps,
                mCurrentStep, mIsPause);

        /**
         * gf有数据直接认为是gf提供的数据
         * 当当前步数比gf小
         * 当传感器步数提供源都没有才使用gf的步数
         */
        if ((mFitSteps > 0 && mCurrentStep == 0) || (mFitSteps > mCurrentStep &&
                !hasSensorStepSource())) {
            mActiveTime += (mFitSteps - mCurrentStep) * ACTIVE_MS_PER_STEP;
            mCurrentStep = mFitSteps;
            mRealStep = mCurrentStep;
            mDetectorStep = mCurrentStep;
            mRealStepCountAtScreenOff = mCurrentStep;
            mStepHelper.setCurrentStepCount(mCurrentStep);
            saveStepsAsync();
        }
        // Keeps the accelerometer listener's own count in line with any adopted Fit total.
        if (mTimeFilterStepCountListener != null) {
            mTimeFilterStepCountListener.setCurrentStep(mCurrentStep);
        }
        if (listener != null) {
            listener.init();
        }
        // updateUi is posted through MainHandler rather than called directly from the Fit
        // callback.
        MainHandler.getInstance().post(this::updateUi);
    }

    private void resetFitOffsets() {
        mFitPauseSteps = 0;
        mFitSteps = 0;
    }

    /**
     * True once either step sensor registered; the flags are set in registerStepSensors and never
     * cleared.
     */
    private boolean hasSensorStepSource() {
        return mIsHasStepCounter || mIsHasStepDetector;
    }

    /**
     * Used as the listener for the fetch action, where nothing must follow the reload.
     */
    private static void doNothing() {

    }
}
