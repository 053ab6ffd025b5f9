/*
 * Shows a country step ranking as one header row for the current user's own ranking followed by
 * one row per ranked user; footCount is 0, so no footer row is ever produced. Each time the list
 * or the user's own ranking is set, updateRankings merges that day's locally stored steps into the
 * data, re-sorts, renumbers ranks and trims the list to 100 entries before the change is
 * announced. Clicks on the header go to the registered OnHeaderClickListener.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import java.util.Collections;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.widget.view.CountryRankHeadView;
import step.tracker.pedometer.stepcounter.widget.view.RankingItemView;

public class CountryRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_FOOT = 3;
    /**
     * One header row at position 0; content rows start at position headCount.
     */
    private int headCount = 1;
    private int footCount = 0;
    private List<RankingBean> rankings;
    private RankingBean myRanking;
    private OnHeaderClickListener headerClickListener;

    public CountryRankingAdapter(Context context, List<RankingBean> rankings) {
        this.context = context;
        this.rankings = rankings;
        // myRanking is still null here, so this call changes nothing until setMyRanking runs.
        updateRankings();
    }

    public void setRankings(List<RankingBean> rankings) {
        setRankings(rankings, true);
    }

    /**
     * With notify false the caller must announce the change itself.
     */
    public void setRankings(List<RankingBean> rankings, boolean notify) {
        this.rankings = rankings;
        updateRankings();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setMyRanking(RankingBean myRanking) {
        this.myRanking = myRanking;
        updateRankings();
        notifyDataSetChanged();
    }

    private void updateRankings() {
        if (myRanking != null) {

            // Stays -1 when no local record exists for the day, which also blocks the append
            // below.
            int dbSteps = -1;
            List<StepData> stepDataList = STDbUtils.queryStepDataByDay(myRanking.getDateName());
            if (stepDataList != null && stepDataList.size() > 0) {
                StepData stepData = stepDataList.get(0);
                if (stepData != null) {
                    dbSteps = stepData.getStep();
                    // The local count only raises the reported steps, never lowers them: server
                    // 5000 and local 6200 give 6200 steps plus the local calories; server 7000 and
                    // local 6200 keep 7000.
                    if (stepData.getStep() > myRanking.getSteps()) {
                        myRanking.setSteps(stepData.getStep());
                        myRanking.setEnergy((int) stepData.getCalories());
                    }
                }
            }
            if (rankings != null) {
                boolean isInserted = false;
                for (int i = 0; i < rankings.size(); i++) {
                    RankingBean ranking = rankings.get(i);
                    // Every entry carrying the user's id gets the merged step count, not just the
                    // first match.
                    if (ranking != null && myRanking.getUserId() == ranking.getUserId()) {
                        ranking.setSteps(myRanking.getSteps());
                        isInserted = true;
                    }
                }

                // A user missing from the list is appended only when the local steps beat the last
                // entry, e.g. local 6200 against a last entry of 6000; an empty list never gets
                // the user appended.
                if (rankings.size() > 0 && !isInserted) {
                    RankingBean last = rankings.get(rankings.size() - 1);
                    if (last != null && dbSteps > last.getSteps()) {
                        rankings.add(myRanking);
                    }
                }

                // Sorts by steps descending, then gives 1-based ranks by list position, and the
                // user's own rank copies that of the matching entry.
                Collections.sort(rankings, (o1, o2) -> o2.getSteps() - o1.getSteps());
                for (int i = 0; i < rankings.size(); i++) {
                    RankingBean rankingBean = rankings.get(i);
                    int rank = i + 1;
                    if (rankingBean != null) {
                        rankingBean.setRank(rank);
                        if (myRanking.getUserId() == rankingBean.getUserId()) {
                            myRanking.setRank(rank);
                        }
                    }
                }
                if (rankings.size() > 100) {
                    // Keeps a view of the first 100 entries; the list originally handed in keeps
                    // its full length.
                    rankings = rankings.subList(0, 100);
                }
            }
        }
    }

    private int getContentCount() {
        return rankings == null ? 0 : rankings.size();
    }

    private boolean isHeadPosition(int position) {
        return !(headCount == 0) && position < headCount;
    }

    private boolean isFootPosition(int position) {
        return !(footCount == 0) && position >= headCount + getContentCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case TYPE_HEAD:
                CountryRankHeadView headView = new CountryRankHeadView(context);
                headView.setLayoutParams(params);
                viewHolder = new HeadViewHolder(headView);
                break;
            case TYPE_CONTENT:
                RankingItemView itemView = new RankingItemView(context);
                itemView.setLayoutParams(params);
                viewHolder = new ContentViewHolder(itemView);
                break;
            case TYPE_FOOT:
                // Nothing is built for the footer type; with footCount at 0 this type is never
                // requested.
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            if (!(holder.itemView instanceof CountryRankHeadView)) {
                return;
            }
            CountryRankHeadView headView = (CountryRankHeadView) holder.itemView;
            ViewGroup.LayoutParams params;
            if (STLoginManager.getInstance().isLoggedIn()) {
                if (myRanking != null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headView.setContentVisible(true);
                    headView.setData(myRanking);
                } else {
                    // Logged in but no ranking yet: the header collapses to zero width and a 10 dp
                    // height.
                    params = new ViewGroup.LayoutParams(0, ScreenUtil.dpToPx(bbase.getApplication(), 10.0F));
                }
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Logged out: the header keeps full size with its content hidden.
                headView.setContentVisible(false);
            }
            headView.setLayoutParams(params);
            headView.setOnClickListener(v -> CountryRankingAdapter.this.onHeadClicked(v));

        } else if (holder instanceof ContentViewHolder) {

            if (!(holder.itemView instanceof RankingItemView)) {
                return;
            }

            if (rankings == null || getContentCount() <= 0) {
                return;
            }

            // Content rows are offset by the header, so position 1 shows rankings[0].
            int dataPosition = position - headCount;
            RankingItemView itemView = (RankingItemView) holder.itemView;
            itemView.setData(rankings.get(dataPosition));
            // The row view receives its index and the total count, e.g. index 0 of 50.
            itemView.setPosition(dataPosition, getContentCount());

        } else if (holder instanceof FootViewHolder) {

        }
    }

    private void onHeadClicked(View v) {
        if (headerClickListener != null) {
            headerClickListener.onHeaderClick();
        }
    }

    @Override
    public int getItemCount() {
        return headCount + getContentCount() + footCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeadPosition(position)) {
            return TYPE_HEAD;
        }
        if (isFootPosition(position)) {
            return TYPE_FOOT;
        }
        return TYPE_CONTENT;
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
