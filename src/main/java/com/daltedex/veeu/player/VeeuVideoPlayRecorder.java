/*
 * Turns player state changes and user actions for one video item into tracking events on
 * VeeuApplicationTracker, each tagged with the item's doc data, the hosting activity's class name
 * and the current wall-clock time. Three stopwatches carry timing between callbacks: stopWatch
 * runs from onStatePlaying until a buffer start, error, completion, pause, page switch, scroll or
 * normal state stops it, and its time becomes stay_time; bufferStopWatch spans buffer start to
 * buffer end; playWatch spans playing to back press. A separate session timer, opened by
 * startRecordDuration and closed by endRecordAndSend, sends one summary map to MonitorAssist.
 * Tracker events are skipped when the activity or item is null.
 */
package com.daltedex.veeu.player;

import android.app.Activity;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class VeeuVideoPlayRecorder implements IVideoPlayerRecorder {
    private Activity activity;
    private VeeuVideoItem mVideoItem;
    /**
     * Measures the current stretch of playback since the last onStatePlaying; each callback that
     * ends a playing stretch stops it and reads it.
     */
    private StopWatch stopWatch;
    /**
     * Spans one buffering episode, from onStateBufferStart to onStateBufferEnd, and supplies
     * buffer_time.
     */
    private StopWatch bufferStopWatch;
    /**
     * Session timer started by startRecordDuration; its elapsed time becomes
     * video_stay_time_from_watcher in endRecordAndSend.
     */
    private StopWatch originLogVersionWatch;
    /**
     * Last reading of originLogVersionWatch, zeroed by each startRecordDuration so that a send
     * without a running watch reports 0.
     */
    private long originStayTime;
    /**
     * Runs alongside stopWatch but is read only by getPlayedTimeThisTime, so a buffer start or
     * pause does not stop it.
     */
    private StopWatch playWatch;

    public VeeuVideoPlayRecorder(Activity activity, VeeuVideoItem videoItem) {
        mVideoItem = videoItem;
        this.activity = activity;
        stopWatch = new StopWatch();
        bufferStopWatch = new StopWatch();
        originLogVersionWatch = new StopWatch();
        playWatch = new StopWatch();
    }

    @Override
    public void onStatePlaying() {
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }
        if (playWatch != null) {
            playWatch.reset();
            playWatch.start();
        }
    }

    @Override
    public void onStatePreparing() {

    }

    /**
     * Stops playWatch and returns its elapsed time, or 0 if playWatch is not running.
     */
    public long getPlayedTimeThisTime() {
        if (playWatch != null && playWatch.isStarted()) {
            playWatch.stop();
            return playWatch.getTime();
        }
        return 0;
    }

    @Override
    public void onStateNormal() {
        // Ends the play stretch without sending any event; the measured time is read and
        // discarded.
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            stopWatch.getTime();
        }
    }

    @Override
    public void onStateBufferStart(long video_play_duration, int video_play_progress_ratio) {
        long time = 0;
        // Play time is closed and the buffer timer started before the null check, so timing
        // advances even when no event can be sent.
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }

        if (bufferStopWatch != null) {
            bufferStopWatch.reset();
            bufferStopWatch.start();
        }

        if (mVideoItem == null || activity == null) {
            return;
        }
        // For ratio 35 after 4200 ms of play, the event carries stay_time 4200 and
        // video_play_progress_ratio 35.
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = getPlayInfo(video_play_progress_ratio, time);
        VeeuApplicationTracker.getIns().bufferStart(DocDataProvider.getDocData(mVideoItem), playOrPageStayInfo, this.activity.getClass().getName(), System.currentTimeMillis());

    }

    @Override
    public void onStateBufferEnd(long video_play_progress_ratio) {
        // The null check comes first here, so with no activity or item bufferStopWatch keeps
        // running until the next buffer start resets it.
        if (mVideoItem == null || activity == null) {
            return;
        }
        long time = 0;
        if (bufferStopWatch != null && bufferStopWatch.isStarted()) {
            bufferStopWatch.stop();
            time = bufferStopWatch.getTime();
        }
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
        playOrPageStayInfo.buffer_time = time;
        VeeuApplicationTracker.getIns().bufferEndAndStartPlay(DocDataProvider.getDocData(mVideoItem), playOrPageStayInfo, this.activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void onStateError(int video_play_progress_ratio) {
        long time = 0;
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }
        if (this.activity == null || mVideoItem == null) {
            return;
        }
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = getPlayInfo(video_play_progress_ratio, time);
        // Unlike the buffer and fullscreen events, this and finishPlay pass the activity's simple
        // class name.
        VeeuApplicationTracker.getIns().playErrorAndStopPlay(DocDataProvider.getDocData(mVideoItem), this.activity.getClass().getSimpleName(), playOrPageStayInfo, System.currentTimeMillis());

    }

    // 视频与播放到尾部
    @Override
    public void onStateAutoComplete(int video_play_progress_ratio) {
        long time = 0;
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }

        if (this.activity == null || mVideoItem == null) {
            return;
        }
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = getPlayInfo(video_play_progress_ratio, time);
        VeeuApplicationTracker.getIns().finishPlay(DocDataProvider.getDocData(mVideoItem), this.activity.getClass().getSimpleName(), playOrPageStayInfo, System.currentTimeMillis());
    }


    /**
     * -1 marks that no drag is in progress; any value of 0 or more is the seek bar position where
     * the drag began.
     */
    private long startTrackPosition = -1;

    @Override
    public void onStartTracking(long seekBar) {
        startTrackPosition = seekBar;
    }

    @Override
    public void onEndTracking(long seekBar) {
        // Dragging from 1200 to 5000 sends beginPosition 1200 and endPosition 5000; the marker
        // then returns to -1, so an end without a new start sends nothing.
        if (startTrackPosition >= 0 && activity != null && mVideoItem != null) {
            EventLog.ProgressBarData progressBarData = new EventLog.ProgressBarData();
            progressBarData.beginPosition = startTrackPosition;
            progressBarData.endPosition = seekBar;
            VeeuApplicationTracker.getIns().dragProgressBar(DocDataProvider.getDocData(mVideoItem), progressBarData, activity.getClass().getName(), System.currentTimeMillis());
            startTrackPosition = -1;
        }
    }

    @Override
    public void clickToStartPlay() {
    }

    @Override
    public void clickToStopPlay() {

    }

    @Override
    public void onBackPress(int type, int video_play_progress_ratio) {
        if (this.activity == null || mVideoItem == null) {
            return;
        }
        // Uses playWatch rather than stopWatch, so stay_time runs from the last playing state
        // through any buffering up to the back press.
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = getPlayInfo(video_play_progress_ratio, getPlayedTimeThisTime());
        VeeuApplicationTracker.getIns().closePageToStopPlay(DocDataProvider.getDocData(mVideoItem), this.activity.getClass().getName(), playOrPageStayInfo, System.currentTimeMillis());
    }

    /**
     * Builds the shared event payload from a progress ratio and a measured duration; for example
     * (60, 8000) gives video_play_progress_ratio 60 and stay_time 8000.
     */
    private EventLog.PlayOrPageStayInfo getPlayInfo(int video_play_progress_ratio, long playTime) {
        EventLog.PlayOrPageStayInfo pageInfo = new EventLog.PlayOrPageStayInfo();
        pageInfo.stay_time = playTime;
        pageInfo.video_play_progress_ratio = video_play_progress_ratio;
        return pageInfo;
    }

    @Override
    public void onSwitchFullScreen() {
        if (this.activity == null || mVideoItem == null) {
            return;
        }
        VeeuApplicationTracker.getIns().enterFullScreen(DocDataProvider.getDocData(mVideoItem), this.activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void onExitFullScreen() {
        if (this.activity == null || mVideoItem == null) {
            return;
        }
        VeeuApplicationTracker.getIns().exitFullScreen(DocDataProvider.getDocData(mVideoItem), this.activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickToMute() {
        if (mVideoItem == null || activity == null) {
            return;
        }
        VeeuApplicationTracker.getIns().clickToMute(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickToUmute() {
        if (mVideoItem == null || activity == null) {
            return;
        }
        VeeuApplicationTracker.getIns().clickToUnmute(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickPlayNext() {
        if (mVideoItem == null || activity == null) {
            return;
        }
        VeeuApplicationTracker.getIns().clickToPlayNext(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickRefresh() {
        if (mVideoItem == null || activity == null) {
            return;
        }
        VeeuApplicationTracker.getIns().clickToRefresh(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickReplay() {
        if (mVideoItem == null || activity == null) {
            return;
        }

        VeeuApplicationTracker.getIns().clickToReplay(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    public void clickToPause(int videoPlayerDuration) {
        long time = 0;
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }

        if (mVideoItem == null || activity == null) {
            return;
        }
        // The int argument fills video_play_progress_ratio, the same slot the other stop events
        // use for the progress ratio.
        EventLog.PlayOrPageStayInfo pageInfo = getPlayInfo(videoPlayerDuration, time);

        VeeuApplicationTracker.getIns().clickFromPlayToPause(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), pageInfo, System.currentTimeMillis());

    }

    @Override
    public void clickToResume() {
        // No stopwatch restarts here; play timing resumes only when onStatePlaying next fires.
        if (mVideoItem == null || activity == null) {
            return;
        }

        VeeuApplicationTracker.getIns().clickFromPauseToPlay(DocDataProvider.getDocData(mVideoItem), activity.getClass().getName(), System.currentTimeMillis());

    }

    @Override
    public void switchPageToPausePlay(int video_play_progress_ratio) {
        long time = 0;
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }
        if (mVideoItem == null || activity == null) {
            return;
        }
        EventLog.PlayOrPageStayInfo pageInfo = getPlayInfo(video_play_progress_ratio, time);
        VeeuApplicationTracker.getIns().switchPageToPausePlay(
                DocDataProvider.getDocData(mVideoItem),
                pageInfo,
                activity.getClass().getName(),
                System.currentTimeMillis());
    }

    @Override
    public void scrollToStopPlay(int video_play_progress_ratio) {
        long time = 0;
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            time = stopWatch.getTime();
        }
        if (mVideoItem == null || activity == null) {
            return;
        }
        EventLog.PlayOrPageStayInfo pageInfo = getPlayInfo(video_play_progress_ratio, time);
        VeeuApplicationTracker.getIns().scrollToStopPlay(
                DocDataProvider.getDocData(mVideoItem),
                pageInfo,
                activity.getClass().getName(),
                System.currentTimeMillis());
    }

    /**
     * Wall-clock start of the open session; 0 means no session is open, and endRecordAndSend then
     * does nothing.
     */
    private long startRecord = 0;

    /**
     * Must run before endRecordAndSend; calling it again resets both the wall-clock start and the
     * watch, dropping the earlier session's timing.
     */
    public void startRecordDuration() {
        startRecord = System.currentTimeMillis();
        originStayTime = 0;
        if (originLogVersionWatch != null) {
            originLogVersionWatch.reset();
            originLogVersionWatch.start();
        }
    }

    public void endRecordAndSend(String leaveType, String videoId, String videoUrl, long videoDuration,
                                 String sourceInfo, String recType, int redBagTimes, VeeuPostBean.Rec_reason recReason,
                                 long effectiveDuration) {
        // Without a prior startRecordDuration, or after a send has already closed the session,
        // nothing is reported.
        if (startRecord <= 0) {

            return;
        }

        // Wall-clock stay includes paused and buffering time; a session started at 10000 and ended
        // at 25000 gives 15000.
        long stayTime = System.currentTimeMillis() - startRecord;

        if (originLogVersionWatch != null && originLogVersionWatch.isStarted()) {
            originLogVersionWatch.stop();
            originStayTime = originLogVersionWatch.getTime();
        }

        Gson gson = new Gson();
        // recReason is serialized to a JSON string so the map holds a flat value under rec_reason.
        String jsonStr = gson.toJson(recReason);


        // Several keys carry arguments whose parameter names differ from the key, such as recType
        // under noah_push_id, videoUrl under video_type and effectiveDuration under
        // client_timestamp.
        HashMap<String, Object> args = new HashMap<>();
        args.put("list_page_type", sourceInfo);
        args.put("noah_push_id", recType);
        args.put("locale", DeviceUtil.getLocale());
        args.put("version", BiuSdk.getBiuCallback().getVersionName());
        args.put("video_id", videoId);
        args.put("video_type", videoUrl);
        args.put("stay_time", stayTime);
        args.put("video_stay_time_from_watcher", originStayTime);
        args.put("total_duration", videoDuration);
        args.put("network_type", NetworkUtil.getNetworkTypeName(BiuSdk.getContext()));
        args.put("leave_type", leaveType);
        args.put("editor_score", redBagTimes);
        args.put("rec_reason", jsonStr);
        args.put("client_timestamp", effectiveDuration);
        MonitorAssist.videoPlayInfo(args);

        // Clearing the start closes the session, so a repeated call sends no duplicate report.
        startRecord = 0;
    }

    /**
     * Forwards straight to MonitorAssist and reads or changes no recorder state.
     */
    public void onVideoStateChanged(String leaveActivity, String comeActivity, String viewType, int enterFrom,
                                    String videoId, int position, Exception ex, long duration) {
        MonitorAssist.videoActivityEvent(leaveActivity, comeActivity,
                viewType,
                enterFrom, videoId, position, ex, duration);
    }
}
