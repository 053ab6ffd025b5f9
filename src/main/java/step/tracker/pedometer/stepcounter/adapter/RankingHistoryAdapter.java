/*
 * Shows past ranking results, one row per StepsRecordBean. Each row has a circular percent of the
 * day's step goal, formatted steps, the date, the place, and a win icon for first place. Row
 * backgrounds depend on position so the rows look like one rounded card: a single row gets full
 * corners, the first row gets top corners, the last row gets bottom corners and middle rows get a
 * plain colour. The split line is hidden under the last row. Each bind calls the parent's
 * onBindViewHolder before filling the row.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.utils.CUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.CirclePercentView;

public class RankingHistoryAdapter extends BaseListRecyclerAdapter<StepsRecordBean> {

    public RankingHistoryAdapter(Context context) {
        super(context);
    }

    public RankingHistoryAdapter(Context context, List<StepsRecordBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ranking_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StepsRecordBean stepsRecord = getItem(position);
        final HistoryViewHolder itemHolder = (HistoryViewHolder) holder;
        if (stepsRecord != null) {
            // The size check must come before the plain position-0 branch so that a single row
            // gets all four corners rather than only the top ones.
            if (position == 0 && data.size() == 1) {
                itemHolder.contentLayout.setBackgroundResource(R.drawable.corners_bg);
                itemHolder.splitLine.setVisibility(View.GONE);
            } else if (position == 0) {
                itemHolder.contentLayout.setBackgroundResource(R.drawable.half_corners_bg);
                itemHolder.splitLine.setVisibility(View.VISIBLE);
            } else if (data.size() == position + 1) {
                itemHolder.contentLayout.setBackgroundResource(R.drawable.bottom_half_corners_bg);
                itemHolder.splitLine.setVisibility(View.GONE);
            } else {
                itemHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.half_corner_color));
                itemHolder.splitLine.setVisibility(View.VISIBLE);
            }

            // A target of 0 falls back to 7500 steps, which keeps the division below from dividing
            // by zero. For example, 6000 steps with no target gives 6000*100/7500 = 80.
            int targetStep = 7500;
            if (stepsRecord.getTargetSteps() != 0) {
                targetStep = stepsRecord.getTargetSteps();
            }
            // Integer division truncates, and days over the goal give values above 100; for
            // example, 9000 of 7500 gives 120.
            int percent = stepsRecord.getSteps() * 100 / targetStep;
            itemHolder.percentView.setPercent(percent, false);
            itemHolder.stepsText.setText(CUtils.formatNumber(stepsRecord.getSteps() + ""));
            itemHolder.dateText.setText(StringUtil.formatYyyyMmdd(stepsRecord.getDateName()));
            itemHolder.placeText.setText(String.format(context.getResources().getString(R.string.rank_place), stepsRecord.getRank()));
            // For every other place the win icon is GONE, not INVISIBLE, so it takes no space.
            if (stepsRecord.getRank() == 1) {
                itemHolder.winIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.winIcon.setVisibility(View.GONE);
            }
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        CirclePercentView percentView;
        TextView dateText;
        TextView placeText;
        ImageView winIcon;
        TextView stepsText;
        View splitLine;
        RelativeLayout contentLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            percentView = (CirclePercentView) itemView.findViewById(R.id.cp_comp_percent);
            dateText = (TextView) itemView.findViewById(R.id.tv_history_date);
            placeText = (TextView) itemView.findViewById(R.id.tv_history_place);
            winIcon = (ImageView) itemView.findViewById(R.id.tv_history_win);
            stepsText = (TextView) itemView.findViewById(R.id.tv_history_steps);
            splitLine = itemView.findViewById(R.id.v_history_split);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_history_item_content);
        }
    }
}
