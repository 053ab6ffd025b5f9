/*
 * Plays a guided workout: each action of the ExerciseExt passed in the arguments gets a 10-second
 * ready countdown and then a timed action countdown, with a looping video, background music, sound
 * effects and spoken cues. switchToAction picks an action and playAction starts its video and
 * ready timer. startRestTimer then hands off to startActionTimer, whose finish either moves to the
 * next index or calls finishExercise. The int playState is shared by lifecycle callbacks, click
 * handling, the quit dialog and the phone listener, and each uses it to decide whether to pause or
 * resume. Clicks pass through ClickAspect before reaching handleClick, while saving and the
 * elapsed-time display go through the presenter.
 */
package step.tracker.pedometer.stepcounter.workout.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.alarm.AlarmHelper;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.widget.view.FastVideoView;
import step.tracker.pedometer.stepcounter.workout.activity.ExerciseDoneActivity;
import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;
import step.tracker.pedometer.stepcounter.workout.common.SMGlobals;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.logic.WorkoutCountDownTimer;
import step.tracker.pedometer.stepcounter.workout.media.LocalMediaServer;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutPlayFragmentContract;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutPlayFragmentPresenterImpl;
import step.tracker.pedometer.stepcounter.workout.util.PermissionUtils;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;
import step.tracker.pedometer.stepcounter.workout.view.dialog.WorkoutQuitDialog;

public class WorkoutPlayFragment extends BaseFragment implements View.OnClickListener, WorkoutPlayFragmentContract.IView {
    private static final String TAG = WorkoutPlayFragment.class.getSimpleName() + "~~~~";

    /**
     * Static join-point description for onClick, built once by initStaticParts in the static
     * initializer and reused for every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initStaticParts();
    }

    /**
     * Handler message codes: delayed action switch, hint slide-out and hint slide-in.
     */
    private static final int MSG_SWITCH_WORKOUT = 0x100;
    private static final int MSG_HIDE_HINT = 0x101;
    private static final int MSG_SHOW_HINT = 0x102;
    /**
     * Delay in milliseconds before a Previous/Next switch runs.
     */
    private static final long DELAY_SHORT_MS = 200;

    /**
     * Values of playState. IDLE holds only until initPlayState. QUIT_PENDING means the quit dialog
     * or the detail screen paused playback, which should resume when they close. FINISHED makes
     * handleClick ignore every click.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING_ALT = 1;
    private static final int STATE_PAUSED_ALT = 2;
    private static final int STATE_QUIT_PENDING = 3;
    private static final int STATE_FINISHED_ALT = 4;



    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;
    private static final int COUNTDOWN_LIMIT = 10;

    /**
     * Created in onCreate and set to null in onDestroy; carries delayed switches and the hint
     * animations.
     */
    private CusHandler handler;


    private SoundPool soundPool;
    /**
     * Maps WorkoutTone aliases to SoundPool sample ids; filled in initSound and cleared in
     * releaseResources.
     */
    private Map<String, Integer> soundIds;
    private MediaPlayer bgMusicPlayer;
    /**
     * True only after the music file was found and prepare succeeded; isBgMusicReady checks it
     * together with the player reference.
     */
    private boolean bgMusicReady = false;

    /**
     * User toggles: musicOn decides whether resumePlay restarts music, and voiceOn decides whether
     * speak plays anything.
     */
    private boolean musicOn;
    private boolean voiceOn;


    /**
     * Index of the action that is playing or in its ready countdown.
     */
    private int currentIndex;
    private ExerciseExt exercise;//当前program


    private WorkoutPlayFragmentContract.IPresenter presenter;

    private int playState = STATE_IDLE;
    private boolean resumedOnce = false;//记录用户是否执行过 onResume

    private WorkoutPlayFragmentInnerListener innerListener;

    private View readyLayout;
    private TextView readyCountText;

    private WorkoutCountDownTimer countDownTimer;
    /**
     * Duration in seconds of the current action, set by switchToAction and shown in the timer
     * text.
     */
    private int actionDuration;
    private boolean initialized = false;
    /**
     * Non-null only between showQuitDialog and the dialog's cancel.
     */
    private WorkoutQuitDialog quitDialog;

    private PhoneStateListener phoneStateListener;
    private ImageView detailButton;
    private View descAnimContainer;

