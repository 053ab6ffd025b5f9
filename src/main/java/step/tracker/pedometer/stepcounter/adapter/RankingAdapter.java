/*
 * Shows a ranking list: a header row that sums up the logged-in user's place and step count, then
 * one RankingItemView for each RankingBean. Each time a list is supplied, updateRanks runs first.
 * If the local database has a higher step count for the user's day, it raises the user's own entry
 * to that count. It then re-sorts the list in place by descending steps and numbers the ranks from
 * 1, and the header reads those ranks. Positions are laid out as header slots, then content, then
 * footer slots. A click on the header's history icon goes to an optional OnHeaderClickListener.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.view.RankingItemView;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_FOOT = 3;

    /**
     * Row layout counts: one header row and no footer rows. getItemCount and both position checks
     * are built from these values.
     */
    private int headerCount=1,footerCount=0;

    private Context context;
    private List<RankingBean> rankings;

    public RankingAdapter(Context context, List<RankingBean> rankings) {
        this.context = context;
        this.rankings = rankings;
        // Ranks are worked out at construction, before any binding, and this changes the order of
        // the caller's own list.
        updateRanks();
    }

    public void setRankings(List<RankingBean> rankings) {
        setRankings(rankings, true);
    }

    public void setRankings(List<RankingBean> rankings, boolean notify) {
        // The list is sorted and re-ranked in place before any refresh, so passing notify as false
        // leaves the views out of date until the caller refreshes them.
        this.rankings = rankings;
        updateRanks();
        if(notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 计算新排序
     */
    private void updateRanks() {
        // With no logged-in user or no list, nothing is sorted, and the beans keep whatever ranks
        // they arrived with.
        LoginUserInfo currentUser = LoginUserCache.getInstance().getCurrentUser();
        DetailUserInfo user = null;
        if(currentUser != null) {
            user = currentUser.getUserInfo();
        }
        if (rankings == null || user == null) {
            return;
        }
        RankingBean myself = null;
        // The loop does not break, so if several beans share the user's id, the last one is used.
        for (int i = 0; i < rankings.size(); i++) {
            RankingBean bean = rankings.get(i);
            if (bean != null && user.getUserId() == bean.getUserId()) {
                myself = bean;
            }
        }

        if (myself == null) {
            return;
        }
        // The day comes from the user's own bean, and only the first StepData row returned for
        // that day is consulted.
        List<StepData> stepDatas = STDbUtils.queryStepDataByDay(myself.getDateName());
        if(stepDatas != null && stepDatas.size() > 0) {
            StepData stepData = stepDatas.get(0);
            // The local count replaces the server value only when it is larger, and calories
            // follow it, truncated to int. For example, 4000 server steps and 5200 local steps
            // gives 5200.
            if (stepData != null && myself.getSteps() < stepData.getStep()) {
                myself.setSteps(stepData.getStep());
                myself.setEnergy((int) stepData.getCalories());
            }
        }

        // Sorts by descending steps, so 5200, 8000, 3000 becomes 8000, 5200, 3000.
        // Collections.sort is stable, so equal counts keep their incoming order.
        Collections.sort(rankings, (RankingBean o1, RankingBean o2) -> (o2.getSteps() - o1.getSteps()));

        for (int i = 0; i < rankings.size(); i++) {
            // Ranks are 1-based and follow list order, so equal step counts still get different
            // ranks.
            rankings.get(i).setRank(i + 1);
        }
    }

    private int getContentCount() {
        return rankings == null ? 0 : rankings.size();
    }

    private boolean isHeaderPosition(int position) {
        if (headerCount == 0) return false;
        return position < headerCount;
    }

    private boolean isFooterPosition(int position) {
        if (footerCount == 0) return false;
        // footerCount is 0, so the early return above means this check never reports a footer.
        return position >= getContentCount() + headerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            case TYPE_HEADER:
                View head = LayoutInflater.from(context).inflate(R.layout.ranking_header, parent, false);
                holder = new HeadViewHolder(head);
                break;
            case TYPE_CONTENT:
                RankingItemView rankingItemView = new RankingItemView(context);
                rankingItemView.setLayoutParams(params);
                holder = new ContentViewHolder(rankingItemView);
                break;
            case TYPE_FOOT:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The header reads the ranks that updateRanks set.
            headViewHolder.bindRankings(rankings);
            //点击事件
            if (rankings != null && headerClickListener != null) {
                ((HeadViewHolder) holder).historyIcon.setOnClickListener(v -> onHeaderClicked(v));
            }
        } else if (holder instanceof ContentViewHolder) {
            if (holder.itemView instanceof RankingItemView) {
                if(this.rankings == null || getContentCount() <= 0) return;
                // Content rows start after the header, so adapter position 1 maps to list index 0.
                int pos = position - headerCount;
                RankingItemView rankingItemView = (RankingItemView) holder.itemView;
                rankingItemView.setData(this.rankings.get(pos));
                // Passes the list index and the total count so the item view knows where it sits
                // in the list.
                rankingItemView.setPosition(pos, getContentCount());
            }
        } else if (holder instanceof FootViewHolder) {
        }
    }

    private void onHeaderClicked(View view) {
        headerClickListener.onHeaderClick();
    }

    @Override
    public int getItemCount() {
        // For example, 5 rankings gives 1 + 5 + 0 = 6 rows.
        return headerCount + getContentCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return TYPE_HEADER;
        if (isFooterPosition(position))
            return TYPE_FOOT;
        return TYPE_CONTENT;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView placeText;
        private TextView stepCountText;
        private ImageView historyIcon;
        private ImageView winIcon;

        public HeadViewHolder(View itemView) {
            super(itemView);
            placeText = (TextView) itemView.findViewById(R.id.tv_me_placing);
            stepCountText = (TextView) itemView.findViewById(R.id.tv_me_step_count);
            historyIcon = (ImageView) itemView.findViewById(R.id.iv_history_icon);
            winIcon = (ImageView) itemView.findViewById(R.id.rh_win_icon_iv);
        }

        /**
         * Starts from default values: place 1, "0" steps and the win icon visible. These stay when
         * the list is null or no user is logged in. If the user is found, the header shows their
         * rank and their step count with thousands separators, and hides the icon unless the rank
         * is 1.
         */
        public void bindRankings(List<RankingBean> rankings) {
            //给排名一个默认值
            placeText.setText(String.format(context.getResources().getString(R.string.rank_place), 1));
            stepCountText.setText("0");
            winIcon.setVisibility(View.VISIBLE);
            if (rankings == null) {
                return;
            }
            boolean userFound=false;
            LoginUserInfo currentUser = LoginUserCache.getInstance().getCurrentUser();
            DetailUserInfo user = null;
            if(currentUser != null) {
                user = currentUser.getUserInfo();
            }
            //获取登录用户 获取用户id
            if (user != null) {
                for (int i = 0; i < rankings.size(); i++) {
                    RankingBean rankingBean = rankings.get(i);
                    if (rankingBean.getUserId() == user.getUserId()) {
                        placeText.setText(String.format(context.getResources().getString(R.string.rank_place), rankingBean.getRank()));
                        stepCountText.setText(StringUtil.formatThousands(rankingBean.getSteps() + ""));
                        if(rankingBean.getRank()!=1){
                            winIcon.setVisibility(View.INVISIBLE);
                        }
                        userFound=true;
                        break;
                    }
                }
                // A logged-in user missing from a non-empty list is shown at place 0 with no icon;
                // an empty list keeps the place-1 defaults.
                if(!userFound&&rankings.size()>=1){
                    stepCountText.setText("0");
                    placeText.setText(String.format(context.getResources().getString(R.string.rank_place),0));
                    winIcon.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This is read when the header is bound, so setting it after the header is drawn takes effect
     * only on the next bind.
     */
    private OnHeaderClickListener headerClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }
}
