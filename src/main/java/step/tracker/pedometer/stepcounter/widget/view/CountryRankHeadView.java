/*
 * Shows one row of a country step ranking with place, avatar, name, step count and level badge,
 * plus a fallback layout for when there is no data. The constructor picks one of two layouts from
 * the competition flag, inflates it into this view and caches its child views. setData then fills
 * those views from a RankingBean. setContentVisible switches between the filled row and the
 * fallback layout. Both layouts are looked up with the same view ids, so each is expected to
 * provide all of them.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;

public class CountryRankHeadView extends FrameLayout {

    private LinearLayout contentLayout;
    private TextView placeRankingTv;
    private AvatarImageView avatarView;
    private TextView nameTv;
    private TextView stepCountTv;
    private ImageView levelIv;
    private ImageView medalIv;
    private LinearLayout noMeDataLayout;
    private RankingBean rankingBean;
    private Context context;

    public CountryRankHeadView(@NonNull Context context) {
        this(context, null);
    }

    public CountryRankHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryRankHeadView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is chosen once, at construction, so a later change to the competition flag
        // does not affect views that already exist.
        if (CompetitionHelper.Companion.isCompetitionEnabled()){
            inflate(context, R.layout.country_ranking_head_new, this);
        }else {
            inflate(context, R.layout.country_ranking_head, this);
        }
        // This must run after inflate, because findViewById only searches children that are
        // already attached to this view.
        initViews();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.rank_item_content_ll);
        placeRankingTv = (TextView) findViewById(R.id.tv_place_ranking);
        avatarView = (AvatarImageView) findViewById(R.id.aiv_avatar_ranking);
        nameTv = (TextView) findViewById(R.id.tv_name_ranking);
        stepCountTv = (TextView) findViewById(R.id.tv_step_count_ranking);
        levelIv = (ImageView) findViewById(R.id.iv_level_ranking);
        medalIv = findViewById(R.id.rank_item_medal_iv);
        noMeDataLayout = (LinearLayout) findViewById(R.id.rank_no_me_data);
    }

    public void setData(RankingBean bean) {
        rankingBean = bean;
        // Ranks 1 to 3 show a medal image instead of the number. INVISIBLE, unlike GONE, keeps the
        // hidden view's space, so the row layout does not shift between medal rows and numbered
        // rows.
        if (bean.getRank() == 1) {
            medalIv.setVisibility(VISIBLE);
            placeRankingTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_1);
        } else if (bean.getRank() == 2) {
            medalIv.setVisibility(VISIBLE);
            placeRankingTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_2);
        } else if (bean.getRank() == 3) {
            medalIv.setVisibility(VISIBLE);
            placeRankingTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_3);
        } else {
            medalIv.setVisibility(INVISIBLE);
            placeRankingTv.setVisibility(VISIBLE);
        }
        // The number is set even when it is hidden, e.g. rank 12 becomes "12".
        placeRankingTv.setText(bean.getRank() + "");
        String imgColorUrl = bean.getUserPictureUrl();
        // Glide shows the default head drawable until the picture at the user's URL has loaded
        // into the avatar.
        Glide.with(context).load(imgColorUrl)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_step_head_default_img))
                .into(avatarView);
        nameTv.setText(bean.getName());
        // The step count is turned into a string before formatting, e.g. 12345 becomes "12345" and
        // is then passed to formatThousands.
        stepCountTv.setText(StringUtil.formatThousands(bean.getSteps() + ""));
        int level = bean.getAchievementLevel();
        // A level of 0 is looked up as level 1, so the lowest level's badge is shown instead.
        if (level == 0) {
            level = 1;
        }
        AchievementResBean info = AchievementHelper.findAchievement("level", level);
        // The record's tagId is applied as the background of the level image, not as its image
        // source.
        levelIv.setBackgroundResource(info.tagId);
    }

    /**
     * Exactly one of the row and the fallback layout is shown. GONE frees its space, and visible
     * is unboxed, so it must not be null.
     */
    public void setContentVisible(Boolean visible) {
        contentLayout.setVisibility(visible ? VISIBLE : GONE);
        noMeDataLayout.setVisibility(!visible ? VISIBLE : GONE);
    }
}
