/*
 * Renders the daily step report: a ring showing steps against the daily goal, then, by report
 * type, either the day's earned badges with distance and calories or the progress toward the next
 * badge. Below it shows either a coins button or a go-to-app text, decided once at construction
 * from the coin flag and the stored reward count. The constructor inflates and wires clicks;
 * setReportData must then be called to fill values, and release drops the listener when the owner
 * is destroyed. Each click is forwarded to the listener first and then logged through
 * DailyReportDataManager.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.reform.dailyreport.cache.DailyPopupRewardCache;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportBean;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportCoinABHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportDataManager;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.RingProcessBar;

public class DailyReportView extends RelativeLayout {

    private LinearLayout closeButton;
    private TextView gotoAppText;

    private RingProcessBar progressBar;

    private TextView stepText;
    private TextView stepGoalText;
    private TextView stepGoalNumText;
    private ImageView completedImage;

    private ImageView achievementImage;
    private RelativeLayout nextAchievementLayout;
    private RelativeLayout achievementLayout;
    private TextView distanceText;
    private TextView caloriesText;
    private RecyclerView achievementRecycler;

    private TextView currentStepTipText;
    private TextView currentStepText;
    private ProgressBar stepAchievementProgress;

    /**
     * Placeholder shown instead of the badge list when the day has no achievements.
     */
    private View noAchievementView;
    private DailyReportCoinsView coinsView;

    /**
     * Created on the first non-empty list and reused on later updates.
     */
    private DailyAchieveAdapter achieveAdapter;

    private DailyReportBean reportBean;
    private DailyReportPopLisenner listener;
    private Context context;

    public void setListener(DailyReportPopLisenner listener) {
        this.listener = listener;
    }

    /**
     * Drops the owner's callbacks so later clicks reach no one; the logging in the click handlers
     * still runs.
     */
    public void release(){
        this.listener = null;
        if (coinsView != null){
            coinsView.clearListener();
        }
    }

    /**
     * This constructor delegates to the attribute-set constructor, which builds the view.
     */
    public DailyReportView(Context context) {
        this(context, null);
    }

    /**
     * Inflation must come before setupListeners because the click handlers attach to views found
     * during inflation.
     */
    public DailyReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);

        setupListeners();

    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.popwindow_daily_report, this);

        // Used only for its top margin at the end of initViews.
        FrameLayout topFrame = (FrameLayout)findViewById(R.id.fl_report_top);


        closeButton = (LinearLayout) findViewById(R.id.lv_daily_close);

        gotoAppText = (TextView)findViewById(R.id.tv_goto_app);

        progressBar = (RingProcessBar) findViewById(R.id.progress_bar_daily_report);

        stepText = (TextView) findViewById(R.id.tv_process_step);

        stepGoalText = (TextView) findViewById(R.id.tv_process_step_goal);

        stepGoalNumText = (TextView) findViewById(R.id.tv_process_step_goal_num);

        completedImage = (ImageView)findViewById(R.id.imgv_daily_completed);

        achievementImage = (ImageView)findViewById(R.id.imgv_daily_achievement);
        nextAchievementLayout = (RelativeLayout)findViewById(R.id.rv_report_next_achi);
        achievementLayout = (RelativeLayout)findViewById(R.id.rv_report_achievement);
        distanceText = (TextView)findViewById(R.id.tv_step_distance);
        caloriesText = (TextView)findViewById(R.id.tv_step_calories);
        achievementRecycler = (RecyclerView)findViewById(R.id.rcy_daily_achievement);

        currentStepTipText = (TextView) findViewById(R.id.tv_current_step_tip);
        currentStepText = (TextView)findViewById(R.id.tv_current_step);
        stepAchievementProgress = (ProgressBar)findViewById(R.id.pro_step_progress);

        noAchievementView = findViewById(R.id.view_daily_achievement_none);
        coinsView = (DailyReportCoinsView) findViewById(R.id.view_daily_report_coins);

        // Badges scroll horizontally; fixed size lets the RecyclerView skip re-measuring itself
        // when the adapter content changes.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        achievementRecycler.setHasFixedSize(true);
        achievementRecycler.setLayoutManager(manager);

        // When coins are enabled but coinsView is not found, neither control's visibility is
        // changed here.
        if (DailyReportCoinABHelper.isCoinEnabled()) {
            if (coinsView != null){
                int rewardTimes = DailyPopupRewardCache.getRewardTimes();
                if (rewardTimes < 0) {
                    rewardTimes = 0;
                }

                // After four claims the coins button is replaced by the go-to-app text; e.g. a
                // stored count of 3 still shows the button with state 3, and a negative count
                // counts as 0. The show event is logged with true or false to match.
                if (rewardTimes >= 4){
                    gotoAppText.setVisibility(VISIBLE);
                    coinsView.setVisibility(GONE);
                    DailyReportDataManager.reportGetCoinsButtonShow(false);
                }else {
                    coinsView.setVisibility(VISIBLE);
                    gotoAppText.setVisibility(GONE);
                    coinsView.setCoinState(rewardTimes);
                    DailyReportDataManager.reportGetCoinsButtonShow(true);
                }
            }
        } else {
            gotoAppText.setVisibility(VISIBLE);
            if (coinsView != null){
                coinsView.setVisibility(GONE);
            }
        }

        // Top offset is 15% of screen height in dp with a 30 dp floor, e.g. a 640 dp screen gives
        // 96 dp, and a 160 dp screen gives 24 dp, raised to 30; the dp value is converted back to
        // pixels before use.
        int topMargin =   (int) (ScreenUtil.px2dp(context, ScreenUtil.getScreenHeight(context))*0.150f);
        if(topMargin < 30){
            topMargin = 30;
        }

        ViewGroup.LayoutParams params =  topFrame.getLayoutParams();
        // The margin is applied only when the frame has RelativeLayout parameters; otherwise it
        // keeps its layout position.
        if(params instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) params).topMargin = ScreenUtil.dpToPx(this.context, topMargin);
            topFrame.setLayoutParams(params);
        }
    }

    private void setupListeners() {
        closeButton.setOnClickListener(v -> DailyReportView.this.onCloseClicked(v));

        gotoAppText.setOnClickListener(v -> DailyReportView.this.onGoStepTrackerClicked(v));

        if (coinsView != null) {
            // The coins listener is wired only under the same flag that made the button visible,
            // so with coins off the view emits no onGetCoins.
            if (DailyReportCoinABHelper.isCoinEnabled()) {
                coinsView.setListener(() -> {
                    DailyReportView.this.onGetCoinsClicked();
                });
            }
        }

    }

    private void onCloseClicked(View v){
        if(listener != null){
            listener.onClose();
        }
        // The reason string records how the report was left; it is logged even when no listener is
        // set.
        DailyReportDataManager.reportClose("BtnClose");
    }

    private void onGoStepTrackerClicked(View v){
        if(listener != null){
            listener.onGoStepTracker();
        }
        DailyReportDataManager.reportClose("goStepTracker");
    }

    private void onGetCoinsClicked() {
        if(listener != null){
            listener.onGetCoins();
        }
        DailyReportDataManager.reportClose("goGetCoins");
    }

    public void setReportData(DailyReportBean reportBean){
        // A null bean is still logged as a page view but leaves all views and any earlier bean as
        // they were.
        if(reportBean == null){
            DailyReportDataManager.reportPageView(null);
            return;
        }
        this.reportBean = reportBean;

        // Percent of the daily goal, with a zero or negative target counted as complete; e.g. 4500
        // of 6000 steps gives 75, and 9000 of 6000 gives 150, which setStepProgress clamps to 100.
        int stepProgress = this.reportBean.getTarget() <= 0 ? 100 : (int)(this.reportBean.getSteps() * 1.0f / this.reportBean.getTarget() * 100);
        setStepProgress(stepProgress);

        stepText.setText(context.getString(R.string.integer_x, this.reportBean.getSteps()));

        // Type 1 shows the day's earned badges, and reaching the goal swaps the goal text for a
        // completion title and hides the number; every other type shows the steps still needed for
        // the next badge.
        if(this.reportBean.getReportType() == 1){
            if(this.reportBean.getSteps() >= this.reportBean.getTarget()){
                completedImage.setVisibility(VISIBLE);
                stepGoalText.setText(context.getString(R.string.daily_report_title_hello_pm_2));
                stepGoalNumText.setVisibility(GONE);
            }else {
                completedImage.setVisibility(GONE);
                stepGoalText.setText(context.getString(R.string.daily_report_steps_goal, this.reportBean.getSteps()));
                stepGoalNumText.setVisibility(VISIBLE);
                stepGoalNumText.setText(" " + context.getString(R.string.daily_report_steps_goal_num, this.reportBean.getTarget()));
            }
            
            nextAchievementLayout.setVisibility(GONE);
            achievementLayout.setVisibility(VISIBLE);

            updateAchievementList();

        }else {
            completedImage.setVisibility(GONE);
            stepGoalText.setText(context.getString(R.string.daily_report_steps_goal, this.reportBean.getSteps()));
            stepGoalNumText.setVisibility(VISIBLE);
            stepGoalNumText.setText(" " + context.getString(R.string.daily_report_steps_goal_num, this.reportBean.getTarget()));

            nextAchievementLayout.setVisibility(VISIBLE);
            achievementLayout.setVisibility(GONE);


            updateNextAchievement();
        }

        DailyReportDataManager.reportPageView(this.reportBean);
    }

    private void updateAchievementList(){
        distanceText.setText(StringUtil.formatFloatTrimmed(reportBean.getDistance()));

        caloriesText.setText(StringUtil.formatFloatTrimmed(reportBean.getCalories()));

        // Null and empty lists both show the placeholder.
        if(reportBean.getAchievementList() != null && reportBean.getAchievementList().size() > 0){
            noAchievementView.setVisibility(GONE);
            achievementRecycler.setVisibility(VISIBLE);

            if(achieveAdapter == null){
                achieveAdapter = new DailyAchieveAdapter(context, reportBean.getAchievementList());
                achievementRecycler.setAdapter(achieveAdapter);
            }else {
                achieveAdapter.setAchievements(reportBean.getAchievementList());
            }
        }else {
            noAchievementView.setVisibility(VISIBLE);
            achievementRecycler.setVisibility(GONE);
        }
    }

    private void updateNextAchievement(){
        // Without a next badge this section keeps its layout defaults.
        if(reportBean.getAchievement() != null){
            // Percent toward the next badge level, e.g. 1500 steps toward 2000 gives 75; a level
            // of zero or less counts as 100.
            int stepProgress = reportBean.getAchievement().getAchievement_level() <= 0 ? 100 : (int)(reportBean.getSteps() * 1.0f / reportBean.getAchievement().getAchievement_level() * 100);
            setStepAchievementProgress(stepProgress);

            TextView textView = (TextView)findViewById(R.id.tv_target_step);
            textView.setText(" " + context.getString(R.string.daily_report_today_steps_togo));

            // Each level sets the badge image, a tip with the level in thousands and the remaining
            // steps, e.g. 10000 with 7200 steps shows 10 and 2800. Other levels leave the image
            // and both texts unchanged while the progress bar is still updated.
            switch (reportBean.getAchievement().getAchievement_level()){
                case 2000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_2k);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 2));
                    currentStepText.setText(context.getString(R.string.integer_x, 2000 - reportBean.getSteps()));
                    break;

                case 5000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_half);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 5));
                    currentStepText.setText(context.getString(R.string.integer_x, 5000 - reportBean.getSteps()));
                    break;

                case 10000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_01);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 10));
                    currentStepText.setText(context.getString(R.string.integer_x, 10000 - reportBean.getSteps()));
                    break;

                case 20000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_02);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 20));
                    currentStepText.setText(context.getString(R.string.integer_x, 20000 - reportBean.getSteps()));
                    break;

                case 30000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_03);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 30));
                    currentStepText.setText(context.getString(R.string.integer_x, 30000 - reportBean.getSteps()));
                    break;

                case 40000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_04);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 40));
                    currentStepText.setText(context.getString(R.string.integer_x, 40000 - reportBean.getSteps()));
                    break;

                case 50000 :
                    achievementImage.setBackgroundResource(R.drawable.c_steps_per_day_05);
                    currentStepTipText.setText(context.getString(R.string.daily_report_steps_daily_goal, 50));
                    currentStepText.setText(context.getString(R.string.integer_x, 50000 - reportBean.getSteps()));
                    break;
            }

        }
    }

    /**
     * Clamps to 0–100 before applying, so days over the goal show a full ring and negative values
     * an empty one.
     */
    private void setStepProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        this.progressBar.setProgress(progress);
    }

    /**
     * Same clamping as setStepProgress, for the bar toward the next badge.
     */
    private void setStepAchievementProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        this.stepAchievementProgress.setProgress(progress);
    }

    /**
     * DailyReportPopFragment implements this; each method is called on its matching click, before
     * the close event is logged.
     */
    public interface DailyReportPopLisenner{
        void onClose();
        void onGoStepTracker();

        void onGetCoins();
    }


}
