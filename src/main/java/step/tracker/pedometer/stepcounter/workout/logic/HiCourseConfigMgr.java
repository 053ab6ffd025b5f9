package step.tracker.pedometer.stepcounter.workout.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.downloader.PRDownloader;
import com.downloader.listener.OnDownloadResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.workout.bean.GeneralProductConfig;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseConfig;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.callback.SMSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.http.ICourseConfigBiz;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;
import step.tracker.pedometer.stepcounter.workout.util.SMHttpHelper;

/**
 * 负责从远端拉取配置，同时负责缓存应用语言的资源文件
 */
public class HiCourseConfigMgr {

    private static final String TAG_COURSE_CONFIG = "tag_course_config";
    private static final String KEY_CONFIG_VERSION = "update_course_config_version";
    private static final String KEY_FIRST_PULL = "is_first_pull_config";

    private boolean loading;

    private List<SMSimpleLoadCallback> loadCallbacks = new ArrayList<>();
    private ICourseConfigBiz courseConfigBiz;
    private IConfigCourseDbDao courseConfigDao;

    private CHandler handler;

    private long requestStartTime;

    /**
     * Lazily created on first access through the holder class, so the single instance is built
     * once without explicit locking.
     */
    public static HiCourseConfigMgr getInstance() {
        return Holder.instance;
    }

    public HiCourseConfigMgr() {
        courseConfigBiz = SMBusinessFactory.createCourseConfigBiz();
        courseConfigDao = SMDbDaoFactory.createConfigCourseDao();
        handler = new CHandler();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load that may wait up to three times, one second apart, for a token before
     * requesting anyway.
     */
    public void loadConfig() {
        scheduleLoad(3);
    }

    /**
     * 拉取服务端配置，token 为空时延时重试
     */
    public void scheduleLoad(int retry) {
        if (retry < 0) {
            retry = 0;
        }
        // Taken here rather than at the actual request, so the first-pull duration also covers the
        // token wait.
        requestStartTime = System.currentTimeMillis();
        SMHttpHelper.init();
        handler.removeMessages(CHandler.MSG_LOAD_COURSE_REMOTE);
        Message message = Message.obtain(handler, CHandler.MSG_LOAD_COURSE_REMOTE);
        message.arg1 = retry;
        handler.sendMessage(message);
    }

    public void loadConfigRemoteInner() {
        // Only one request runs at a time. The flag is cleared only in deliverLanguageResult, so
        // every path must end there or later loads are skipped for good.
        if (loading) {
            bbase.c(TAG_COURSE_CONFIG, "loadConfigRemoteInner: isLoading , skip ");
            return;
        }
        loading = true;
        if (NetworkUtil.isNetworkAvailable(bbase.g())) {
            bbase.c(TAG_COURSE_CONFIG, "start loadConfigRemote: ");
            courseConfigBiz.loadGeneralProductConfig(new SMLoadCallback<GeneralProductConfig>() {
                @Override
                public void onLoaded(GeneralProductConfig generalProductConfig) {
                    Log.i(TAG_COURSE_CONFIG, " loadConfigRemote: onSuccess ");
                    // Converting and saving run off the handler thread on the shared pool. The
                    // result is delivered from that worker or from a download callback.
                    HiThreadPoolProxy.getPool().submit(new SaveConfigRunnable(generalProductConfig));
                }

                @Override
                public void onError(SMException exception) {
                    Log.e(TAG_COURSE_CONFIG, " loadConfigRemote: failed ");
                    deliverLanguageResult(false);
                }
            });
        } else {
            Log.e(TAG_COURSE_CONFIG, "loadConfigRemoteInner: no network , failed ");
            deliverLanguageResult(false);
        }
    }

    public void cancelPendingLoads() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports success without downloading when the provider says no file is needed or the file
     * already exists in the language directory.
     */
    private void downloadLanguageResource(String url, String language) {
        String fileName = WorkoutResourceDownloadHelper.buildLanguageFileName(url, language);
        if (!WorkoutLanguageProvider.getInstance().isDownloadRequired(fileName)) {
            //回调通知成功，此时不缓存语言文件
            deliverLanguageResult(true);
            return;
        }

        String dirPath = WorkoutResourceDownloadHelper.getLanguageDir();
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            deliverLanguageResult(true);
        } else {
            PRDownloader.download(url, dirPath, fileName)
                    .build().start(new OnDownloadResultListener() {
                // Completion of the download counts as success. An error reports failure. Progress
                // is ignored.
                @Override
                public void onComplete(int progress) {
                    deliverLanguageResult(true);
                }

                @Override
                public void onError(int progress, com.downloader.Error error) {
                    deliverLanguageResult(false);
                }

                @Override
                public void onResume(int i) {

                }
            });
        }
    }

