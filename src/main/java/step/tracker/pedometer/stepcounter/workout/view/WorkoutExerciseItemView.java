/*
 * Card for one workout course or challenge in a list. The constructor inflates the layout, finds
 * the children and sets card heights and margins in pixels for the running Android version.
 * setType then sizes the card as large or small, and setProgramData binds a
 * CourseWithExerciseData. Regular courses show calorie and exercise counts. Challenges hide those
 * and show either a stage counter for type 1 or a day counter that is filled only for type 2 and
 * refreshed whenever the window gains focus. A tap passes through ClickAspect to handleClick,
 * which may log a banner event and then opens the course.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.widget.RoundImageView;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class WorkoutExerciseItemView extends FrameLayout implements View.OnClickListener {

    public static final int TYPE_LARGE = 1;
    public static final int TYPE_SMALL = 2;

    TextView programName;
    TextView subtitle;
    View courseInfo;
    TextView exerciseCount;
    TextView kcalText;
    RoundImageView coverImage;
    ImageView lockImage;
    CardView card;
    TextView stageLabel;
    View challengeContainer;
    View workoutInfoContainer;
    TextView timesText;
    TextView challengeProgress;
    TextView challengeStage;
    ImageView hotImage;
    /**
     * Null until setProgramData runs. The click path and the focus refresh both read it.
     */
    protected CourseWithExerciseData programData;

    /**
     * Set to true by setType(TYPE_LARGE). handleClick reads it to decide whether to log the banner
     * event.
     */
    private boolean largeType = false;

    /**
     * These defaults are replaced in initViews, where the heights and margins become pixel values.
     */
    private float cornerRadius = 10f;

    private float largeHeight = 300f;
    private float smallHeight = 144f;

    private int topMargin = 5;
    private int bottomMargin = 10;

    private int leftMargin = 16;
    private int rightMargin = 16;

    /**
     * Any type other than TYPE_LARGE gets the small height and a hidden stage label. It relies on
     * the radius and pixel sizes set in initViews.
     */
    public void setType(int type) {
        this.coverImage.setType(2, cornerRadius);


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.card.getLayoutParams();
        // A card without layout params gets match-parent params before the margins and height are
        // written.
        if(params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        params.bottomMargin = bottomMargin;
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (type == TYPE_LARGE) {
            this.largeType = true;
            params.height = (int) largeHeight;
            this.card.setLayoutParams(params);
            this.stageLabel.setVisibility(VISIBLE);
        } else {
            params.height = (int) smallHeight;
            this.card.setLayoutParams(params);
            this.stageLabel.setVisibility(GONE);
        }

    }


    public WorkoutExerciseItemView(@NonNull Context context) {
        this(context, null);
    }

    public WorkoutExerciseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutExerciseItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before initViews so that every lookup finds its child.
        inflate(context, R.layout.item_workout_exercise, this);
        initViews(context);

        setOnClickListener(this);
    }

    private void initViews(Context context) {
        lockImage = findViewById(R.id.iv_program_lock);
        programName = findViewById(R.id.tv_program_name);
        subtitle = findViewById(R.id.tv_subtitle);
        courseInfo = findViewById(R.id.view_course_info);
        exerciseCount = findViewById(R.id.tv_exercise_count);
        kcalText = findViewById(R.id.tv_program_karl);
        coverImage = findViewById(R.id.iv_program_image);
        lockImage = findViewById(R.id.iv_program_lock);
        card = findViewById(R.id.view_exercise_card);
        stageLabel = findViewById(R.id.tv_stage);
        challengeContainer = findViewById(R.id.view_challenge_container);
        workoutInfoContainer = findViewById(R.id.view_workout_info_container);
        timesText = findViewById(R.id.tv_times);
        challengeProgress = findViewById(R.id.tv_challenge_progress);
        challengeStage = findViewById(R.id.tv_challenge_stage);
        hotImage = findViewById(R.id.iv_program_hot);

        // A radius of 12 replaces the default of 10 before setType passes it to the cover image.
        cornerRadius = 12f;
        // Above KitKat the card gets heights of 300 and 144 dp, a 5 dp top margin, a 20 dp bottom
        // margin and 16 dp side margins. On KitKat and below it gets heights of 325 and 169 dp, no
        // vertical margins and 6 dp side margins.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            largeHeight = ScreenUtil.dpToPx(context, 300f);
            smallHeight = ScreenUtil.dpToPx(context, 144f);

            bottomMargin = ScreenUtil.dpToPx(context, 20f);
            topMargin = ScreenUtil.dpToPx(context, 5f);
            leftMargin = rightMargin = ScreenUtil.dpToPx(context, 16f);

        } else {
            largeHeight = ScreenUtil.dpToPx(context, 325f);
            smallHeight = ScreenUtil.dpToPx(context, 169f);

            bottomMargin = 0;
            topMargin = 0;
            leftMargin = rightMargin = ScreenUtil.dpToPx(context,6f);
        }
    }

    /**
     * data must be non-null. The course id is looked up to get the localized display name.
     */
    public void setProgramData(CourseWithExerciseData data) {
        this.programData = data;
        String name = SMDataHelper.getLocalizedName(data.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);

        this.programName.setText(name);
        // Challenges hide the calorie and count row and show a subtitle chosen by challenge type.
        // That subtitle is hidden again below when a challenge record exists.
        if (data.isChallenge()) {
            this.courseInfo.setVisibility(GONE);
            this.subtitle.setVisibility(VISIBLE);
            String subTitle = SMDataHelper.getInstance().getChallengeSubtitle(data.getType());
            this.subtitle.setText(subTitle);
        } else {
            this.courseInfo.setVisibility(VISIBLE);
            this.subtitle.setVisibility(GONE);
            // Numbers are shown with a trailing space, for example 120 becomes "120 ".
            this.kcalText.setText(data.getKcalValue() + " ");
            this.exerciseCount.setText(data.getActionCount() + " ");
        }
        Glide.with(getContext()).load(data.getCoverUrl()).asBitmap().placeholder(R.drawable.hi_default_place_holder_gray).centerCrop().into(coverImage);

        // Only challenges that have a record show the challenge container, and every challenge
        // hides the workout info container.
        if (data.isChallenge()) {
            this.workoutInfoContainer.setVisibility(GONE);
            ChallengeRecord record = data.getChallengeCourseBean();
            if (record != null) {
                this.subtitle.setVisibility(GONE);
                this.challengeContainer.setVisibility(VISIBLE);

                // Type 1 shows a 1-based stage clamped to the stage count. With 7 stages, position
                // 6 shows 7 / 7, and position 7 gives 8, which is clamped to 7 / 7.
                if (data.getType() == 1) {
                    int current = record.getStagePos() + 1;
                    this.challengeStage.setVisibility(VISIBLE);
                    current = current > data.getChallengeCourseBean().getStageCount() ? data.getChallengeCourseBean().getStageCount() : current;
                    this.challengeProgress.setText(current + " / " + data.getChallengeCourseBean().getStageCount());
                } else {
                    // For other types the counter comes from updateChallengeProgress, and
                    // INVISIBLE hides the stage label while keeping its space.
                    updateChallengeProgress();
                    this.challengeStage.setVisibility(INVISIBLE);
                }

                int stage = data.getChallengeCourseBean().getStagePos();
                // The label is formatted with the raw stage position as text.
                this.challengeStage.setText(String.format(getResources().getString(R.string.seven_day_stage), stage + ""));
            } else {
                this.challengeContainer.setVisibility(GONE);
            }
        } else {
            this.challengeContainer.setVisibility(GONE);
        }
        // The lock icon is hidden on every bind, whatever the data.
        lockImage.setVisibility(INVISIBLE);
        hotImage.setVisibility(data.isHot() ? VISIBLE : GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);

        // Refreshing on focus updates the day counter when the window gains focus, without
        // rebinding the data.
        if (focused) {
            updateChallengeProgress();
        }
    }

    /**
     * Acts only for type 2 challenges that have a record, and leaves the text unchanged otherwise.
     * A start time of 0 is replaced by the current time, and a timed-out challenge shows day 1.
     */
    private void updateChallengeProgress() {
        if(programData == null) {
            return;
        }
        if(programData.getType() == 2 && programData.getChallengeCourseBean() != null) {
            ChallengeRecord challengeCourseBean = programData.getChallengeCourseBean();

            long startTime = challengeCourseBean.getStartTime();
            startTime = startTime == 0 ? System.currentTimeMillis() : startTime;
            int days = challengeCourseBean.isTimeOut() ? 1 : WorkoutHelper.getDayNumber(startTime);
            this.challengeProgress.setText(days + " / " + challengeCourseBean.getStageCount());
        }
    }

    /*
    Click
     */

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("WorkoutExerciseItemView.java", WorkoutExerciseItemView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.workout.view.WorkoutExerciseItemView", "android.view.View", "v", "", "void"), 253);
    }

    /**
     * Records the click and opens the course by its id and type. The context must be an Activity,
     * or the cast for the transition fails.
     */
    protected void openCourse() {
        HiUsageHelper.recordCourseClick(programData, "workout");
        SMNavigator.getInstance().openCourse(getContext(), programData.getCourseId(), programData.getType());
        SMNavigator.getInstance().overrideOpenTransition((Activity) getContext());
    }

    /**
     * The only branch is default, so every view id takes the same path. The banner event is logged
     * only for large cards while the course-show V2 test is off, and every tap opens the course.
     */
    final static void handleClick(WorkoutExerciseItemView workoutExerciseItemView, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            default:
                if (workoutExerciseItemView.largeType && !WorkoutHelper.ABTest.isCourseShowV2Enabled()) {
                    bbase.getUsage().recordEvent("course_list_banner_click");
                }
                workoutExerciseItemView.openCourse();
        }
    }

    @Override
    public void onClick(View view) {
        // Wraps this card, the clicked view and a JoinPoint in a closure for
        // ClickAspect.aroundViewClick, and handleClick runs when that closure runs.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] objArr = new Object[]{this, view, makeJP};
        aspectOf.aroundViewClick(new WorkoutExerciseItemViewClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
