/*
 * Contract between the workout playback fragment and its presenter. The view displays the ticking
 * time, earned badges and a saved notice, and provides the host Activity. The presenter handles
 * speech, timing, usage tracking and saving the workout record.
 */
package step.tracker.pedometer.stepcounter.workout.presenter;

import android.app.Activity;
import android.support.annotation.StringRes;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBaseMvpView;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBasePresenter;

public interface WorkoutPlayFragmentContract {

    public interface IView extends IBaseMvpView{
        /**
         * In the shown presenter, this is called after an unfinished workout's record is saved,
         * whereas a finished workout results in showBadges.
         */
        void onWorkoutSaved();

        void showTime(String time);

        void showBadges(List<Badge> badges);

        /**
         * The presenter uses this as the Context for TextToSpeech and for reading the device
         * locale.
         */
        Activity getHostActivity();
    }

    public interface IPresenter extends IBasePresenter{
        void setExercise(ExerciseExt exercise);

        /**
         * 播放字符串资源
         * @param stringRes
         */
        void speakRes(@StringRes int stringRes);
        /**
         * 播放文本
         * @param speakText
         */
        void speak(String speakText);

        /**
         * 停止Tts
         */
        void stopSpeaking();

        /**
         * 返回资源
         * @param stringRes
         */
        String getSpeechString(@StringRes int stringRes);

        /**
         * 记录运动过程
         */
        void saveWorkout(ExerciseExt exercise, boolean useOption, String source);

        /**
         * 开始计时
         */
        void startTimer();

        /**
         * 停止计时
         */
        void stopTimer();


        /**
         * 上报运动时长
         */
        void trackWorkout(String event);


        /**
         * 获取运动计时（秒）
         */
        long getElapsedTime(String countdown);

        /**
         * 是否准备好
         */
        boolean isReady();

        /**
         * 返回准备状态
         */
        int getState();
    }
}
