/*
 * Shows the logged-in user's invite record on a clickable card: the user's name, total rank,
 * invite count, first completion time and up to three invited users' avatars. The name comes from
 * the current login session, while every other value comes from the InviteListBean passed to
 * setData. Clicking anywhere on the card forwards this view and the last bound bean to an optional
 * listener. If setData has not been called, that bean is null.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;

public class EncourageCardView extends RelativeLayout {
    private Context context;
    private TextView userNameTv;
    private TextView rankNumTv;
    private TextView recordTimesTv;
    private TextView firstTimeTv;
    private TextView assistedFriendTv;
    private AvatarImageView oneAiv;
    private AvatarImageView twoAiv;
    private AvatarImageView threeAiv;

    public EncourageCardView(Context context) {
        this(context, null);
    }

    public EncourageCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncourageCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, the inflated children are added directly to this card,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.achievement_encourage_layout, this, true);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        rankNumTv = (TextView) findViewById(R.id.rank_num_tv);
        recordTimesTv = (TextView) findViewById(R.id.record_times_tv);
        firstTimeTv = (TextView) findViewById(R.id.first_time_tv);
        assistedFriendTv = (TextView) findViewById(R.id.assisted_friend_tv);
        oneAiv = (AvatarImageView) findViewById(R.id.one_aiv);
        twoAiv = (AvatarImageView) findViewById(R.id.two_aiv);
        threeAiv = (AvatarImageView) findViewById(R.id.three_aiv);

        // One listener covers the whole card, and it is set once here rather than on each bind.
        setOnClickListener(v -> onCardClicked(v));
    }

    private void onCardClicked(View view) {
        // Without a registered listener the click is dropped. The card itself is passed instead of
        // v, and the two are the same view here.
        if (itemClickListener != null){
            itemClickListener.onClick(this, inviteListBean);
        }
    }

    /**
     * This holds the bean from the most recent setData call, so a click reports whatever is
     * currently displayed.
     */
    private InviteListBean inviteListBean;

    public void setData(InviteListBean listBean) {
        inviteListBean = listBean;

        InviteListBean.ExtraInfo extraInfo = listBean.getExtraInfo();
        // If there is no logged-in user or no user detail, the name view keeps whatever text it
        // had before.
        LoginUserInfo loginUserInfo = STLoginManager.getInstance().getLoginUser();
        if (loginUserInfo != null) {
            DetailUserInfo userInfo = loginUserInfo.getUserInfo();
            if (userInfo != null) {
                userNameTv.setText(userInfo.getName());
            }
        }
        // A null extraInfo leaves the rank, count and time views unchanged.
        if (extraInfo != null) {
            rankNumTv.setText(extraInfo.getTotalRank() + "");
            recordTimesTv.setText(extraInfo.getTotalInvite() + "");

            // The same total invite count fills two views, e.g. 5 gives "5" and "5 assisted
            // friends".
            assistedFriendTv.setText(extraInfo.getTotalInvite() + " assisted friends");
            firstTimeTv.setText(StringUtil.formatUtcDateTime(extraInfo.getFirstComplate()));
        }

        // Only the first three users are shown. With fewer users, the remaining avatar views keep
        // their earlier images.
        List<InviteListBean.InviteUserBean> users = listBean.getInviteList();
        if (users != null) {
            if (users.size() >= 1) {
                // Loading through the application context ties these requests to the application's
                // lifecycle rather than to the hosting screen's.
                Glide.with(bbase.getApplication()).load(users.get(0).getHeadImg()).into(oneAiv);
            }
            if (users.size() >= 2) {
                Glide.with(bbase.getApplication()).load(users.get(1).getHeadImg()).into(twoAiv);
            }
            if (users.size() >= 3) {
                Glide.with(bbase.getApplication()).load(users.get(2).getHeadImg()).into(threeAiv);
            }
        }
    }

    /**
     * 设置item的点击事件监听器
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // This replaces any earlier listener, and passing null turns click forwarding off.
        this.itemClickListener = listener;
    }


    private OnItemClickListener itemClickListener;

    /**
     * 定义item点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * The view argument is always the card itself, and bean is the last value given to
         * setData.
         */
        void onClick(View view,InviteListBean bean);
    }
}