    /**
     * Stores the program under key_program_model, where onCreate reads it back from the arguments.
     */
    public static WorkoutPlayFragment newInstance(ExerciseExt program) {
        WorkoutPlayFragment fragment = new WorkoutPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_program_model", program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exercise = (ExerciseExt)getArguments().getSerializable("key_program_model");
        // onViewCreated calls presenter.startTimer, so the presenter has to exist by then.
        presenter = new WorkoutPlayFragmentPresenterImpl(this);
        presenter.attach();
        presenter.setExercise(exercise);
        // Background music starts here, as soon as the fragment is created, if a music file
        // exists.
        initSound();
        bbase.getUsage().recordEventValue("Play_Activity_PV", UsageConstant.getDefaultValue());

        bbase.getUsage().recordEvent("Play_Activity_PV");

        markInitialized();
        handler = new CusHandler();
        // The exercise hint appears 10 s after creation until MSG_SHOW_HINT records that it has
        // been shown.
        if(!SMSpCacheUtil.getInstance().getBoolean("has_show_exercise_hint",false)){
            handler.sendEmptyMessageDelayed(MSG_SHOW_HINT,10000);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // initPlayState starts the first action and the timers, which is why onResume does nothing
        // on its first call.
        initPlayState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag, because initPlayState has already started playback.
        if(resumedOnce){
            // Coming back with QUIT_PENDING and no dialog open, as after the action detail screen,
            // resumes playback. A user pause stays paused. Any other state restarts only the
            // presenter timer and the video, which onPause stopped.
            if(playState == STATE_QUIT_PENDING&&!isQuitDialogShowing()){
                //退出窗口消失--->继续播放
                resumePlay();
            }else if(playState == STATE_PAUSED_ALT){
                //do nothing,应该继续保持暂停状态
            }else{
                presenter.startTimer();
                videoView.start();
            }
        }else{
            resumedOnce = true;
        }
        // Registered on every resume and removed again in onPause.
        registerPhoneListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterPhoneListener();
        // With the quit dialog open, playState is set to PLAYING so that pauseByUser really pauses
        // and leaves PAUSED. The dialog's cancel listener then never sees QUIT_PENDING and does
        // not resume.
        if(isQuitDialogShowing()){
            playState = STATE_PLAYING_ALT;
            dismissQuitDialog();
            pauseByUser();
        }else{
            // A playing workout becomes PAUSED, so onResume keeps it paused; other states only
            // stop the presenter timer and the video, without changing playState.
            if(playState == STATE_PLAYING_ALT){
                pauseByUser();
            }else{
                presenter.stopTimer();
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the listener receives the action-changed and closed
        // callbacks.
        if(context instanceof WorkoutPlayFragmentInnerListener){
            this.innerListener = (WorkoutPlayFragmentInnerListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.innerListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        releaseResources();
        if(countDownTimer != null){
            countDownTimer.release();
        }
        // Drops pending switches and hint messages before the handler reference is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        checkInitialized();
    }

    public void resumePlayback() {
        resumePlay();
    }

    public void pausePlayback() {
        pausePlay();
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    private int getActionCount() {
        return exercise==null?0:exercise.getActionCount();
    }

    /**
     * No bounds check here; callers pass currentIndex or an index already checked against the
     * action count.
     */
    HiCourseAction getActionAt(int index){
        return exercise.getAction(index);
    }

    /**
     * 是否准备好
     */
    private boolean videoPrepared = false;
    /**
     * 视频封面是否隐藏了
     */
    private boolean coverDismissed = false;
    private FastVideoView         videoView;
    private LocalMediaServer      mediaServer;

    private void bindViews(View rootView) {
        detailButton = (ImageView) rootView.findViewById(R.id.to_see_detail);
        descAnimContainer = rootView.findViewById(R.id.view_desc_anim_container);
        View videoContainer = rootView.findViewById(R.id.video_container);
        // The container height is the screen width times a fixed ratio, so its proportions do not
        // depend on the layout.
        int videoHeight = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9259259259259259D);
        final ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.height = videoHeight;
        videoContainer.setLayoutParams(lp);

        loadingView = rootView.findViewById(R.id.loading_view);
        videoView = (FastVideoView) rootView.findViewById(R.id.video_view);
        // Looping keeps one clip running through the whole ready and action countdowns. Marking it
        // prepared removes the cover only if coverDismissed is also true.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoPrepared = true;
                hideLoadingIfReady();
            }
        });

        musicToggle = rootView.findViewById(R.id.iv_music_toggle);
        voiceToggle = rootView.findViewById(R.id.iv_volume_toggle);
        tvTimeProgress = (TextView) rootView.findViewById(R.id.tv_time_progress);
        tvActionProgress = (TextView) rootView.findViewById(R.id.tv_action_progress);
        tvActionName = (TextView) rootView.findViewById(R.id.tv_action_name);
        tvTotalTime = (TextView) rootView.findViewById(R.id.tv_total_time);
        btnLast = rootView.findViewById(R.id.btn_last);
        btnPause = rootView.findViewById(R.id.btn_pause);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnClose = rootView.findViewById(com.daltedex.veeu.sdk_wrap.R.id.iv_close);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_workout);
        tvReady = (TextView) rootView.findViewById(R.id.tv_ready);
        readyLayout = rootView.findViewById(R.id.time_ready);
        readyCountText = (TextView) rootView.findViewById(R.id.tv_time_ready);

        // All eight clickable views route to onClick, and from there to handleClick.
        musicToggle.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        descAnimContainer.setOnClickListener(this);
    }

    private void initPlayState() {
        musicOn = true;
        musicToggle.setSelected(musicOn);
        voiceOn = true;
        voiceToggle.setSelected(voiceOn);
        // -1 lets switchToActionNow(FIRST_INDEX) get past switchToAction's same-index guard.
        currentIndex = -1;
        tvTotalTime.setText(WorkoutHelper.formatTime(0));
        // The switch runs with no delay, so playAction starts the ready timer while playState is
        // still IDLE; playState becomes PLAYING right after.
        switchToActionNow(FIRST_INDEX);
        playState = STATE_PLAYING_ALT;
        btnPause.setSelected(true);
        presenter.startTimer();
    }

    /*************Sound Action**************/

    @interface WorkoutTone {
        String SOUND_COUNTDOWN_ALIAS = "countdown";
        String SOUND_COUNTDOWN = "countdown";
        //动作完成音效
        String SOUND_END_WHISTLE = "end_whistle";
    }

    private void initSound() {
        soundIds = new HashMap<>();

        //初始化 背景音乐播放
        String filePath = WorkoutResourceDownloadHelper.pickRandomMusicUrl();
        // pickRandomMusicUrl gives a local file path. If that file is missing, the workout has no
        // music, but the sound effects still load.
        File file = new File(filePath);

        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            if (null != bgMusicPlayer) {
                bgMusicPlayer.release();
            }
            bgMusicPlayer = new MediaPlayer();
            bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() runs synchronously. The music then loops at 20% volume on both channels
            // and starts at once; an IOException leaves bgMusicReady false.
            try {
                bgMusicPlayer.setDataSource(getActivity(), uri);
                bgMusicPlayer.prepare();
                bgMusicPlayer.setLooping(true);
                bgMusicPlayer.setVolume(0.2f, 0.2f);
                bgMusicPlayer.start();
                bgMusicReady = true;
            } catch (IOException e) {
                e.printStackTrace();
                bgMusicReady = false;
            }
        } else {
            bgMusicReady = false;
            Log.w(TAG,"initSound: bg music file not exist: " + filePath);
        }

        //初始化 音效 播放
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        // The pool allows up to six streams at once; each sample is loaded with priority 1 and its
        // id stored under its alias.
        int countdown_id = soundPool.load(getActivity(), R.raw.countdown, 1);
        soundIds.put(WorkoutTone.SOUND_COUNTDOWN_ALIAS, countdown_id);
        int begin_sound_id = soundPool.load(getActivity(), R.raw.begin_whistle, 1);
        soundIds.put(WorkoutTone.SOUND_COUNTDOWN, begin_sound_id);
        int end_sound_id = soundPool.load(getActivity(), R.raw.end_whistle, 1);
        soundIds.put(WorkoutTone.SOUND_END_WHISTLE, end_sound_id);
    }
    /***************End***************/

