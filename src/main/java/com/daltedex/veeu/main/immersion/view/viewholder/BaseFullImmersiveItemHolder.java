/*
 * Binds one video post to a full-screen immersive list row. render wires the row's player to the
 * item, sizes the video to the screen width, and fills in the author, like, read, comment and
 * share values. Player events reach the holder through three listener fields; these forward to the
 * owning ImmersiveLisAdapter and show or hide the overlay controls. Clicks on the eight views
 * registered in initView go through onClick into ClickAspect's around advice, whose closure calls
 * handleClick, which dispatches by view id. initView must run before render, because render uses
 * the views it looks up. render must run before clicks, because most actions read the videoItem,
 * activity and adapter fields that render sets.
 */
package com.daltedex.veeu.main.immersion.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveLisAdapter;
import com.daltedex.veeu.player.IDismissCallback;
import com.daltedex.veeu.player.IVideoItemClickListener;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ImmersiveVideoPlayer;
import com.daltedex.veeu.reward.RewardConditionManager;
import com.daltedex.veeu.reward.ui.FloatWindow;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.VeeuShareDialog;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.glide.GlideCircleTransform;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Registers itself as the click listener for its own child views, so one onClick path serves every
 * tappable control in the row.
 */
public class BaseFullImmersiveItemHolder extends BaseViewHolder implements View.OnClickListener {

    public static final String TAG = "BaseFullImmersiveItemHolder";
    /**
     * Child views looked up once in initView. render, the listeners and the actions use them
     * without null checks.
     */
    View mErrorContainer;
    FrameLayout mPlayerContainer;
    ImmersiveVideoPlayer mVideoPlayer;
    TextView mVideoTitle;
    ImageView mPostOptions;
    TextView mAuthor;
    ImageView mPortrait;
    ImageView likeImg;
    TextView likeNum;
    View like;
    TextView commentNum;
    TextView shareNum;
    View mShare;
    View mToolsGroup;
    TextView readNum;
    protected RelativeLayout commentRlRoot;
    protected RelativeLayout readRlRoot;
    View mAuthorInfo;
    /**
     * Post bound by the latest render. The listeners and actions read it at call time, so a
     * recycled holder acts on whatever post it shows now.
     */
    protected VeeuVideoItem videoItem;
    protected Activity activity;
    /**
     * Set only when the holder's adapter is an ImmersiveLisAdapter. While it is null, render skips
     * all binding and the player listeners skip forwarding.
     */
    ImmersiveLisAdapter immersiveLisAdapter;
    ImageView mBack;

    public BaseFullImmersiveItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Resolved before the video check, so onClickBack has an activity even for rows that
        // return early.
        activity = ContextUtil.getActivityFromView(itemView);
        // A non-video item returns here and leaves the views and videoItem as an earlier bind left
        // them.
        if (!item.isVideoItem()) {
            return;
        }
        if (getAdapter() != null && getAdapter() instanceof ImmersiveLisAdapter) {
            immersiveLisAdapter = (ImmersiveLisAdapter) getAdapter();
        }
        videoItem = (VeeuVideoItem) item;

