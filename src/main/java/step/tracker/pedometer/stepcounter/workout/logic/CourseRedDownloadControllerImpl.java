package step.tracker.pedometer.stepcounter.workout.logic;

import com.daltedex.business.bbase;
import com.downloader.DownloadWatcher;
import com.downloader.PRDownloader;
import com.downloader.listener.OnDownloadResultListener;
import com.downloader.request.DownloadRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import step.tracker.pedometer.stepcounter.workout.bean.DownloadSource;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseActionDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigSubCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.mvpcore.SMBasePresenter;

/**
 * Controller for fetching the media files of one exercise. Sources are keyed by download id, and
 * only ids that are still pending are acted on when a download result comes back.
 */
public class CourseRedDownloadControllerImpl extends SMBasePresenter implements ICourseResDownloadContract.IController {
    private static final String TAG = "CourseRedDownloadControllerImpl";
    private IConfigCourseDbDao courseDbDao;
    private IConfigSubCourseDbDao subCourseDbDao;
    private IConfigCourseActionDbDao courseActionDbDao;
    private ICourseResDownloadContract.IView view;
    private ExerciseExt exercise;
    private long startTime;
    /**
     * Each download id maps to one source, and the first source seen for an id wins.
     */
    private Map<Integer, DownloadSource> sources = new HashMap<>();
    private Set<Integer> sourceIds = new HashSet<>();
    /**
     * Ids started by the current batch that have not yet reported success or error. The batch ends
     * when this becomes empty.
     */
    private Set<Integer> pendingIds = new HashSet<>();
    private boolean listenerRegistered;

    public CourseRedDownloadControllerImpl(ICourseResDownloadContract.IView view) {
        this.view = view;
    }

    @Override
    public void attach() {
        courseDbDao = SMDbDaoFactory.createConfigCourseDao();
        subCourseDbDao = SMDbDaoFactory.createConfigSubCourseDao();
        courseActionDbDao = SMDbDaoFactory.createConfigCourseActionDao();
        // Registration is guarded by a flag, so calling attach twice does not add the listener
        // twice.
        registerDownloadListener();
    }

    @Override
    public void detach() {
        // The listener is removed before the state is cleared. Results that arrive in between are
        // also dropped, because shouldHandle checks isDetached.
        super.detach();
        unregisterDownloadListener();
        resetState();
    }

    @Override
    public void setExercise(ExerciseExt exercise) {
        // Clears pending ids from any earlier exercise, so results for them are ignored from here
        // on.
        resetState();
        this.exercise = exercise;
        loadDownloadSources();
    }

    @Override
    public ExerciseExt getExercise() {
        return exercise;
    }

    private void registerDownloadListener() {
        if (listenerRegistered) {
            return;
        }
        DownloadWatcher.getInstance().addGlobalListener(downloadListener);
        listenerRegistered = true;
    }

    private void unregisterDownloadListener() {
        if (!listenerRegistered) {
            return;
        }
        DownloadWatcher.getInstance().removeGlobalListener(downloadListener);
        listenerRegistered = false;
    }

    // Stops tracking the pending downloads; their results are ignored afterwards
    @Override
    public void cancelDownload() {
        // The downloads are not stopped. With the set empty, every later result fails
        // shouldHandle, so no progress or final result is reported.
        pendingIds.clear();
    }

    private void resetState() {
        sources.clear();
        sourceIds.clear();
        pendingIds.clear();
        exercise = null;
    }

    /**
     * Gathers the action sources first and then the default music sources, skipping ids already
     * present. This needs a non-null exercise.
     */
    private void loadDownloadSources() {
        sources.clear();
        sourceIds.clear();
        List<HiCourseAction> courseActions = exercise.getActionList();
        if (courseActions != null) {
            for (HiCourseAction action : courseActions) {
                DownloadSource source = action.transferDownloadSource();
                int id = source.getDownloadId();
                // If two actions share a download id, only the first source is kept, so each file
                // is fetched once.
                if (!sourceIds.contains(id)) {
                    sourceIds.add(id);
                    sources.put(id, source);
                }
            }
        }
        List<DownloadSource> musicSources = WorkoutResourceDownloadHelper.createDefaultMusicSources();
        if (musicSources != null) {
            for (DownloadSource source : musicSources) {
                int id = source.getDownloadId();
                if (!sourceIds.contains(id)) {
                    sourceIds.add(id);
                    sources.put(id, source);
                }
            }
        }
    }

