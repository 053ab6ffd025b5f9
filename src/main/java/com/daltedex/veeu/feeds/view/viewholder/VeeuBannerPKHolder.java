/*
 * Drives a two-sided vote banner in a feed list. The user taps yes or no, and the choice, the
 * timestamps and the click counters are kept in SPUtils preferences. The blue and red bars are
 * sized by layout weights that add up to one. initView restores state from those preferences and
 * uses the stored timestamps to decide between three cases: clear the choice after a day, draw a
 * random split after six hours, or keep the last split. It then shows either a fixed finished
 * state or the live choose/chosen state. A click goes through handleClick, which updates the
 * views, writes the new count and choice back, and starts doIconAnimation, whose first animator
 * set starts doLayoutAnimation when it ends.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.StringUtils;

import java.util.Random;

public class VeeuBannerPKHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Preference keys shared by initView, randomUpdate and handleClick; the value stored under
     * HAS_CHOOSE_KEY is "YES", "NO" or empty.
     */
    private static final String HAS_CHOOSE_KEY = "has_choose_key";
    private static final String CHOOSE_BLUE_COUNT = "choose_blue_count";
    private static final String CHOOSE_RED_COUNT = "choose_red_count";
    private static final String MORE_COMMENT_CLICK_COUNT = "more_comment_click_count";
    private static final String FIRST_ENTER_TIME = "first_enter_time";
    private static final String HAS_CLICKED_TIME = "has_clicked_time";
    private static final String HAS_CLICKED_COUNT = "has_clicked_count";
    private static final String BLUE_CLICK_COUNT = "blue_click_count";
    private static final String RED_CLICK_COUNT = "red_click_count";
    private static final String RED_WEIGHT = "red_weight";

    private ViewGroup mRootLayout;
    private ViewGroup mChooseLayout;
    private ViewGroup mContinueTomorrowLayout;
    private ViewGroup mYesLayout;
    private ViewGroup mNoLayout;
    private TextView mChooseText;
    private ImageView mChooseIconImage;
    private ImageView mMoreCommentImage;
    private TextView mMoreCommentText;
    private ViewGroup mBlueLayout;
    private ViewGroup mRedLayout;
    private TextView mBlueText;
    private TextView mRedText;
    private TextView mBlueAddText;
    private TextView mRedAddText;
    private Context mContext;
    private String mHasChoose;
    private int mMoreCommentClickCount;
    private int mBlueClickCount;
    private int mRedClickCount;
    /**
     * Counts as loaded or defaulted in initView; a click displays and stores this value plus one.
     */
    private int mCurrentBlueCount;
    private int mCurrentRedCount;
    /**
     * Share of the bar row given to the red side; updateUILayout gives the blue side 1 minus this,
     * so the two weights add up to one.
     */
    private float mRedLayoutWeight;
    /**
     * Number of recorded votes read back from preferences, clamped to 0..8 in initView, and used
     * to raise the red weight when a day-old choice is reset.
     */
    private int mClickedCount;
    /**
     * Millisecond spans of 86,400,000 for a day and 21,600,000 for six hours, compared against
     * System.currentTimeMillis.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24L;
    private static final long SIX_HOUR = 1000 * 60 * 60 * 6L;

    public VeeuBannerPKHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        mContext = itemView.getContext();
        mRootLayout = (ViewGroup) itemView.findViewById(R.id.frame_layout);
        mChooseLayout = (ViewGroup) itemView.findViewById(R.id.ll_choose_layout);
        mContinueTomorrowLayout = (ViewGroup) itemView.findViewById(R.id.ll_has_choose_layout);
        mYesLayout = (ViewGroup) itemView.findViewById(R.id.ll_yes_layout);
        mNoLayout = (ViewGroup) itemView.findViewById(R.id.ll_no_layout);
        mChooseText = (TextView) itemView.findViewById(R.id.tv_choose_text);
        mChooseIconImage = (ImageView) itemView.findViewById(R.id.iv_has_choose_icon);
        mMoreCommentText = (TextView) itemView.findViewById(R.id.tv_more_comments);
        mMoreCommentImage = (ImageView) itemView.findViewById(R.id.iv_more_comment);
        mBlueLayout = (ViewGroup) itemView.findViewById(R.id.ll_blue_layout);
        mRedLayout = (ViewGroup) itemView.findViewById(R.id.ll_red_layout);
        mBlueText = (TextView) itemView.findViewById(R.id.tv_blue_text);
        mRedText = (TextView) itemView.findViewById(R.id.tv_red_text);
        mBlueAddText = (TextView) itemView.findViewById(R.id.tv_blue_add);
        mRedAddText = (TextView) itemView.findViewById(R.id.tv_red_add);

        // Pushes the banner down 200dp and adds 15dp below it; the cast requires the root view to
        // sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();
        layoutParams.setMargins(0, DensityUtil.dp2px(200), 0, DensityUtil.dp2px(15));
        mRootLayout.setLayoutParams(layoutParams);

        mMoreCommentClickCount = SPUtils.getIns().getInt(MORE_COMMENT_CLICK_COUNT, 0);
        mBlueClickCount = SPUtils.getIns().getInt(BLUE_CLICK_COUNT, 0);
        mRedClickCount = SPUtils.getIns().getInt(RED_CLICK_COUNT, 0);

        long currentTimeMillis = System.currentTimeMillis();
        // A missing first-entry time defaults to now, so on a first run the six-hour checks below
        // fail and the current time is stored instead.
        long firstTime = SPUtils.getIns().getLong(FIRST_ENTER_TIME, currentTimeMillis);
        // A missing click time of 0 makes any stored choice count as older than a day.
        long hasClickedTime = SPUtils.getIns().getLong(HAS_CLICKED_TIME, 0);
        mRedLayoutWeight = SPUtils.getIns().getFloat(RED_WEIGHT, 0.4f);
        mClickedCount = SPUtils.getIns().getInt(HAS_CLICKED_COUNT, 0);
        // Out-of-range counts fall back to 0, which keeps the reset weight below between 0.4 and
        // 0.4 + 0.06 * 8 = 0.88.
        if (mClickedCount < 0 || mClickedCount > 8) {
            mClickedCount = 0;
        }
        // With a stored choice there are three outcomes: a day after the click the choice is
        // cleared and the split is rebuilt from the click count; after six hours from first entry
        // but within the day a random split is drawn; otherwise the stored weight is kept.
        if (!TextUtils.isEmpty(SPUtils.getIns().getString(HAS_CHOOSE_KEY))) {
            if (currentTimeMillis >= (hasClickedTime + ONE_DAY)) {
                SPUtils.getIns().putString(HAS_CHOOSE_KEY, "");

                // Example: with 3 prior clicks the red weight is 0.4 + 0.18 = 0.58, giving stored
                // counts of (int)(10010 * 0.42) = 4204 for blue and (int)(10010 * 0.58) = 5805 for
                // red.
                mRedLayoutWeight = 0.4f + (0.06f * mClickedCount);
                SPUtils.getIns().putInt(CHOOSE_BLUE_COUNT, (int) (10010 * (1 - mRedLayoutWeight)));
                SPUtils.getIns().putInt(CHOOSE_RED_COUNT, (int) (10010 * mRedLayoutWeight));
                SPUtils.getIns().putFloat(RED_WEIGHT, mRedLayoutWeight);
                updateUILayout();
            } else if (currentTimeMillis > (firstTime + SIX_HOUR) && currentTimeMillis < (hasClickedTime + ONE_DAY)) {
                randomUpdate();
                updateUILayout();
            } else {
                updateUILayout();
            }
        } else {
            // No choice yet, so the current weight (stored, or the 0.4 default) is written back
            // for later reads.
            SPUtils.getIns().putFloat(RED_WEIGHT, mRedLayoutWeight);
            if (currentTimeMillis > (firstTime + SIX_HOUR)) {
                randomUpdate();
                updateUILayout();
            } else {
                // Within six hours of the stored first-entry time, that time is replaced with now
                // and the stored weight is reused.
                SPUtils.getIns().putLong(FIRST_ENTER_TIME, currentTimeMillis);
                updateUILayout();
            }
        }

        // A finished flag overrides the split chosen above: the bars get fixed 0.4/0.6 weights and
        // fixed counts, and the more-comments text becomes an enabled link.
        boolean isFinished = SPUtils.getIns().getBoolean("pk_activity_finish", false);
        if (isFinished) {
            mChooseLayout.setVisibility(View.GONE);
            mContinueTomorrowLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams blueLayoutParams = (LinearLayout.LayoutParams) mBlueLayout.getLayoutParams();
            blueLayoutParams.weight = 0.4f;
            mBlueLayout.setLayoutParams(blueLayoutParams);
            mBlueText.setText("5068");

            LinearLayout.LayoutParams redLayoutParams = (LinearLayout.LayoutParams) mRedLayout.getLayoutParams();
            redLayoutParams.weight = 0.6f;
            mRedLayout.setLayoutParams(redLayoutParams);
            mRedText.setText("7342");

            mChooseIconImage.setVisibility(View.GONE);
            mChooseText.setText(R.string.veeu_final_description);
            mMoreCommentText.setText(R.string.veeu_more_comment);
            mMoreCommentText.setEnabled(true);
            mMoreCommentText.setTextColor(mContext.getResources().getColor(R.color.veeu_pk_more_comment_color));
            mMoreCommentImage.setVisibility(View.VISIBLE);

        } else {
            // Restores the yes or no view from the stored choice; an empty value, including one
            // cleared above after a day, shows the choose buttons again.
            mHasChoose = SPUtils.getIns().getString(HAS_CHOOSE_KEY, "");
            if ("YES".equals(mHasChoose)) {
                updateYesClickedUIView();

            } else if ("NO".equals(mHasChoose)) {
                updateNoClickedUIView();

            } else {
                mChooseLayout.setVisibility(View.VISIBLE);
                mContinueTomorrowLayout.setVisibility(View.GONE);
            }

            // These read the keys that randomUpdate and the reset branch write; a zero or negative
            // count falls back to a fixed default, and the result is stored back so a click builds
            // on it.
            int countBlue = SPUtils.getIns().getInt(CHOOSE_BLUE_COUNT, 0);
            int countRed = SPUtils.getIns().getInt("choose_red_count", 0);
            mCurrentBlueCount = countBlue > 0 ? countBlue : 2028;
            mCurrentRedCount = countRed > 0 ? countRed : 1613;
            mBlueText.setText(mCurrentBlueCount + "");
            mRedText.setText(mCurrentRedCount + "");
            SPUtils.getIns().putInt(CHOOSE_BLUE_COUNT, mCurrentBlueCount);
            SPUtils.getIns().putInt(CHOOSE_RED_COUNT, mCurrentRedCount);

            mChooseIconImage.setVisibility(View.VISIBLE);
            mMoreCommentText.setText(R.string.veeu_continue_tomorrow);
            // While voting is open the more-comments text is disabled, so its click listener does
            // not fire.
            mMoreCommentText.setEnabled(false);
            mMoreCommentText.setTextColor(mContext.getResources().getColor(R.color.veeu_pk_white_text_color));
            mMoreCommentImage.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a red weight in [0.3, 0.7) from a uniform float, stores each side's count as its share
     * of 12345, and restarts the six-hour window by saving now as the first-entry time. Example:
     * nextFloat 0.5 gives a weight of about 0.5 and a count of (int)(12345 * 0.5) = 6172 for each
     * side.
     */
    private void randomUpdate() {
        mRedLayoutWeight = 0.3f + 0.39999998f * (new Random()).nextFloat();
        float blueLayoutWeight = 1 - mRedLayoutWeight;
        SPUtils.getIns().putInt(CHOOSE_BLUE_COUNT, (int) (12345 * blueLayoutWeight));
        SPUtils.getIns().putInt(CHOOSE_RED_COUNT, (int) (12345 * mRedLayoutWeight));
        SPUtils.getIns().putFloat(RED_WEIGHT, mRedLayoutWeight);
        SPUtils.getIns().putLong(FIRST_ENTER_TIME, System.currentTimeMillis());
    }

    /**
     * Applies mRedLayoutWeight to the red bar and its complement to the blue bar; callers set the
     * weight first, and the casts require both bars to sit in a LinearLayout.
     */
    private void updateUILayout() {
        LinearLayout.LayoutParams blueLayoutParams = (LinearLayout.LayoutParams) mBlueLayout.getLayoutParams();
        blueLayoutParams.weight = 1 - mRedLayoutWeight;
        mBlueLayout.setLayoutParams(blueLayoutParams);

        LinearLayout.LayoutParams redLayoutParams = (LinearLayout.LayoutParams) mRedLayout.getLayoutParams();
        redLayoutParams.weight = mRedLayoutWeight;
        mRedLayout.setLayoutParams(redLayoutParams);
    }

    /**
     * Only the yes, no and more-comments views are wired, matching the three ids that handleClick
     * tests.
     */
    @Override
    public void bindClickListener() {
        mYesLayout.setOnClickListener(this);
        mNoLayout.setOnClickListener(this);
        mMoreCommentText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        handleClick(this, v);
    }

    /**
     * Hides the choice buttons and shows the chosen state with the yes icon and the choose text
     * filled with the yes label; used both when initView restores a choice and on a yes click.
     */
    private void updateYesClickedUIView() {
        mChooseLayout.setVisibility(View.GONE);
        mContinueTomorrowLayout.setVisibility(View.VISIBLE);
        mChooseIconImage.setImageResource(R.drawable.veeu_icon_pk_yes);
        String yesContent = mContext.getResources().getString(R.string.veeu_pk_yes);
        mChooseText.setText(StringUtils.replaceOne(mContext, R.string.veeu_choose_text, yesContent));
    }

    /**
     * Same as the yes variant, but with the no icon and the no label.
     */
    private void updateNoClickedUIView() {
        mChooseLayout.setVisibility(View.GONE);
        mContinueTomorrowLayout.setVisibility(View.VISIBLE);
        mChooseIconImage.setImageResource(R.drawable.veeu_icon_pk_no);
        String noContent = mContext.getResources().getString(R.string.veeu_pk_no);
        mChooseText.setText(StringUtils.replaceOne(mContext, R.string.veeu_choose_text, noContent));
    }

    /**
     * Plays two sets at once. Over 400 ms the chosen-state layout fades in while sliding up from
     * 100 px below. Over 600 ms the icon turns from -90 degrees to upright while the given +1
     * label fades out and rises 100 px. The end of the 400 ms set starts the bar growth in
     * doLayoutAnimation.
     */
    private void doIconAnimation(View addText) {
        ObjectAnimator alphaY = ObjectAnimator.ofFloat(mContinueTomorrowLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mContinueTomorrowLayout, "translationY", 100.0f, 0.0f);
        AnimatorSet animationSet1 = new AnimatorSet();
        animationSet1.playTogether(alphaY, translationY);
        animationSet1.setDuration(400);
        animationSet1.start();

        ObjectAnimator rotationY = ObjectAnimator.ofFloat(mChooseIconImage, "rotation", -90.0f, 0f);
        ObjectAnimator alphaTextY = ObjectAnimator.ofFloat(addText, "alpha", 1.0f, 0.0f);
        ObjectAnimator translationTextY = ObjectAnimator.ofFloat(addText, "translationY", 0.0f, -100.0f);
        AnimatorSet animationSet2 = new AnimatorSet();
        animationSet2.playTogether(rotationY, alphaTextY, translationTextY);
        animationSet2.setDuration(600);
        animationSet2.start();
        animationSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                doLayoutAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sets the blue bar's pivot at its x = 0 edge and the red bar's at its far edge, so scaling X
     * from 0 to 1 grows each bar from its outer edge toward the middle; the red pivot reads the
     * current width, so the bar must already be laid out.
     */
    private void doLayoutAnimation() {
        mBlueLayout.setPivotX(0.0f);
        mBlueLayout.setPivotY(0.0f);
        mRedLayout.setPivotX(mRedLayout.getWidth());
        mRedLayout.setPivotY(0.0f);

        ObjectAnimator blueAnimator = ObjectAnimator.ofFloat(mBlueLayout, View.SCALE_X, 0.0f, 1.0f);
        ObjectAnimator redAnimator = ObjectAnimator.ofFloat(mRedLayout, View.SCALE_X, 0.0f, 1.0f);
        AnimatorSet animationSetLayout = new AnimatorSet();
        animationSetLayout.setDuration(400);
        animationSetLayout.playTogether(blueAnimator, redAnimator);
        animationSetLayout.start();
    }

    /**
     * Static handler that acts only on the holder passed in; ids other than the three tested fall
     * through with no effect.
     */
    private static final void handleClick(VeeuBannerPKHolder holder, View view) {
        if (view.getId() == R.id.ll_yes_layout) {
            holder.updateYesClickedUIView();
            // The +1 label is made visible before doIconAnimation fades it out.
            holder.mBlueAddText.setVisibility(View.VISIBLE);
            holder.doIconAnimation(holder.mBlueAddText);

            // Example: a stored blue count of 2028 shows and saves 2029.
            holder.mBlueText.setText((holder.mCurrentBlueCount + 1) + "");
            SPUtils.getIns().putInt(CHOOSE_BLUE_COUNT, holder.mCurrentBlueCount + 1);
            SPUtils.getIns().putString(HAS_CHOOSE_KEY, "YES");
            // The click time starts the one-day window after which initView clears the choice.
            SPUtils.getIns().putLong(HAS_CLICKED_TIME, System.currentTimeMillis());

            // Raises the persisted vote count that sets the red weight at the next reset.
            SPUtils.getIns().putInt(HAS_CLICKED_COUNT, holder.mClickedCount + 1);

            holder.mBlueClickCount++;
            SPUtils.getIns().putInt(BLUE_CLICK_COUNT, holder.mBlueClickCount);
            // Each side's click total is persisted and reported to MonitorAssist as a string under
            // its own event name.
            MonitorAssist.recordClickCount("blue_click", holder.mBlueClickCount + "");
        } else if (view.getId() == R.id.ll_no_layout) {
            holder.updateNoClickedUIView();
            holder.mRedAddText.setVisibility(View.VISIBLE);
            holder.doIconAnimation(holder.mRedAddText);
            holder.mRedText.setText((holder.mCurrentRedCount + 1) + "");
            SPUtils.getIns().putInt(CHOOSE_RED_COUNT, holder.mCurrentRedCount + 1);
            SPUtils.getIns().putString(HAS_CHOOSE_KEY, "NO");
            SPUtils.getIns().putLong(HAS_CLICKED_TIME, System.currentTimeMillis());

            SPUtils.getIns().putInt(HAS_CLICKED_COUNT, holder.mClickedCount + 1);

            holder.mRedClickCount++;
            SPUtils.getIns().putInt(RED_CLICK_COUNT, holder.mRedClickCount);
            MonitorAssist.recordClickCount("red_click", holder.mRedClickCount + "");
        } else if (view.getId() == R.id.tv_more_comments) {
            // Opens the result page; initView enables this text only in the finished state.
            VeeuIntentMaker.jumpToPkResultPage();

            holder.mMoreCommentClickCount++;
            SPUtils.getIns().putInt(MORE_COMMENT_CLICK_COUNT, holder.mMoreCommentClickCount);

            MonitorAssist.recordClickCount("result_click", holder.mMoreCommentClickCount + "");
        }
    }
}
