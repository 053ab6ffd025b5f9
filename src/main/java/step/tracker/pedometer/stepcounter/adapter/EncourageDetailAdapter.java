/*
 * Lists the current user's invite record: a header with the user's avatar and a summary taken from
 * the extra info, one row per invited user, and one empty footer row. Data comes from an
 * InviteListBean passed to the constructor or setData, and a body row's position minus the header
 * count picks its invite. Each body row's background is chosen from its place in the list, so the
 * rows together form one card with rounded outer corners and dividers between entries.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;

public class EncourageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_BODY = 2;
    private static final int TYPE_FOOT = 3;
    private int headCount = 1;
    private int footCount = 1;
    private List<InviteListBean.InviteUserBean> invites;
    private InviteListBean.ExtraInfo extraInfo;

    public EncourageDetailAdapter(Context context, InviteListBean inviteListBean) {
        this.context = context;
        // A null bean leaves invites and extraInfo null, so only the header and footer rows exist
        // and the header texts stay unset.
        if (inviteListBean != null) {
            this.invites = inviteListBean.getInviteList();
            this.extraInfo = inviteListBean.getExtraInfo();
        }
    }

    public void setData(InviteListBean inviteListBean) {
        // This overload never notifies; the caller must refresh the list after it.
        setData(inviteListBean, false);
    }

    public void setData(InviteListBean inviteListBean, boolean notify) {
        // A null bean keeps the previous data; otherwise both fields are replaced at once, even
        // when notify is false.
        if (inviteListBean != null) {
            this.invites = inviteListBean.getInviteList();
            this.extraInfo = inviteListBean.getExtraInfo();
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    private int getContentCount() {
        return invites == null ? 0 : invites.size();
    }

    private boolean isHeadPosition(int position) {
        return !(headCount == 0) && position < headCount;
    }

    private boolean isFootPosition(int position) {
        // With n invites the footer sits at position n + 1: 3 invites give header 0, rows 1 to 3
        // and footer 4; with none, the footer is position 1.
        return !(footCount == 0) && position >= headCount + getContentCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_HEAD:
                viewHolder = new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.encourage_detail_head_view, parent, false));
                break;
            case TYPE_BODY:
                viewHolder = new BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.encourage_detail_item, parent, false));
                break;
            case TYPE_FOOT:
                // The footer inflates an empty layout and onBindViewHolder binds nothing to it.
                viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot_empty, parent, false));
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bind(extraInfo);
        } else if (holder instanceof BodyViewHolder) {

            if (invites == null || getContentCount() <= 0) {
                return;
            }

            // Position 1 maps to invites[0], because the header occupies position 0.
            int dataPosition = position - headCount;
            BodyViewHolder bodyViewHolder = ((BodyViewHolder) holder);
            bodyViewHolder.bind(invites.get(dataPosition));
            // Every branch sets both background and divider, so a recycled row never keeps a
            // previous row's look. A single invite gets full rounded corners and no divider; the
            // first of several gets top corners with a divider; the last gets bottom corners with
            // no divider; the rest a flat colour with a divider. With 3 invites, positions 1, 2
            // and 3 get top, flat and bottom.
            if (position == headCount && getContentCount() == 1) {
                bodyViewHolder.contentLayout.setBackgroundResource(R.drawable.corners_bg);
                bodyViewHolder.divider.setVisibility(View.GONE);
            } else if (position == headCount) {
                bodyViewHolder.contentLayout.setBackgroundResource(R.drawable.half_corners_bg);
                bodyViewHolder.divider.setVisibility(View.VISIBLE);
            } else if (getContentCount() == (dataPosition + 1)) {
                bodyViewHolder.contentLayout.setBackgroundResource(R.drawable.bottom_half_corners_bg);
                bodyViewHolder.divider.setVisibility(View.GONE);
            } else {
                bodyViewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.half_corner_color));
                bodyViewHolder.divider.setVisibility(View.VISIBLE);
            }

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
        return TYPE_BODY;
    }

    /**
     * Header holder showing the logged-in user's avatar and the invite totals from the extra info.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private AvatarImageView avatar;
        private TextView tagText;
        private TextView firstTimeText;
        private TextView recordTimesText;
        private TextView rankNumText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar_aiv);
            tagText = itemView.findViewById(R.id.tag_one);
            firstTimeText = itemView.findViewById(R.id.first_time_tv);
            recordTimesText = itemView.findViewById(R.id.record_times_tv);
            rankNumText = itemView.findViewById(R.id.rank_user_num_tv);
        }

        public void bind(InviteListBean.ExtraInfo extraInfo) {
            LoginUserInfo userInfo = STLoginManager.getInstance().getLoginUser();
            // The avatar is loaded only when a logged-in user with profile info exists; otherwise
            // the view keeps whatever image it had.
            if (!(userInfo == null || userInfo.getUserInfo() == null)) {
                Glide.with(bbase.getApplication()).load(userInfo.getUserInfo().getPictureUrl())
                        .placeholder(ContextCompat.getDrawable(bbase.getApplication(), R.drawable.ic_step_head_default_img)).into(avatar);
            }

            // Without extra info the header texts are left as they were.
            if (extraInfo != null) {
                // Uses getShowNum for the count of covers, while getTotalInvite fills the separate
                // record count below.
                String text = "You’ve occupied " + extraInfo.getShowNum() + " users' cover";
                tagText.setText(text);
                firstTimeText.setText(StringUtil.formatUtcDateTime(extraInfo.getFirstComplate()));
                recordTimesText.setText(extraInfo.getTotalInvite() + "");
                // The rank number is wrapped in big and bold tags and rendered through
                // Html.fromHtml, with the compact mode flag on Android N and later and the
                // single-argument form before that.
                String ranking = "You are the <big><b>" + extraInfo.getTotalRank() + "</b></big> user on the list!";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rankNumText.setText(Html.fromHtml(ranking, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rankNumText.setText(Html.fromHtml(ranking));
                }
            }
        }
    }

    /**
     * Row holder for one invited user: flag, avatar, level icon, name and completion time.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private LinearLayout contentLayout;
        private ImageView countryFlag;
        private AvatarImageView avatar;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView timeText;

        public BodyViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_item_split);
            contentLayout = itemView.findViewById(R.id.item_content_ll);
            countryFlag = itemView.findViewById(R.id.country_jack);
            avatar = itemView.findViewById(R.id.aiv_avatar_user);
            levelIcon = itemView.findViewById(R.id.iv_level_user);
            nameText = itemView.findViewById(R.id.tv_name_user);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(InviteListBean.InviteUserBean bean) {
            // A null invite leaves the row showing whatever a recycled view last held.
            if (bean == null) return;

            // The country code value is handed to Glide as the image source for the flag, with the
            // default head image as placeholder while it loads.
            Glide.with(context).load(bean.getCountryCode())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_step_head_default_img)).into(countryFlag);

            Glide.with(context).load(bean.getHeadImg())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_step_head_default_img)).into(avatar);

            // The level icon comes from the achievement entry for level at the floored level value
            // of the invitee's total steps.
            AchievementResBean resBean = AchievementHelper.findAchievement("level", AchievementHelper.floorLevelValue(bean.getTotalSteps()));
            levelIcon.setImageResource(resBean.tagId);

            // Falls back to the default_user_name string when the nickname is null or empty.
            String name = bbase.getApplication().getResources().getString(R.string.default_user_name);
            if (!TextUtils.isEmpty(bean.getNickName())) {
                name = bean.getNickName();
            }
            nameText.setText(name);
            // Shows the completion time as formatted by StringUtil.formatTimestampMinutes.
            timeText.setText(StringUtil.formatTimestampMinutes(bean.getComplateTime()));
        }
    }

    /**
     * Holds the empty footer layout; nothing is bound to it.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