    @Override
    public int getDownloadState() {
        // Returns the number of distinct sources rather than a state code. It is 0 before
        // setExercise or after reset.
        return sources.size();
    }

    @Override
    public boolean isDownloaded() {
        // With no sources at all this returns true.
        for (DownloadSource source : sources.values()) {
            if (!source.fileExists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDownloading() {
        return !pendingIds.isEmpty();
    }

    @Override
    public void startDownload() {
        // Only one batch runs at a time. A second call while ids are pending only logs a message.
        if (!pendingIds.isEmpty()) {
            bbase.c(TAG, "downloadMediaFile: downloading yet");
            return;
        }
        startTime = System.currentTimeMillis();
        view.showDownloadProgress(countDownloaded(), sources.size());
        DownloadRequest request;
        pendingIds.clear();
        Collection<DownloadSource> values = sources.values();
        List<DownloadRequest> requestList = new ArrayList<>();
        for (DownloadSource source : values) {
            // A file that already exists on disk is skipped. If every file exists, nothing is
            // queued and no finish is ever reported.
            if (!source.fileExists() && !pendingIds.contains(source.getDownloadId())) {
                // The ids are added before any request starts, so a result that arrives early
                // still matches a pending id.
                pendingIds.add(source.getDownloadId());
                request = PRDownloader.download(source.getUrl(),
                        source.getDirectory(),
                        source.getFileName()
                ).build();
                requestList.add(request);
            }
        }
        // Requests start only after they are all built and registered. For example, with 3 missing
        // files, all 3 ids are pending before the first one starts.
        for (DownloadRequest downloadRequest : requestList) {
            downloadRequest.start();
        }
        requestList.clear();
        bbase.c(TAG, "downloadMediaFile: start download " + pendingIds.size());
    }

    private int countDownloaded() {
        int count = 0;
        for (DownloadSource resource : sources.values()) {
            if (resource.fileExists()) {
                count++;
            }
        }
        return count;
    }


    private OnDownloadResultListener downloadListener = new OnDownloadResultListener() {
        @Override
        public void onComplete(int id) {
            // Results for ids outside the current batch, or after detach, are dropped without
            // being logged.
            if (!shouldHandle(id)) {
                return;
            }
            DownloadSource source = sources.get(id);
            String extra = source != null ? source.getExtraInfo() : "";
            bbase.u().a("workout_action_video_download_success", extra);
            bbase.c(TAG, "onDownloadComplete: " + extra);
            // Always true once shouldHandle has passed, because both check the same set on the
            // same call.
            if (!pendingIds.contains(id)) {
                return;
            }
            pendingIds.remove(id);
            // Progress is the number of files present on disk, not the number of callbacks. For
            // example, 4 of 6.
            view.showUnzipProgress(countDownloaded(), sources.size());
            if (allPendingDone()) {
                bbase.c(TAG, "onDownloadComplete: last");
                // Success is checked again against the files on disk. One earlier failure
                // therefore makes the whole batch report false.
                reportFinish(isDownloaded());
            }
        }

        @Override
        public void onError(int id, com.downloader.Error error) {
            if (!shouldHandle(id)) {
                return;
            }
            DownloadSource source = sources.get(id);
            String extra = source != null ? source.getExtraInfo() : "";
            bbase.u().a("workout_action_video_download_failed", extra);
            bbase.c(TAG, "onDownloadError: " + extra);
            if (!pendingIds.contains(id)) {
                return;
            }
            pendingIds.remove(id);
            if (allPendingDone()) {
                bbase.c(TAG, "onDownloadError: last");
                reportFinish(false);
            }
        }

        @Override
        public void onResume(int id) {

        }

        private boolean shouldHandle(int id) {
            return !isDetached() && pendingIds.contains(id);
        }

        private boolean allPendingDone() {
            return pendingIds.isEmpty();
        }

        private void reportFinish(boolean success) {
            // The duration is in whole seconds, truncated. For example, 2500 ms becomes 2.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            Map<String, Object> map = new HashMap<>();
            map.put("duration", duration);
            // Reads exercise, which resetState sets to null. Results only get here while ids are
            // pending, and every reset clears the pending ids first.
            map.put("course_id", exercise.getCourseId());
            map.put("course_type", exercise.getType());
            bbase.c(TAG, "onMediaFileDownloadFinish: duration " + duration + " , " + success);
            if (success) {
                bbase.u().a("workout_download_success", map);
                view.showDownloadResult(true);
            } else {
                bbase.u().a("workout_download_failed", map);
                view.showDownloadResult(false);
            }
        }
    };
}
