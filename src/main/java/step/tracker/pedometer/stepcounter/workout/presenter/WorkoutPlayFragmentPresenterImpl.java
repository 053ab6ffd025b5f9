/*
 * Drives a workout playback screen by speaking cues through TextToSpeech, counting elapsed seconds
 * with a Timer, reporting the duration to usage tracking, and saving an ExerciseRecord in the
 * background. attach stamps startTime and starts TTS initialization; detach must follow attach,
 * since it shuts that engine down and cancels the timer. state moves from IDLE to INITIALIZING to
 * READY or FAILED, and text spoken before READY is held in pendingText and replayed once init
 * succeeds. Saving builds the record from startTime and the current time, then reports to the view
 * through onSaved.
 */
package step.tracker.pedometer.stepcounter.workout.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.domain.ISyncDataBiz;
import step.tracker.pedometer.stepcounter.workout.domain.IWorkoutStatisticBiz;
import step.tracker.pedometer.stepcounter.workout.event.WorkoutEvent;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpDaoFactory;
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseCache;
import step.tracker.pedometer.stepcounter.workout.logic.SMAsyncTask;
import step.tracker.pedometer.stepcounter.workout.mvpcore.SMBasePresenter;
import step.tracker.pedometer.stepcounter.workout.util.SMPhoneUtils;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class WorkoutPlayFragmentPresenterImpl extends SMBasePresenter implements WorkoutPlayFragmentContract.IPresenter {
    private static final String TAG = "WorkoutPlayFragmentPresenterImpl";
    private TextToSpeech tts;
    /**
     * True only when the engine accepted the device locale; when false, getSpeechString returns
     * English strings to match the English voice.
     */
    private boolean ttsReady;
    /**
     * Non-null while ticking; startTimer uses it to avoid scheduling twice, and stopTimer clears
     * it.
     */
    private Timer timer;


    //课程开始时间
    private long startTime;
    //运动计时
    private int elapsedSeconds;
    //待播放文本
    private String pendingText;
    //英文资源上下文
    private Context configContext;

    //view实例
    private WorkoutPlayFragmentContract.IView view;

    /**
     * These are the values returned by getState. Only READY lets speak and stopSpeaking use the
     * engine, and INITIALIZING makes speak hold the text.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = 3;

    private int state = STATE_IDLE;

    public WorkoutPlayFragmentPresenterImpl(WorkoutPlayFragmentContract.IView view){
        this.view = view;
    }

    @Override
    public void attach(){
        // buildRecord measures workout duration from this moment, so re-attaching restarts it.
        startTime = System.currentTimeMillis();
        initTts();
    }

    @Override
    public void detach(){
        super.detach();
        // Reset before shutdown so that speak and stopSpeaking stop using the engine.
        state = STATE_IDLE;
        tts.shutdown();
        stopTimer();
    }


    private void initTts() {
        state = STATE_INITIALIZING;
        // onInit may arrive after detach, which is why it checks isDetached before touching state
        // or the view.
        tts = new TextToSpeech(view.getHostActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(isDetached()){
                    return;
                }
                if (i == TextToSpeech.SUCCESS) {
                    // READY is set even when the locale is unsupported. In that case the engine is
                    // switched to English and ttsReady stays false, so spoken strings switch to
                    // English too.
                    state = STATE_READY;
                    Locale locale = SMPhoneUtils.getLocale(view.getHostActivity());
                    int result = tts.setLanguage(locale);
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                        tts.setLanguage(getEnglishLocale());
                        ttsReady = false;
                        bbase.logDebug(TAG, "onInit: text speech init failed, code: " + result + " , " + locale.getLanguage());
                    }else{
                        ttsReady = true;
                        bbase.logDebug(TAG, "onInit: text speech init success");
                    }
                    // Replays the text requested during initialization; only the latest survives,
                    // since speak overwrites pendingText.
                    if(!TextUtils.isEmpty(pendingText)){
                        speak(pendingText);
                        pendingText = "";
                    }
                } else {
                    // In FAILED, speak drops text silently and the held pendingText is never
                    // replayed.
                    state = STATE_FAILED;
                }
            }
        });
    }

    @Override
    public boolean isReady(){
        return state == STATE_READY;
    }

    @Override
    public int getState(){
        return state;
    }

    @Override
    public void speakRes(int stringRes) {
        speak(getSpeechString(stringRes));
    }

    @Override
    public void speak(String speakText) {
        if(isReady()) {
            try{
                // QUEUE_FLUSH drops whatever is still being spoken, so each cue replaces the
                // previous one.
                tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(state == STATE_INITIALIZING){
            this.pendingText = speakText;
        }
    }

    @Override
    public void stopSpeaking(){
        if(isReady()) {
            tts.stop();
        }
        // Clears pendingText in every state so that a cue held during initialization is not spoken
        // later.
        this.pendingText = "";
    }

    /**
     * 如果tts原始语言支持，采用该语言进行播放
     * 如果tts原始语言不支持，采用英语播放，但是其他界面字符为原始语言
     * @param stringRes
     */
    @Override
    public String getSpeechString(int stringRes) {
        // Below API 17, Configuration.setLocale and createConfigurationContext are unavailable, so
        // the view's own strings are used even if the voice is English.
        if(!ttsReady && Build.VERSION.SDK_INT >= 17){
            // Built once and reused; it copies the application's configuration and changes only
            // the locale.
            if(configContext == null){
                Configuration config = new Configuration(bbase.getApplication()
                        .getResources().getConfiguration());
                config.setLocale(getEnglishLocale());
                configContext = bbase.getApplication().createConfigurationContext(config);
            }
            return configContext.getResources().getString(stringRes);
        }

        // Normal path: strings come from the view's context, in the app's current language.
        return view.getContext().getString(stringRes);
    }

    private Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public void saveWorkout(ExerciseExt exercise, boolean useOption, String source) {
        // useOption becomes the task's finished flag, which chooses between the full completion
        // path and a plain record save.
        new SaveWorkoutDataTask(exercise, useOption, source).executeOnExecutor(SMAsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void startTimer() {
        // Repeated calls while the timer is running are ignored, so the count never advances twice
        // per second.
        if(timer != null){
            return;
        }

        timer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms. elapsedSeconds is never
        // reset, so stopping and restarting continues from the last value, for example 30 then 31.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer == null test catches a tick that starts after stopTimer has cleared
                // the field.
                if(isDetached() || timer == null){
                    return;
                }
                elapsedSeconds++;
                String timeText =  WorkoutHelper.formatTime(elapsedSeconds);
                view.showTime(timeText);
            }
        }, 1000, 1000);
    }

    @Override
    public void stopTimer() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void trackWorkout(String event) {
        // Reports elapsedSeconds under the key "duration", so the value reflects timer ticks, not
        // wall-clock time since startTime.
        Map params = new HashMap<>();
        params.put("duration", elapsedSeconds);
        bbase.getUsage().recordEventWithParams(event, params);
    }

    @Override
    public long getElapsedTime(String countdown) {
        return elapsedSeconds;
    }

    @Override
    public void setExercise(ExerciseExt exercise) {

    }

    /**
     * Saves one workout off the caller's thread; onPostExecute hands the result to onSaved, which
     * picks the view callback by finished.
     */
    private class SaveWorkoutDataTask extends AsyncTask<String, Void,Boolean>{

        private ExerciseExt exercise;
        private List<Badge> badges;
        private boolean finished;
        private String source;

        public SaveWorkoutDataTask(ExerciseExt exercise, boolean finished, String source){
            this.exercise = exercise;
            this.source = source;
            this.finished = finished;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return saveData(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaved(result);
        }


        /**
         * On a finished workout, this marks a fat-burning course done when source matches and
         * updates the challenge record for multi-courses. It then reports course statistics unless
         * isCompletedV2 returned false. After that it stores the course summary, statistics, the
         * record and new badges, and refreshes HiCourseCache. An unfinished workout only saves the
         * record. Both paths return true.
         */
        protected Boolean saveData(String... data){
            boolean result = false;

            ISyncDataBiz syncDataBiz = SMBusinessFactory.createSyncDataBiz();

            ExerciseRecord record = buildRecord(exercise);

            CourseWithExerciseData courseWrapper = new CourseWithExerciseData();
            courseWrapper.copyFrom(exercise.getCourse());
            boolean sendChallengeRequest = true;
            if(finished) {
                //记录当前减脂课程完成情况
                if(TextUtils.equals(source,"workout_from_fat_burning")) {
                    SMSettings.getInstance().markFatBurningCourseDone(exercise.get_id());
                }

                sendChallengeRequest = true;
                if (exercise.isMultiCourse()) {
                    // The stored challenge index is passed plus one, for example index 2 is passed
                    // as 3.
                    ChallengeRecord challengeRecord = SMBusinessFactory.createChallengeBiz().updateChallengeRecord(exercise,
                            exercise.getChallengeIndex() + 1,
                            record.getStartTime(),
                            record.getEndTime());
                    courseWrapper.setChallengeCourseBean(challengeRecord);
                    // A single course always reports statistics; a multi-course reports only when
                    // isCompletedV2 returns true.
                    sendChallengeRequest = challengeRecord.isCompletedV2();
                }

                if(sendChallengeRequest) {
                    SMHttpDaoFactory.createStatisticsCourseHttpDao().reportCourseStatistics(exercise.getType(),
                            exercise.getCourseId(),
                            System.currentTimeMillis(), true, null);
                }
            }

            //不论是否完成，都需要保存运动记录
            if(finished) {
                IWorkoutStatisticBiz dataBiz = SMBusinessFactory.createWorkoutStatisticBiz();
                courseWrapper.setCourseWorkoutInfoBean(dataBiz.getCourseSummary(record));

                WorkoutStatisticsBean workoutStatisticsBean = dataBiz.updateStatistics(record);
                SMDbDaoFactory.createWorkoutRecordDao().save(record);

                // Kept in the task's field so that onSaved can pass it to showBadges.
                badges = SMBusinessFactory.createBadgeBiz().saveNewBadges(workoutStatisticsBean);
                boolean hasBadge = badges != null && !badges.isEmpty();
                if(hasBadge){
                    syncDataBiz.addSyncListener(null);
                }

                syncDataBiz.unregisterSyncListener(null);

                //更新课程缓存
                HiCourseCache.getInstance().updateCourse(courseWrapper);

                result = true;
            }else{
                SMDbDaoFactory.createWorkoutRecordDao().save(record);
                result = true;
            }
            return result;

        }

        protected void onSaved(Boolean result){
            // No view callbacks happen after detach, although the data has already been saved by
            // then.
            if(isDetached()){
                return;
            }
            if(finished) {
                WorkoutEvent event = new WorkoutEvent(exercise.get_id(), 1);
                EventBus.getDefault().post(event);
                view.showBadges(badges);
            }else{
                view.onWorkoutSaved();
            }
        }

        /**
         * Builds the record from the presenter's startTime and the current time. The duration is
         * whole seconds between them, truncated by integer division: startTime 10000 ms and now
         * 75500 ms give 65.
         */
        private ExerciseRecord buildRecord(ExerciseExt exercise) {
            ExerciseRecord record = new ExerciseRecord();
            record.fillUserId();
            record.setCourseId(exercise.getCourseId());

            record.setStartTime(startTime);
            record.buildId();

            record.setComplete(finished);
            record.setActionPos(exercise.getActionCount());
            record.setActionCount(exercise.getActionCount());

            record.setCourseType(exercise.getType());
            long now = System.currentTimeMillis();
            record.setEndTime(now);

            record.setKcalorie(exercise.getCourseWrapper().getKcalValue());
            //运动时长
            record.setWorkoutDuration((now - startTime) / 1000);
            record.setTargetDuration(exercise.getCourseWrapper().getDuration());

            record.setCreateTime(now);
            record.setUpdateTime(now);
            return record;
        }
    }
}