        // Binding proceeds only when the activity, the item and the adapter are all present.
        // Otherwise the row keeps its old content and an error is logged.
        if (checkNull(activity, videoItem)) {
            videoItem.setPageType(immersiveLisAdapter.getmFeedsType());
            videoItem.setVideoPlayer(mVideoPlayer);
            // The player's tag carries the post bean, and the same holder-level listeners are
            // attached on every bind.
            mVideoPlayer.setTag(videoItem.getPostBean());
            mVideoPlayer.setVideoPlayerCallbackListener(videoPlayerCallbackListener);
            mVideoPlayer.setDismissCallback(onDismiss);
            mVideoPlayer.setVideoItemClickListener(videoItemClickListener);
            String url = videoItem.getPostBean().getVideo_url();
            // Records the adapter position at bind time. The click-next monitor and the first-item
            // check both rely on it.
            videoItem.setAdapterPos(getAdapterPosition());
            // Fallback 640x360 frame, used unless the post's ratio list holds exactly two positive
            // values.
            int videoWidth = 640;
            int videoHeight = 360;
            List<Integer> video_ratio = videoItem.getPostBean().getVideo_ratio();
            if (video_ratio != null && video_ratio.size() == 2 && video_ratio.get(0) > 0 && video_ratio.get(1) > 0) {
                videoWidth = video_ratio.get(0);
                videoHeight = video_ratio.get(1);
            }
            // The longer side of the frame is scaled to the screen width, so portrait and
            // landscape clips both fill the width.
            int defaultVideoWidth = videoWidth < videoHeight ? videoHeight : videoWidth;
            DisplayMetrics displayMetrics = DensityUtil.getDisplayMetrics();
            // Multiplying before dividing keeps precision in integer math. For example, 640x360 on
            // a 1080-pixel screen gives 360*1080/640 = 607, and a 360x640 portrait clip gives
            // 640*1080/640 = 1080.
            videoHeight = videoHeight * displayMetrics.widthPixels / defaultVideoWidth;
            videoItem.setVideoHeight(videoHeight);
            videoItem.setVideoWidth(displayMetrics.widthPixels);
            mVideoPlayer.setUp(videoItem.getPostBean().getDoc_id(), "ShortVideo", url, videoItem);

            applyAuthorInfo();

            applyVideoInfo();

            initLikeEtc();

            // Measured sizes only exist after layout, so they are recorded on a later pass of the
            // view's message queue.
            itemView.post(() -> {
                videoItem.setItemHeight(itemView.getMeasuredHeight());
                videoItem.setItemWith(itemView.getMeasuredWidth());
                videoItem.setItemView(itemView);
            });
            // Only the first row, and only when the item asks for it, starts active on bind; that
            // row also reports the open-to-play timing.
            if (getAdapterPosition() == 0 && videoItem.isActiveFirst()) {
                videoItem.setActive();
                VeeuApplicationTracker.getIns().openPageToStartPlay(DocDataProvider.getDocData(videoItem),
                        activity.getClass().getSimpleName(), System.currentTimeMillis());
            }
        } else {
            TLog.e(TAG, "Illegal Arguments!!");
        }
    }

    /**
     * Loads the publisher portrait as a circle with a placeholder. Both listener callbacks return
     * false, so Glide still applies its normal result to mPortrait.
     */
    private void applyAuthorInfo() {
        Glide.with(itemView.getContext()).load(videoItem.getPostBean().getPublisher_profile_picture_url())
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new GlideCircleTransform(itemView.getContext()))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String o, Target<GlideDrawable> target, boolean b) {
                        TLog.w(TAG, "glide onException");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String o, Target<GlideDrawable> target, boolean b, boolean b1) {
                        return false;
                    }
                }).into(mPortrait);

        mAuthor.setText(videoItem.getPostBean().getPublisher_name());
    }

    /**
     * Picks the selected or normal icon according to whether PraiseNewsUtil has recorded a like
     * for this doc id.
     */
    private void initLikeEtc() {
        int defaultPic = PraiseNewsUtil.containsKey(videoItem.getPostBean().getDoc_id()) ?
                ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon)
                : ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
        likeImg.setImageDrawable(likeNum.getResources().getDrawable(defaultPic));
        likeImg.setVisibility(View.VISIBLE);
        likeNum.setVisibility(View.VISIBLE);
        like.setVisibility(View.VISIBLE);
        // When the doc id is recorded as liked, the shown count is like_count + 1. For example, a
        // stored 41 displays as the formatted 42, in the selected colour.
        if (!TextUtils.isEmpty(videoItem.getPostBean().getDoc_id()) && PraiseNewsUtil.containsKey(videoItem.getPostBean().getDoc_id())) {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            String praiseCount = PraiseNewsUtil.formatPraiseCount(videoItem.getPostBean().getLike_count() + 1);
            likeNum.setText(praiseCount);
            int color = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(color));
            // The read count is (like_count + 10) * 20 plus a random 0 to 999. For example,
            // like_count 5 gives a value between 300 and 1299, which changes on each bind.
            String readCount = PraiseNewsUtil.formatPraiseCount(((videoItem.getPostBean().getLike_count() + 10) * 20
                    + (int) (1000 * Math.random())));
            readNum.setText(readCount);
        } else {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            String praiseCount = PraiseNewsUtil.formatPraiseCount(videoItem.getPostBean().getLike_count());
            likeNum.setText(praiseCount);
            int color = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(color));
            String readCount = PraiseNewsUtil.formatPraiseCount(((videoItem.getPostBean().getLike_count() + 10) * 20
                    + (int) (1000 * Math.random())));
            readNum.setText(readCount);
        }
    }

    /**
     * Counts are written as plain decimal text, and updateShareCount later parses shareNum's text
     * back into a number.
     */
    private void applyVideoInfo() {
        commentNum.setText(String.valueOf(videoItem.getPostBean().getComment_count()));
        shareNum.setText(String.valueOf(videoItem.getPostBean().getShare_count()));
        mVideoTitle.setText(videoItem.getPostBean().getTitle());

    }

    private boolean checkNull(Activity activity, VeeuVideoItem videoItem) {
        return activity != null && videoItem != null && immersiveLisAdapter != null;
    }

    /**
     * INVISIBLE keeps each view's layout space, so hiding the overlay does not reflow the player.
     */
    private void changeImmersiveState(boolean show) {
        mBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mAuthor.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mAuthorInfo.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mPostOptions.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mVideoTitle.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mToolsGroup.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    void onClickBack() {
        activity.finish();
    }

    void options(View view) {

    }

    /**
     * The current like state is read from likeNum's selected flag, set by initLikeEtc or the
     * previous toggle. The count passed on mirrors the display: like_count when undoing,
     * like_count + 1 when liking.
     */
    void likeOrNot(View view) {
        if (likeNum.isSelected()) {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            int defaultPic = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(defaultPic));
            int color = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(color));
            PraiseNewsUtil.processNewsPraiseEvent(false, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count());
            VeeuApplicationTracker.getIns().undoLike(DocDataProvider.getDocData(videoItem),
                    ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());
        } else {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            int defaultPic = ContextUtil.getCustomAttrValue(likeNum.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(defaultPic));
            int color = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            likeNum.setTextColor(likeNum.getResources().getColor(color));
            PraiseNewsUtil.processNewsPraiseEvent(true, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count() + 1);
            VeeuApplicationTracker.getIns().like(DocDataProvider.getDocData(videoItem),
                    ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens comments with the ITEM_COMMENT flag set to true and then logs the comment click, but
     * only while a player view was found.
     */
    void gotoComment(View view) {
        if (mVideoPlayer != null) {
            VeeuIntentMaker.gotoComment(ContextUtil.getActivityFromView(mVideoTitle), videoItem,
                    VeeuConstant.ITEM_COMMENT, true);
            gotoCommentPage(view);
        }
    }

    void userCenter() {

    }

    /**
     * Tapping the title opens the same comment screen with ITEM_TITLE and a false flag, without
     * logging a comment click.
     */
    void gotoCommentDetail() {
        VeeuIntentMaker.gotoComment(ContextUtil.getActivityFromView(mVideoTitle), videoItem,
                VeeuConstant.ITEM_TITLE, false);
    }

    void gotoCommentPage(View view) {
        VeeuApplicationTracker.getIns().clickComment(DocDataProvider.getDocData(videoItem),
                ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Requires the view's context to be an Activity. A post without a share URL logs an error and
     * opens no dialog.
     */
    void share(View view) {
        videoItem.getPageType().toString();
        if (videoItem.getPostBean().getShare_url() == null) {
            TLog.e(TAG, "ERROR: share url is NULL !");
            return;
        }
        // Each of the seven share channels bumps the displayed and stored share count once it is
        // chosen.
        FeedsShareUtil.doShare((Activity) view.getContext(), videoItem.getPostBean(), new VeeuShareDialog.IShareButtonClickListener() {
            @Override
            public void onFacebookClicked() {
                updateShareCount();
            }

            @Override
            public void onTwitterClicked() {
                updateShareCount();
            }

            @Override
            public void onLineClicked() {
                updateShareCount();
            }

            @Override
            public void onWhatsAppClicked() {
                updateShareCount();

            }

            @Override
            public void onCopyLinkClicked() {
                updateShareCount();
            }

            @Override
            public void onSmsClicked() {
                updateShareCount();
            }

            @Override
            public void onEmailClicked() {
                updateShareCount();
            }
        }, true);
        // The share click is logged once per dialog opening, whether or not a channel is picked.
        EventLog.ShareInfo info = new EventLog.ShareInfo();
        info.shared_doc_id = videoItem.getPostBean().getDoc_id();
        VeeuApplicationTracker.getIns().clickShare(info, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Parses the text written by applyVideoInfo. For example, "12" becomes 13 on screen and in the
     * post bean, so a later render keeps 13.
     */
    private void updateShareCount() {
        int shareNums = Integer.parseInt(shareNum.getText().toString()) + 1;
        shareNum.setText(String.valueOf(shareNums));
        videoItem.getPostBean().setShare_count(shareNums);
    }

    /**
     * Removes the row at its current adapter position through the list adapter.
     */
    void onItemDelete() {
        immersiveLisAdapter.remove(getAdapterPosition());
    }

    /**
     * Forwards next-video taps to the adapter when present, and always reports the doc id,
     * position and time to MonitorAssist.
     */
    private IVideoItemClickListener videoItemClickListener = new IVideoItemClickListener() {
        @Override
        public void onClickNext(int playTime) {
            if(null != immersiveLisAdapter)
                immersiveLisAdapter.onClickNext(playTime);

            MonitorAssist.clickNextVideo(videoItem.getPostBean().getDoc_id(), getAdapterPosition(),
                    System.currentTimeMillis());
        }
    };

    /**
     * Playback events are forwarded to the adapter when one is set. Full-screen changes, touches
     * and buffering get extra handling here.
     */
    private IVideoPlayerCallbackListener videoPlayerCallbackListener = new IVideoPlayerCallbackListener() {
        @Override
        public void onStartPlay(int currentPosition) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onStartPlay(currentPosition);
            }
        }

        @Override
        public void onPrepared(int duration, int videoDuration) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onPrepared(duration, videoDuration);
            }
        }

        @Override
        public void onAutoCompletion(int playTime, int videoDuration) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onAutoCompletion(playTime, videoDuration);
            }
        }

        @Override
        public void onCompletion(int playTime, int videoDuration) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onCompletion(playTime, videoDuration);
            }
        }

        @Override
        public void onError(int playTime, int videoDuration) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onError(playTime, videoDuration);
            }
        }

        @Override
        public void onRestoreFromFullScreen(int currentPosition, int playTimeInScreen, boolean autoPlay) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onRestoreFromFullScreen(currentPosition, playTimeInScreen, autoPlay);
            }
            // Coming back from full screen re-enables the floating window according to the reward
            // condition, shows it again and clears the flag set in onEnterFullScreen.
            boolean enable = RewardConditionManager.isEnable();
            FloatWindow.getInstance().setEnable(enable);
            FloatWindow.getInstance().show(mVideoPlayer.getContext());
            FloatWindow.getInstance().setDismissFromImmersion(false);

        }

        @Override
        public void onEnterFullScreen() {
            // Entering full screen hides the floating window and marks it as dismissed by
            // immersion.
            FloatWindow.getInstance().dismiss();
            FloatWindow.getInstance().setDismissFromImmersion(true);
        }

        @Override
        public void onTouchVideoPlayer(int touchTimes, int playTime) {
            if (null != immersiveLisAdapter) {
                immersiveLisAdapter.onTouchVideoPlayer(touchTimes, playTime);
            }
            // Each touch flips the overlay: if the tools group is showing, everything is hidden,
            // and otherwise it is shown.
            changeImmersiveState(!mToolsGroup.isShown());
        }

        @Override
        public void onBufferStart(int position, long startPosition, long startBufferDuration) {
            // Buffering events are only logged, not forwarded.
            Log.d(TAG, "onBufferStart " + position + "    " + startPosition + " " + startBufferDuration);
        }

        @Override
        public void onBufferEnd(int position, long startBufferDuration, long bufferDuration, long totalDuration) {
            Log.d(TAG, "onBufferEnd " + position + "  " + startBufferDuration + "  " + bufferDuration + " " + totalDuration);
        }
    };

    /**
     * Lets the player show or hide the same overlay set that touches toggle.
     */
    private IDismissCallback onDismiss = new IDismissCallback() {
        @Override
        public void onDismiss() {
            changeImmersiveState(false);
        }

        @Override
        public void onShow() {
            changeImmersiveState(true);
        }
    };

    /**
     * This is the real click dispatch, reached only through the aspect closure. Ids not listed
     * here are ignored. Both the comment count text and its container open the comment
     * page.
     */
    static final void handleClick(BaseFullImmersiveItemHolder subClass, View view, JoinPoint jp) {
        int id = view.getId();
        if (id == R.id.veeu_immersion_video_title) {
            subClass.gotoCommentDetail();
        } else if (id == R.id.veeu_immersion_share) {
            subClass.share(view);
        } else if (id == R.id.veeu_immersion_comment || id == R.id.veeu_immersion_comment_txt) {
            subClass.gotoComment(view);
        } else if (id == R.id.veeu_immersion_love) {
            subClass.likeOrNot(view);
        } else if (id == R.id.activity_back) {
            subClass.onClickBack();
        } else if (id == R.id.veeu_immersion_author_info) {
            subClass.userCenter();
        } else if (id == R.id.veeu_immersion_post_options) {
            subClass.options(view);
        }
    }

    // Click handling runs through ClickAspect's around advice, which proceeds into handleClick.
    @Override
    public void onClick(View view) {
        // Builds a join point for this call from the static part prepared in preClinit, with this
        // holder as both this and target.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The order of holder, view, join point must match the casts in the closure's run method.
        Object[] state = {this, view, joinPoint};
        aspectOf.aroundViewClick(new BaseFullImmersiveItemHolder$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Assigned once in the static initializer, before any instance can receive a click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        preClinit();
    }

    private static void preClinit() {
        // Describes onClick's method-execution signature, which makeJP uses for every click.
        Factory factory = new Factory("BaseFullImmersiveItemHolder.java", BaseFullImmersiveItemHolder.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.main.immersion.view.viewholder.BaseFullImmersiveItemHolder", "android.view.View", "v", "", "void"), 448);
    }

    @Override
    public void bindClickListener() {
    }

    /**
     * Looks up every child view used by render and the actions, then points the eight tappable
     * ones at this holder's onClick.
     */
    @Override
    public void initView() {
        mVideoPlayer = itemView.findViewById(R.id.immersion_video_player);
        mPlayerContainer = itemView.findViewById(R.id.immersive_player_container);
        mVideoTitle = itemView.findViewById(R.id.veeu_immersion_video_title);
        mErrorContainer = itemView.findViewById(R.id.veeu_immersion_error_container);
        mAuthor = itemView.findViewById(R.id.veeu_immersion_author_name);
        mPortrait = itemView.findViewById(R.id.veeu_immersion_author_portrait);
        mPostOptions = itemView.findViewById(R.id.veeu_immersion_post_options);
        likeImg = itemView.findViewById(R.id.veeu_immersion_love_icon);
        likeNum = itemView.findViewById(R.id.veeu_immersion_love_times);
        like = itemView.findViewById(R.id.veeu_immersion_love);
        commentNum = itemView.findViewById(R.id.veeu_immersion_comment_txt);
        commentRlRoot = itemView.findViewById(R.id.veeu_immersion_comment);
        readRlRoot = itemView.findViewById(R.id.veeu_immersion_read);
        mShare = itemView.findViewById(R.id.veeu_immersion_share);
        shareNum = itemView.findViewById(R.id.veeu_immersion_share_txt);
        readNum = itemView.findViewById(R.id.veeu_immersion_read_times);
        mAuthorInfo = itemView.findViewById(R.id.veeu_immersion_author_info);
        mBack = itemView.findViewById(R.id.activity_back);
        mToolsGroup = itemView.findViewById(R.id.veeu_immersion_video_item_tools);
        mVideoTitle.setOnClickListener(this);
        mShare.setOnClickListener(this);
        commentNum.setOnClickListener(this);
        commentRlRoot.setOnClickListener(this);
        like.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAuthorInfo.setOnClickListener(this);
        mPostOptions.setOnClickListener(this);
    }
}
