/*
 * Shows a day-by-day step history from StepsRecordBean rows. Each row has a ring showing progress
 * toward the day's target, a grouped step count, the duration, the distance in the user's chosen
 * unit, the calories and a short month-day date. The distance unit is read from SharePreUtils
 * under "distance_unit" only in the constructors, so a changed preference shows only in a new
 * adapter. Row backgrounds stack into one card, and the split line is hidden under the last row.
 * getRecords returns the backing list field itself.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.RingProcessBar;

public class RankingStepHistoryAdapter extends BaseListRecyclerAdapter<StepsRecordBean> {

    /**
     * Display format whose month abbreviation follows the device locale, for example "Mar 05" in
     * English.
     */
    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

    /**
     * Parses dateName as yyyyMMdd with a fixed US locale, so parsing does not depend on the device
     * locale.
     */
    SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Used when the preference is missing, and passed to StringUtil.convertByDeviceType to choose
     * the distance conversion.
     */
    private int distanceUnit = 30001;

    public RankingStepHistoryAdapter(Context context) {
        super(context);
        loadDistanceUnit();
    }

    public RankingStepHistoryAdapter(Context context, List<StepsRecordBean> data) {
        super(context, data);
        loadDistanceUnit();
    }

    private void loadDistanceUnit() {
        distanceUnit = SharePreUtils.getInstance().getInt("distance_unit", 30001);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ranking_step_history_item, parent, false);
        return new StepHistoryViewHolder(view);
    }

    public List<StepsRecordBean> getRecords() {
        return data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StepsRecordBean stepsRecord = getItem(position);
        final StepHistoryViewHolder itemHolder = (StepHistoryViewHolder) holder;
        if (stepsRecord != null) {
            if(position == 0 && data.size() == 1) { //only one item
                itemHolder.contentLayout.setBackgroundResource(R.drawable.step_history_item_single_bg);
                itemHolder.splitLine.setVisibility(View.GONE);
            } else if(data.size() == position + 1) { //bottom
                itemHolder.contentLayout.setBackgroundResource(R.drawable.step_history_item_bottom_bg);
                itemHolder.splitLine.setVisibility(View.GONE);
            } else { //top and middle
                itemHolder.contentLayout.setBackgroundResource(R.drawable.step_history_item_bg);
                itemHolder.splitLine.setVisibility(View.VISIBLE);
            }

            itemHolder.progressBar.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setShowText(false);
            itemHolder.progressBar.setColor("#1bff92", "#1bff92");
            // Uses float division and then truncates to int; for example, 5400 steps of a 6000
            // target gives 90.
            itemHolder.progressBar.setProgress(((int) (stepsRecord.getSteps() * 100 / (stepsRecord.getTargetSteps() * 1.0f))));

            // The raw dateName is set first so the row still shows a date if the parse below
            // fails.
            itemHolder.dateText.setText(stepsRecord.getDateName());
            itemHolder.stepsText.setText(StringUtil.formatIntGrouped(stepsRecord.getSteps()));
            // The duration is treated as seconds and multiplied into milliseconds; for example,
            // 1800 becomes 1,800,000.
            itemHolder.timeText.setText(StringUtil.formatDurationMillis((long) (Integer.parseInt(stepsRecord.getDuration() + "") * 1000)));
            // The distance is divided by 1000 before the unit conversion, so 2500 becomes 2.5, and
            // the result is shown with two decimals.
            itemHolder.distanceText.setText(StringUtil.formatFloatTwoDecimals(
                    StringUtil.convertByDeviceType(stepsRecord.getDistance() / 1000.0f, distanceUnit)));
            itemHolder.caloriesText.setText(stepsRecord.getEnergy() + "");
            //format
            try {
                // If parsing succeeds, the raw string is replaced by the month-day form; if it
                // fails, the error is printed and the raw string stays.
                Date date = compactDateFormat.parse(stepsRecord.getDateName());
                String formatDate = monthDayFormat.format(date);
                itemHolder.dateText.setText(formatDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private static class StepHistoryViewHolder extends RecyclerView.ViewHolder {

        RingProcessBar progressBar;
        TextView dateText;
        TextView stepsText;
        TextView distanceText;
        TextView caloriesText;
        TextView timeText;
        View splitLine;
        LinearLayout contentLayout;

        public StepHistoryViewHolder(View itemView) {
            super(itemView);
            progressBar = (RingProcessBar)itemView.findViewById(R.id.circle_percent_view);
            // This id comes from the library's R class, not the app's own.
            dateText = (TextView) itemView.findViewById(com.daltedex.business.R.id.date);
            stepsText = (TextView) itemView.findViewById(R.id.step);
            // Text colours are set once when the holder is created, so recycled rows keep them.
            stepsText.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_step_color));
            caloriesText = (TextView) itemView.findViewById(R.id.cals);
            caloriesText.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_cal_color));
            distanceText = (TextView) itemView.findViewById(R.id.dis);
            distanceText.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_distance_color));
            timeText = (TextView) itemView.findViewById(R.id.time);
            timeText.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_time_color));
            splitLine = itemView.findViewById(R.id.v_history_split);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.history_item_content);
        }
    }
}
