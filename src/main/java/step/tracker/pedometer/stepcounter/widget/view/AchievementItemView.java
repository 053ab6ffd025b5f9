/*
 * Shows one achievement row from an AchievementResBean: icon, name, target label, repeat count and
 * a progress bar. setResBean must come first, because setCompleteTimes and updateProgress return
 * early while it is null. setComplete still stores its flag in that case. setResBean always shows
 * the locked icon, so setComplete(true) must follow it to show the earned icon. updateProgress
 * compares values stored in SharePreUtils with the bean's target and switches the row to complete
 * once a value reaches it. A click passes the current complete flag to the listener.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class AchievementItemView extends LinearLayout {
    private ImageView iconView;
    private TextView timesView;
    private TextView nameView;
    private TextView tipView;
    private AchievementResBean resBean;
    private OnAchiClickListener clickListener;
    private ProgressBar progressBar;

    private boolean complete = false;

    /**
     * One color per 10k steps_per_day level, indexed by value / 10000 - 1: 10000 maps to index 0
     * and 50000 to index 4.
     */
    private int[] tipColors = {
            Color.parseColor("#2AACB2"),
            Color.parseColor("#874FF0"),
            Color.parseColor("#E56C3C"),
            Color.parseColor("#85BDF2"),
            Color.parseColor("#EA9E67")
    };

    public AchievementItemView(Context context) {
        this(context, null);
    }

    public AchievementItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.achievement_item_view, this);
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon_iv);
        timesView = (TextView) findViewById(R.id.achi_times_tv);
        nameView = (TextView) findViewById(R.id.achi_name_tv);
        tipView = (TextView) findViewById(R.id.achi_tip_tv);
        progressBar = (ProgressBar) findViewById(R.id.complete_progressbar_item);

        setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(complete);
        }
    }

    public void setResBean(AchievementResBean resBean) {
        this.resBean = resBean;
        iconView.setImageResource(resBean.noImageId);
        nameView.setText(resBean.achievementString);

        String tipString = "";
        if ("steps_per_day".equals(resBean.type)) {
            // Integer division drops the remainder: 25000 becomes "25k" and 2500 becomes "2k".
            tipString = (resBean.value / 1000) + "k";
            // every 10k steps level has its own color
            int titleIndex = resBean.value / 10000 - 1;
            if (titleIndex >= 0 && titleIndex < tipColors.length) {
                timesView.setTextColor(tipColors[titleIndex]);
            }
        } else if ("combo".equals(resBean.type)) {
            tipString = resBean.value + " Days";
        } else if ("total_distance".equals(resBean.type)) {
            // Below 10000 the value is shown in metres; otherwise it is shown as whole kilometres,
            // so 42195 becomes 42 km before StringUtil formatting.
            if (resBean.value < 10000) {
                tipString = StringUtil.formatIntGrouped(resBean.value) + "m";
            } else {
                tipString = StringUtil.formatThousands(resBean.value / 1000 + "") + "km";
            }
        }

        tipView.setText(tipString);

        progressBar.setVisibility(complete ? INVISIBLE : VISIBLE);
        // The max is the target itself, so updateProgress can pass stored values in the same units
        // straight to setProgress.
        progressBar.setMax(resBean.value);
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        if (resBean == null) {
            return;
        }
        // Both branches set the icon and the bar together, so the row never shows the earned icon
        // beside a visible bar.
        if (complete) {
            iconView.setImageResource(resBean.imageId);
            progressBar.setVisibility(INVISIBLE);
        } else {
            iconView.setImageResource(resBean.noImageId);
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void setCompleteTimes(int times) {
        if (!complete || resBean == null) {
            return;
        }
        // The repeat label appears only for completed rows with more than one completion and type
        // steps_per_day or clock_in. INVISIBLE hides it but keeps its space in the layout.
        if (times > 1 && ("steps_per_day".equals(resBean.type) || "clock_in".equals(resBean.type))) {
            timesView.setVisibility(VISIBLE);
            timesView.setText("x" + times);
        } else {
            timesView.setVisibility(INVISIBLE);
        }
    }

    public void updateProgress() {
        if (complete || resBean == null) {
            return;
        }

        // A missing key reads as 0, so the bar stays empty until a value has been stored.
        int nearestMaxStepProgress = SharePreUtils.getInstance().getInt("NEAREST_MAX_STEP_PROGRESS", 0);
        int nearestComboProgress = SharePreUtils.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0);
        int totalDistance = SharePreUtils.getInstance().getInt("TOTAL_DISTANCE", 0);
        // Each type is checked against its own stored value; any other type leaves the row
        // unchanged.
        if ("steps_per_day".equals(resBean.type)) {
            if (nearestMaxStepProgress >= resBean.value) {
                // Reaching the target only switches the row to complete, which swaps the icon and
                // hides the bar; the bar is not filled first.
                setComplete(true);
            } else {
                progressBar.setProgress(nearestMaxStepProgress);
            }
        } else if ("combo".equals(resBean.type)) {
            if (nearestComboProgress >= resBean.value) {
                setComplete(true);
            } else {
                progressBar.setProgress(nearestComboProgress);
            }
        } else if ("total_distance".equals(resBean.type)) {
            if (totalDistance >= resBean.value) {
                setComplete(true);
            } else {
                progressBar.setProgress(totalDistance);
            }
        }
    }

    public AchievementResBean getResBean() {
        return resBean;
    }

    public void setOnAchiClickListener(OnAchiClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAchiClickListener {
        void onClick(boolean complete);
    }

}