    private TextView       tvTimeProgress;
    private TextView       tvActionProgress;
    private TextView       tvActionName;
    private TextView       tvTotalTime;

    /**
     * Switch with no delay, used for the first action and after an action timer finishes.
     */
    private void switchToActionNow(int actionIndex) {
        switchToAction(actionIndex, 0);
    }

    /**
     * Out-of-range and same-index requests return without effect, so Previous at index 0 (target
     * -1) or Next past the end does nothing here.
     */
    private void switchToAction(int actionIndex, long delay) {
        if (actionIndex == currentIndex || actionIndex < 0 || actionIndex >= exercise.getActionCount()) {
            return;
        }

        // The initial ready label stays only for the first action.
        if (actionIndex > FIRST_INDEX) {
            tvReady.setVisibility(View.GONE);
        }
        readyCountText.setVisibility(View.GONE);
        currentIndex = actionIndex;

        // The previous action's timer is released before playAction creates a new one.
        if (countDownTimer != null) {
            countDownTimer.release();
        }

        if (isSpeechReady()) {
            presenter.stopSpeaking();
        }

        // Previous/Next visibility is updated only when bbase.isDebug() is false; otherwise the buttons
        // keep whatever they had.
        if(!bbase.isDebug()){
            if (actionIndex == FIRST_INDEX) {
                btnLast.setVisibility(View.GONE);
            } else {
                btnLast.setVisibility(View.VISIBLE);
            }
            if (actionIndex + 1 == getActionCount()) {
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }



        HiCourseAction action =getActionAt(actionIndex);
        String actionId = action.get_id();
        actionDuration = action.getDuration();
        String name = "";
        try {
            name = SMDataHelper.getLocalizedName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvActionName.setText(name);//展示 动作名称
        tvActionProgress.setText(currentIndex + 1 + "/" + getActionCount());
        // Example: index 2 of 10 actions gives 20, which animateProgress turns into a bar value of
        // 80.
        int process = getActionCount() > 0 ? (int) ((actionIndex * 100.0D) / getActionCount()) : 0;
        animateProgress(process);


        //播放 动作视频
        handler.removeMessages(MSG_SWITCH_WORKOUT);
        if (delay <= 0) {
            playAction(action, true);
        } else {
            // With a delay, the old video pauses and the new action's video and countdown start
            // from the handler. At that point the timer is held paused unless playState is playing.
            videoView.pause();
            Message msg = Message.obtain();
            msg.obj = action;
            msg.what = MSG_SWITCH_WORKOUT;
            handler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * Picks a file served locally for encrypted actions and a bundled raw clip otherwise, then
     * starts the ready countdown.
     */
    private void playAction(HiCourseAction action, boolean forceTimeRest) {
        String actionId = action.getActionId();
        Log.d(TAG,"switchActionInternal: " + actionId);
        String actionName = "";
        try {
            actionName = SMDataHelper.getLocalizedName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(action.isEncrypt()){
            //Play Encrypted Video
            playLocalVideo(WorkoutResourceDownloadHelper.getVideoPath(actionId,action.getVideoUrl()));
        }else{
            //Play Normal Video
            playRawVideo(actionName);
        }
        // forceTimeRest starts the ready countdown even while paused; delayed switches then hold it
        // paused, so a paused workout stays silent.
        if ((playState == STATE_PLAYING_ALT) || forceTimeRest) {
            startRestTimer();//如果此时 正在 播放 则 play 休息时间
        }
    }

    /**
     * Formats minutes and seconds with two digits each and drops hours, so 3725 s gives 02:05.
     */
    private String formatTime(int time) {
        int minute = (time % 3600) / 60;
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /*************Video Action**************/
    /**
     * Cover View, 用于 在 video 播放之前 占位
     */
    private View loadingView;

    private void playRawVideo(String actionName) {
        // While the cover shows, it is marked dismissible after 1 s, unless the activity is gone
        // by then.
        if (loadingView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                        return;
                    }
                    coverDismissed = true;
                    hideLoadingIfReady();
                }
            }, 1000);
        }
        String packageName = bbase.getApplication().getPackageName() + "/";
        // The clip alternates by index: currentIndex 0 plays raw/a_1, 1 plays raw/a_2, 2 plays
        // raw/a_1 again.
        int videoIndex = currentIndex % 2 + 1;
        videoView.setVideoURI(Uri.parse("android.resource://" + packageName +"raw/" + ("a_" + videoIndex)));
        videoView.start();
    }

    /**
     * Both the prepared callback and the delayed cover runnable call this; whichever arrives
     * second removes the cover.
     */
    private void hideLoadingIfReady() {
        if (videoPrepared && coverDismissed) {
            loadingView.setVisibility(View.GONE);//等待 Video 准备好之后 再移除 Cover View
        }
    }


    /**
     * Each encrypted action gets a new LocalMediaServer, after the previous server is stopped and
     * the video paused. If the file is missing, nothing new plays and the video stays paused.
     */
    private void playLocalVideo(String fileUrl) {
        if (mediaServer != null) {
            mediaServer.stop();
        }
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File videoFile = new File(fileUrl);
        if (videoFile.exists()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((getActivity() == null) || (getActivity().isFinishing())) {
                            return;
                        }
                        coverDismissed = true;
                        hideLoadingIfReady();
                    }
                }, 1300);
            }
            mediaServer = new LocalMediaServer();
            String reqUrl = mediaServer.startServer(videoFile.getPath());
            // With an empty URL no video is set and the new server is stopped.
            if (!TextUtils.isEmpty(reqUrl)) {
                videoView.setVideoURI(Uri.parse(reqUrl));
                videoView.start();
                mediaServer.loadFile(videoFile.getPath());
            } else {
                mediaServer.stop();
            }
        }
    }





    /**
     * Pauses the timer, video, music and speech and stops the presenter timer. Music pauses
     * whatever musicOn is. Callers that need QUIT_PENDING overwrite the PAUSED state afterwards.
     */
    private void pausePlay() {
        Log.d(TAG,"pausePlay: ");
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (videoView != null) {
            videoView.pause();
        }
        if (isBgMusicReady()) {
            bgMusicPlayer.pause();
        }
        presenter.stopSpeaking();
        btnPause.setSelected(false);
        playState = STATE_PAUSED_ALT;
        presenter.stopTimer();
    }

    /**
     * countDownTimer is created by the first playAction, so this must not run before
     * initPlayState. Music restarts only if the user left it on, and a failure to start it is only
     * logged.
     */
    private void resumePlay() {
        playState = STATE_PLAYING_ALT;
        Log.d(TAG,"resumePlay: ");
        countDownTimer.resume();
        videoView.start();
        if (isBgMusicReady() && musicOn) {
            try {
                bgMusicPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        btnPause.setSelected(true);
        presenter.startTimer();
    }

    /**
     * The bar shows the remaining share. The target is clamped to 0..100 and the bar animates from
     * its current value to 100 minus it, so 30 becomes 70. A target of 100 (empty bar) takes 300
     * ms and any other 150 ms. Auto-cancel on API 18+ stops an earlier progress animation still
     * running. The animator is returned so finishExercise can wait for it.
     */
    private ObjectAnimator animateProgress(final int targetProgress) {
        int goal = targetProgress;
        if (goal > 100) {
            goal = 100;
        } else if (goal < 0) {
            goal = 0;
        }
        int remaining = 100 - goal;
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{progressBar.getProgress(), remaining});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(true);
        }
        animator.setDuration(goal >= 100 ? 300L : 150L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Marks FINISHED at once, so further clicks are ignored. It then saves a completed workout
     * once the bar is empty, passing the host intent's key_from extra; if the activity is gone by
     * then, nothing is saved.
     */
    private void finishExercise() {
        Log.d(TAG,"finishExercise: ");
        playState = STATE_FINISHED_ALT;
        animateProgress(100).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(getActivity()!=null){
                    Intent fromIntent = getActivity().getIntent();
                    String from = fromIntent.getStringExtra("key_from");
                    presenter.saveWorkout(exercise, true, from);
                }
            }
        });
    }

    /**
     * Saves the workout as not completed. When reached from the quit dialog, playState is already
     * FINISHED, so the pause branch does not run on that path.
     */
    private void quitExercise() {
        if(playState == STATE_PLAYING_ALT){
            pausePlayback();
        }
        playState = STATE_FINISHED_ALT;
        Intent fromIntent = getActivity().getIntent();
        String from = fromIntent.getStringExtra("key_from");
        presenter.saveWorkout(exercise, false, from);
    }

    /**
     * Ready countdown of 10 s with 1 s ticks. It shows the action's duration and the ready
     * overlay, speaks and counts down, then hands over to startActionTimer.
     */
    private void startRestTimer() {
        if (countDownTimer != null) {
            countDownTimer.release();
        }
        tvTimeProgress.setText(actionDuration + "\u201d");//动作时长
        readyLayout.setVisibility(View.VISIBLE);
        countDownTimer = new WorkoutCountDownTimer(0, 10000, 1000, new WorkoutCountDownTimer.WorkoutCountDownTimerInnerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if ((getActivity() == null) || (getActivity().isFinishing())) {
                    return;
                }
                // Rounds up, so 8400 ms left reads as 9; each cue is keyed to a whole-second
                // value.
                int second = (int) Math.ceil(millisUntilFinished / 1000D);//向上取整 remaining seconds
                Log.d(TAG,"onTick:timer rest " + second);//从10 开始的倒计时

                // At 9 the action name is announced, with a different lead-in for the first
                // action.
                if (second == 9) {
                    int workoutIndex = currentIndex;
                    HiCourseAction action = getActionAt(workoutIndex);
                    String actionId = action.get_id();
                    try {
                        if (workoutIndex == FIRST_INDEX) {
                            speak(getLocalizedText(R.string.tts_guide_voice_text1) + getActionName(actionId));
                        } else {
                            //guide voice ready
                            speak(getLocalizedText(R.string.tts_guide_voice_text3) + getActionName(actionId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (second == 7) {
                    tvReady.setVisibility(View.GONE);
                }  else if (second == 3) {
                    readyCountText.setText("3");
                    readyCountText.setVisibility(View.VISIBLE);
                    readyLayout.setVisibility(View.VISIBLE);
                    speak(getLocalizedText(R.string.tts_guide_voice_text7));//最后三个进行了语音播报
                } else if (second == 2) {
                    speak(getLocalizedText(R.string.tts_guide_voice_text8));
                    readyCountText.setText("2");
                } else if (second == 1) {
                    readyCountText.setText("1");
                    speak(getLocalizedText(R.string.tts_guide_voice_text9));
                    if (soundPool != null) {
                        playSound(WorkoutTone.SOUND_COUNTDOWN);//最后一个 倒计时
                    }
                }
            }

            @Override
            public void onFinish() {
                // The action phase starts only while the activity is alive; otherwise the timer
                // chain stops here.
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        speak("Go!");
                        Log.d(TAG,"onFinish: timer rest");
                        tvReady.setVisibility(View.GONE);
                        readyLayout.setVisibility(View.GONE);
                        readyCountText.setVisibility(View.GONE);
                        setTimerText(0);//休息时间结束

                        HiCourseAction action = getActionAt(currentIndex);
                        // Uses the current action's duration, the same value held in
                        // actionDuration.
                        startActionTimer(action.getDuration());
                    }
                }

                private void setTimerText(int time) {
                    tvTimeProgress.setText(time + "\u201d");
                }
            });
        countDownTimer.start();
    }

    /**
     * Action countdown of the given seconds with 1 s ticks; when it finishes, it moves to the next
     * action or ends the workout.
     */
    private void startActionTimer(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.release();
        }
        tvTimeProgress.setText("0" + "/" + actionDuration + "\u201d");
            countDownTimer = new WorkoutCountDownTimer(1, seconds * 1000, 1000,new WorkoutCountDownTimer.WorkoutCountDownTimerInnerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                        return;
                    }
                    // Rounds up, so 12300 ms left reads as 13.
                    int remaining = (int) Math.ceil(millisUntilFinished / 1000D);//向上取整 剩余秒
                    Log.d(TAG,"onTick: timer action " + remaining);
                    // From 29 down to 9 seconds left, the countdown tone plays on each tick.
                    // Spoken cues take over from 8, and at 1 the end whistle also plays. An action
                    // of 8 s or less never enters the tone range.
                    if (remaining >= 9 && remaining <= 29) {
                        playSound(WorkoutTone.SOUND_COUNTDOWN);
                    }else if (remaining == 8) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text2));
                    } else if (remaining == 5) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text5));
                    } else if (remaining == 4) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text6));
                    } else if (remaining == 3) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text7));
                    } else if (remaining == 2) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text8));
                    } else if (remaining == 1) {
                        speak(getLocalizedText(R.string.tts_guide_voice_text9));
                        playSound(WorkoutTone.SOUND_END_WHISTLE);
                    }
                    // Shows elapsed over total: duration 30 with 12 s left reads 18/30.
                    tvTimeProgress.setText((actionDuration - remaining) + "/" + actionDuration + "\u201d");//添加倒计时进度
                }

                @Override
                public void onFinish() {
                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                        return;
                    }
                    Log.d(TAG,"onFinish: timer action");
                    countDownTimer.release();
                    // After the last action the workout finishes; otherwise the next action's
                    // ready countdown starts.
                    if (currentIndex + 1 >= getActionCount()) {//运动完成
                        finishExercise();
                    } else {//下一个动作
                        switchToActionNow(currentIndex + 1);
                    }
                }
            });
            countDownTimer.start();
        }


    /**
     * With voice off nothing plays. When speech is not ready and the presenter's getState() is not
     * 1, the countdown tone plays in place of the words.
     */
    private void speak(String speech) {//处理语音播报事件
        if (!voiceOn) {
            return;
        }
        if (!isSpeechReady() && presenter.getState() != 1) {
            playSound(WorkoutTone.SOUND_COUNTDOWN);
        } else {
            presenter.speak(speech);
        }
    }

    /**
     * Plays at full volume on both channels, priority 50, no loop and normal rate. After
     * releaseResources the missing pool makes this do nothing, and an id of 0 is skipped.
     */
    private void playSound(@WorkoutTone String soundAlias) {
        if (soundPool == null || soundIds == null) {
            return;
        }
        int soundId = soundIds.get(soundAlias);
        if (soundId != 0) {
            soundPool.play(soundId, 1, 1, 50, 0, 1);
        }
    }

    private boolean isSpeechReady() {//语音播报是否 ready
        return presenter.isReady();
    }

    private boolean isBgMusicReady() {
        return bgMusicReady && bgMusicPlayer != null;
    }


    /**
     * UI 组件
     */
    private View btnLast;
    private View btnPause;
    private View btnNext;
    private View btnClose;
    private View musicToggle;
    private View voiceToggle;
    private ProgressBar progressBar;
    private TextView tvReady;

    /**
     * Builds the onClick join-point description once; every click uses it to create its JoinPoint.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("WorkoutPlayFragment.java", WorkoutPlayFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.workout.fragment.WorkoutPlayFragment",
                        "android.view.View", "v", "", "void"), 871);
    }

    // 点击事件的实际处理, 由 ClickAspect 环绕调用
    static final void handleClick(WorkoutPlayFragment fragment, View v, JoinPoint joinPoint) {
        // After finish or quit, every click is ignored.
        if(fragment.playState == STATE_FINISHED_ALT){
            return;
        }
        if (v == fragment.detailButton) {
            bbase.getUsage().recordEvent("exercise_actiondetail_click");
            fragment.openActionDetail();
        } else if (v == fragment.descAnimContainer) {
            bbase.getUsage().recordEvent("exercise_actiondetail_click");
            if (fragment.descAnimContainer.getVisibility() == View.VISIBLE) {
                fragment.openActionDetail();
            }
        } else if (v == fragment.btnClose) {
            fragment.handleBackPressed();
        } else if (v == fragment.musicToggle) {//音频播放设置
            bbase.getUsage().recordEventFlag("exercise_music_click", !fragment.musicOn);
            fragment.setMusicEnabled(!fragment.musicOn);
        } else if (v == fragment.voiceToggle) {
            bbase.getUsage().recordEventFlag("exercise_voice_click", !fragment.voiceOn);
            fragment.setVoiceEnabled(!fragment.voiceOn);
        } else if (v == fragment.btnLast) {
            bbase.getUsage().recordEventValue("Play_Previous_Click", UsageConstant.getDefaultValue());
            fragment.switchToAction(fragment.currentIndex - 1, DELAY_SHORT_MS);
        } else if (v == fragment.btnPause) {
            if (fragment.playState == STATE_PLAYING_ALT) {//点击切换 开始,暂停
                bbase.getUsage().recordEventValue("Play_Pause_Click", UsageConstant.getDefaultValue());
                fragment.pauseByUser();
            } else {
                fragment.resumePlay();
            }
        } else if (v == fragment.btnNext) {
            bbase.getUsage().recordEventValue("Play_Next_Click", UsageConstant.getDefaultValue());
            // Next on the last action finishes the workout instead of switching.
            if (fragment.currentIndex + 1 >= fragment.getActionCount()) {
                fragment.finishExercise();
            } else {
                fragment.switchToAction(fragment.currentIndex + 1, DELAY_SHORT_MS);
                // When paused, the current video is paused again right away.
                if (fragment.playState == STATE_PAUSED_ALT) {
                    fragment.videoView.pause();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = {this, v, joinPoint};
        aspect.aroundViewClick(new WorkoutPlayFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    private void trackEvent(String eventName) {
        presenter.trackWorkout(eventName);
    }

    private boolean isQuitDialogShowing(){
        return quitDialog!=null&&quitDialog.isShowing();
    }

    /**
     * A new dialog is built on each show. Quit ends the workout, while Resume and back both cancel
     * the dialog. The cancel listener resumes only if this dialog paused a playing workout
     * (QUIT_PENDING).
     */
    private void showQuitDialog() {
        trackEvent("exitwindow_show");
        quitDialog = new WorkoutQuitDialog(getActivity());
        quitDialog.setListener(new WorkoutQuitDialog.WorkoutQuitDialogInnerListener() {
            @Override
            public void onQuit() {//点击了 退出
                // FINISHED is set before the dialog is cancelled, so the cancel listener does not
                // resume playback.
                playState = STATE_FINISHED_ALT;
                dismissQuitDialog();
                quitExercise();
                trackEvent("exitwindow_quit_click");
            }

            @Override
            public void onResume() {//点击 Resume
                dismissQuitDialog();
            }

            @Override
            public void onCheckBoxChanged(boolean isChecked) {
                WorkoutHelper.setNotificationEnabled(isChecked);
                // Turning reminders on re-creates the workout alarm by cancelling it and then
                // setting it.
                if(isChecked){
                    AlarmHelper.cancelWorkoutAlarm(getContext());
                    AlarmHelper.setWorkoutAlarm(getContext());
                }else{
                    AlarmHelper.cancelWorkoutAlarm(getContext());
                }
            }
        });
        quitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                trackEvent("exitwindow_close_click");
                Log.d(TAG,"onCancel: onCancel");
                quitDialog = null;
                if(playState==STATE_QUIT_PENDING){
                    resumePlay();
                }
            }
        });
        quitDialog.show();
    }

    /**
     * cancel is used so that the OnCancelListener runs and can resume playback.
     */
    private void dismissQuitDialog(){
        if(quitDialog!=null){
            quitDialog.cancel();
            quitDialog = null;
        }
    }

    /**
     * Always consumes back. A press while the dialog is open closes it. Otherwise the dialog opens
     * and, if the workout is playing, it is paused and marked QUIT_PENDING so closing the dialog
     * resumes it. A workout already paused stays paused after the dialog closes.
     */
    public boolean handleBackPressed() {
        if(isQuitDialogShowing()){
            dismissQuitDialog();
            return true;
        }
        showQuitDialog();
        if(playState==STATE_PLAYING_ALT){
            pausePlay();
            playState = STATE_QUIT_PENDING;
        }
        return true;
    }

    /**
     * Acts only while PLAYING, then reports the 1-based position to the host: index 2 of 5 reports
     * 3 and 5.
     */
    private void pauseByUser(){
        if(playState==STATE_PLAYING_ALT){
            pausePlay();
            if(innerListener!=null){
                innerListener.onActionChanged(getActionAt(currentIndex), currentIndex + 1, getActionCount());
            }
        }
    }

    /**
     * Pausing with QUIT_PENDING makes onResume restart play when the user comes back from the
     * detail screen. The context is cast to Activity.
     */
    private void openActionDetail(){
        if(playState==STATE_PLAYING_ALT){
            pausePlay();
            playState = STATE_QUIT_PENDING;
        }
        SMNavigator.getInstance().startActionDetail((Activity) getContext(), exercise, currentIndex, getActionCount(),true);
        SMNavigator.getInstance().overrideOpenTransition((Activity) getContext());
    }

    /**
     * With no player, the toggle's look and musicOn stay unchanged.
     */
    private void setMusicEnabled(boolean enabled) {
        if (bgMusicPlayer == null) {
            return;
        }
        musicToggle.setSelected(enabled);
        if (enabled) {
            bgMusicPlayer.start();
        } else {
            bgMusicPlayer.pause();
        }
        musicOn = enabled;
    }

    /**
     * Turning voice off stops current speech; turning it on takes effect at the next cue.
     */
    private void setVoiceEnabled(boolean enabled) {
        voiceToggle.setSelected(enabled);
        if (!enabled) {
            if (isSpeechReady()) {
                presenter.stopSpeaking();
            }
        }
        voiceOn = enabled;
    }

    /**
     * Spoken strings come from the presenter rather than straight from the fragment's resources.
     */
    public String getLocalizedText(int resId) {
        return presenter.getSpeechString(resId);
    }

    private String getActionName(String actionId) {
        return SMDataHelper.getLocalizedName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
    }

    @Override
    public void onWorkoutSaved() {
        // Presenter callback after a save; tells the host to close the player.
        if(innerListener !=null){
            innerListener.onPlayClosed();
        }
    }

    @Override
    public void showTime(final String timeStr) {
        // Ignored when the fragment is not ready; runOnUiThread lets the presenter call this from
        // any thread.
        if(!isFragmentReady()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTotalTime.setText(timeStr);//设置 时间数据
            }
        });
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there.
     */
    private class CusHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_WORKOUT:
                    Log.d(TAG,"handleMessage: MSG_SWITCH_WORKOUT");
                    // The new action always gets a ready countdown; when not playing it is held
                    // paused so resumePlay can continue it.
                    if (msg.obj != null && msg.obj instanceof HiCourseAction) {//接收到 切换动作的 事件
                        playAction((HiCourseAction) msg.obj, true);
                        if (playState != STATE_PLAYING_ALT && countDownTimer != null) {
                            countDownTimer.pause();
                        }
                    }
                    break;
                case MSG_HIDE_HINT:
                    // Skipped when the hint was never laid out or is already hidden.
                    if((descAnimContainer == null)||(descAnimContainer.getWidth() == 0)||(descAnimContainer.getVisibility()==View.INVISIBLE)){
                        return;
                    }
                    // Slides the hint right by the video's width over 1 s, then makes it
                    // invisible.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(descAnimContainer, View.TRANSLATION_X, 0, videoView.getWidth());
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(1000);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(!isFragmentReady()){
                                return;
                            }
                            descAnimContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
                case MSG_SHOW_HINT:
                    // If the hint has no width yet, nothing happens and the shown flag stays
                    // unset, so a later fragment tries again.
                    if((descAnimContainer == null)||(descAnimContainer.getWidth() == 0)){
                        return;
                    }
                    //首次进来 显示，此后 不显示
                    SMSpCacheUtil.getInstance().setBoolean("has_show_exercise_hint",true);
                    descAnimContainer.setVisibility(View.VISIBLE);
                    // Slides in from its own width to 0 over 1 s and schedules the slide-out 3 s
                    // later.
                    ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(descAnimContainer, View.TRANSLATION_X, descAnimContainer.getWidth(), 0);
                    slideInAnimator.setInterpolator(new DecelerateInterpolator());
                    slideInAnimator.setDuration(1000);
                    slideInAnimator.start();
                    sendEmptyMessageDelayed(MSG_HIDE_HINT,3000);
                    break;
            }
        }
    }

    public Animation createHintAnimation(){
        // Scales from 0.2 to 1.1 horizontally and from 0.2 to 1.3 vertically about the view's
        // centre in 200 ms, keeping the final size.
        Animation scaleAnimation = new ScaleAnimation(0.2f, 1.1f, 0.2f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    private void registerPhoneListener(){
        // Without READ_PHONE_STATE, calls are not watched. The listener is built lazily and acts
        // only on ringing.
        if(!PermissionUtils.hasPermission(bbase.getApplication(), Manifest.permission.READ_PHONE_STATE)){
            return;
        }
        if(phoneStateListener==null){
            phoneStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state){
                        case TelephonyManager.CALL_STATE_IDLE:
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            // A ringing call pauses only a visible, playing workout and reports
                            // the current action to the host.
                            if(!isVisible()){
                                return;
                            }
                            if(playState==STATE_PLAYING_ALT){
                                pausePlay();
                                if(innerListener!=null){
                                    innerListener.onActionChanged(getActionAt(currentIndex), currentIndex + 1, getActionCount());
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            break;
                    }
                }
            };
        }
        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(tm!=null){
            tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener(){
        if(!PermissionUtils.hasPermission(bbase.getApplication(), Manifest.permission.READ_PHONE_STATE)){
            return;
        }
        if(phoneStateListener!=null){
            TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm!=null){
                tm.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
            }
            // Clearing the field makes the next registerPhoneListener build a fresh listener.
            phoneStateListener=null;
        }
    }

    @Override
    public void showBadges(List<Badge> badges) {
        SMGlobals.enabled=false;
        Intent intent = new Intent(getActivity(), ExerciseDoneActivity.class);
        intent.putExtra("CURRENT_PROGRAM", exercise);
        // Badges are added only when the list has entries.
        if (badges != null && !badges.isEmpty()) {
            intent.putExtra("key_badges", (Serializable) badges);
        }
        startActivity(intent);
        SMNavigator.getInstance().closeWorkoutPages(getActivity());
        releaseResources();
        getActivity().finish();
    }

    private void markInitialized(){
        if(!this.initialized){
            this.initialized=true;
        }
    }

    private void checkInitialized(){
        if(!this.initialized){
            return;
        }
    }

    /**
     * Each released object is set to null, so a second call from onDestroy after showBadges skips
     * it. The music player is stopped and released only if it was prepared.
     */
    public void releaseResources() {
        if (isBgMusicReady()) {
            bgMusicPlayer.stop();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
        if (mediaServer != null) {
            mediaServer.stop();
            mediaServer = null;
        }
        try{
            if(videoView!=null){
                videoView.release();
                videoView = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (quitDialog != null&&quitDialog.isShowing()) {
            quitDialog.cancel();
            quitDialog = null;
        }

    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface WorkoutPlayFragmentInnerListener{
        void onPlayClosed();

        void onActionChanged(HiCourseAction action, int currentProgress,int totalProgress);
    }

    /**
     * Returns the presenter's getState() value, or 0 when there is no presenter.
     */
    public long getPlayProgress() {
        return presenter!=null?presenter.getState():0;
    }
}