    /**
     * Callbacks are only stored here. Nothing in this class invokes them, and the list is not
     * synchronized.
     */
    public void addLoadCallback(SMSimpleLoadCallback callback) {
        loadCallbacks.add(callback);
    }

    public void removeLoadCallback(SMSimpleLoadCallback callback) {
        loadCallbacks.remove(callback);
    }

    /**
     * Ends a load. It clears the loading flag, refreshes the course cache, and records the
     * first-ever pull once, with its duration in whole seconds, e.g. 2500 ms gives 2.
     */
    private void deliverLanguageResult(boolean success) {
        bbase.c(TAG_COURSE_CONFIG, "deliverLanguageResult: " + success);
        loading = false;
        if (success) {
            bbase.u().a("course_config_pull_success");
            HiCourseCache.getInstance().refreshExternal(true);
        } else {
            bbase.u().a("course_config_pull_failed");
            HiCourseCache.getInstance().notifyRefresh();
        }
        boolean isFirstPull = SMSpCacheUtil.getInstance().getBoolean(KEY_FIRST_PULL, true);
        if (isFirstPull) {
            Map<String, Object> statMap = new HashMap<>();
            statMap.put("success", success);
            statMap.put("duration", (System.currentTimeMillis() - requestStartTime) / 1000);
            HiUsageRecorder.record("config_first_load", statMap);
            SMSpCacheUtil.getInstance().setBoolean(KEY_FIRST_PULL, false);
        }
    }

    private static class Holder {
        private static HiCourseConfigMgr instance = new HiCourseConfigMgr();
    }

    /**
     * Runs on the looper of the thread that created the singleton. While retries remain and the
     * token is empty, it re-posts itself after 1000 ms with one fewer retry, e.g. 3 gives at most
     * three waits.
     */
    private static class CHandler extends Handler {
        public static final int MSG_LOAD_COURSE_REMOTE = 101;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_COURSE_REMOTE) {
                // Drops duplicates so that one pending message at most leads to a request.
                removeMessages(MSG_LOAD_COURSE_REMOTE);
                int retry = msg.arg1;
                Log.i(TAG_COURSE_CONFIG, "handleMessage: MSG_LOAD_COURSE_REMOTE , " + retry);
                if (retry > 0 && TextUtils.isEmpty(TokenProvider.a(bbase.g()))) {
                    Message message = Message.obtain(this, MSG_LOAD_COURSE_REMOTE);
                    message.arg1 = retry - 1;
                    sendMessageDelayed(message, 1000);
                } else {
                    HiCourseConfigMgr.getInstance().loadConfigRemoteInner();
                }
            }
        }
    }

    private class SaveConfigRunnable implements Runnable {
        HiCourseConfig courseConfig;
        GeneralProductConfig remoteConfig;
        public SaveConfigRunnable(HiCourseConfig courseConfig) {
            this.courseConfig = courseConfig;
        }

        public SaveConfigRunnable(GeneralProductConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void run() {
            bbase.c(TAG_COURSE_CONFIG, "SaveConfigRunnable start: ");
            // A ready course config takes precedence. Otherwise it is converted from the remote
            // product config.
            if (this.courseConfig == null && this.remoteConfig != null) {
                this.courseConfig = courseConfigBiz.toCourseConfig(remoteConfig);
            }
            if (courseConfig == null || !courseConfig.isValid()) {
                deliverLanguageResult(false);
                return;
            }

            String currentVersion = SMSpCacheUtil.getInstance().getString(KEY_CONFIG_VERSION, "");
            String remoteVersion = courseConfig.getVersion();
            // Saves when no version is stored, when the versions differ, or when the biz reports
            // the config as not expired.
            boolean requireUpdated = TextUtils.isEmpty(currentVersion)
                    || !TextUtils.equals(currentVersion, remoteVersion)
                    || !courseConfigBiz.isConfigExpired();
            if (requireUpdated) {
                bbase.c(TAG_COURSE_CONFIG, "patchSaveCourseConfigCache: " + courseConfig.getVersion());
                courseConfigBiz.saveCourseConfig(this.courseConfig);
            }

            JSONObject translation =this. courseConfig.getTranslations();
            if (translation != null) {
                // The full translation map is stored before picking the entry for the current
                // language. An empty or missing entry counts as failure.
                WorkoutLanguageProvider.getInstance().setTranslations(translation.toString());
                String currentLanguage = WorkoutLanguageProvider.getInstance().getCurrentLanguage();
                String remoteLanguage = translation.optString(currentLanguage);
                if (!TextUtils.isEmpty(remoteLanguage)) {//服务器中存在该语言的翻译文件，查看本地是否存在
                    downloadLanguageResource(remoteLanguage, currentLanguage);
                } else {//服务器中没有该语言的翻译文件
                    deliverLanguageResult(false);
                }
            } else {//没有翻译
                deliverLanguageResult(false);
            }
        }
    }
}
