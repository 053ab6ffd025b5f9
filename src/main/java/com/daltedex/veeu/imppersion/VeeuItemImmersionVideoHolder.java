/*
 * Binds one video post to a row of an immersive video list. initView looks up and wires the views
 * once, render fills them from a VeeuVideoItem and sizes the player, and ListVideoPlayer callbacks
 * are passed on to a FeedsListAdapter. Overlay masks cover the player, header, title and tools on
 * every row except the first. On an unfocused row, tapping a mask scrolls the list to it; on the
 * focused row, it hides the outer masks for five seconds. The holder gives the item its player,
 * masks and error view, and stores the measured size and list index on it for tracking events.
 */
package com.daltedex.veeu.imppersion;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.reward.RewardConditionManager;
import com.daltedex.veeu.reward.ui.FloatWindow;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.VeeuShareDialog;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.glide.GlideCircleTransform;
import com.google.gson.Gson;

import java.util.List;

@Keep
public class VeeuItemImmersionVideoHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "ItemImmersionHolder";

    ImageView mPortrait;
    TextView mAuthor;
    TextView mPostTime;
    TextView mFollow;
    ImageView mPostOptions;
    TextView mVideoTitle;
    TextView likeNum;
    TextView commentNum;
    TextView readNum;
    FrameLayout mPlayerContainer;
    View mErrorContainer;

    ImageView likeImg;
    View like;
    protected View comment;
    protected View read;
    View mShare;
    TextView shareNum;

    /**
     * Four overlay masks over the player, title, tools and header areas; render decides their
     * visibility and click handling on each bind.
     */
    View mViewPlayerArea;
    View mViewTitleArea;
    View mToolsArea;
    View mHeaderArea;

    protected View mAuthorInfo;
    /**
     * Looked up in initView, handed to the VeeuVideoItem in render, and tagged with the current
     * post bean in init.
     */
    ListVideoPlayer mVideoPlayer;
    /**
     * Doc id of the bound post, refreshed on every init.
     */
    protected String mVideoCtid;

    /**
     * Set by render before init runs, and every click handler reads the post from it, so it must
     * be bound before any of them fire.
     */
    protected VeeuVideoItem videoItem;

    /**
     * The context passed to render, cast to Activity; its simple class name goes into the
     * first-play tracking event.
     */
    protected Activity activity;

    private float downY = 0f;
    private float downX = 0f;

    /**
     * listView lets mask taps scroll the list; it may be null, and every use checks for that
     * first.
     */
    public VeeuItemImmersionVideoHolder(View itemView, RecyclerView.Adapter adapter, VideoListImmersionActivity.ImmersionListView listView) {
        super(itemView, adapter);
        this.listView = listView;
    }

    VideoListImmersionActivity.ImmersionListView listView;

    /**
     * Runs once per holder. The views it finds are reused by every later render, so per-post state
     * is set in render and init rather than here.
     */
    @Override
    public void initView() {
        mVideoPlayer = (ListVideoPlayer) itemView.findViewById(R.id.video_player);
        mViewPlayerArea = itemView.findViewById(R.id.veeu_immersion_view_mask_player);
        mViewTitleArea = itemView.findViewById(R.id.veeu_immersion_view_mask_title);
        mToolsArea = itemView.findViewById(R.id.veeu_immersion_view_mask_tools);
        mHeaderArea = itemView.findViewById(R.id.veeu_immersion_item_header_mask);

        mPlayerContainer = (FrameLayout) itemView.findViewById(R.id.veeu_immersion_player_container);
        mVideoTitle = (TextView) itemView.findViewById(R.id.veeu_immersion_video_title);
        mErrorContainer = itemView.findViewById(R.id.veeu_immersion_error_container);

        mAuthor = (TextView) itemView.findViewById(R.id.veeu_immersion_author_name);
        mPostTime = (TextView) itemView.findViewById(R.id.veeu_immersion_post_time);
        mFollow = (TextView) itemView.findViewById(R.id.veeu_immersion_item_follow);
        mPortrait = (ImageView) itemView.findViewById(R.id.veeu_immersion_author_portrait);
        mPostOptions = (ImageView) itemView.findViewById(R.id.veeu_immersion_post_options);

        likeImg = (ImageView) itemView.findViewById(R.id.veeu_immersion_love_icon);
        likeNum = (TextView) itemView.findViewById(R.id.veeu_immersion_love_times);
        like = itemView.findViewById(R.id.veeu_immersion_love);

        commentNum = (TextView) itemView.findViewById(R.id.veeu_immersion_comment_txt);
        comment = itemView.findViewById(R.id.veeu_immersion_comment);

        read = itemView.findViewById(R.id.veeu_immersion_read);
        readNum = (TextView) itemView.findViewById(R.id.veeu_immersion_read_times);

        mShare = itemView.findViewById(R.id.veeu_immersion_share);
        shareNum = (TextView) itemView.findViewById(R.id.veeu_immersion_share_txt);

        mAuthorInfo = itemView.findViewById(R.id.veeu_immersion_author_info);

        // The error overlay starts hidden; onError in the player callback shows it and tapping it
        // hides it again.
        mErrorContainer.setVisibility(View.GONE);

        // These seven views all route to onClick, which dispatches on view id.
        mAuthorInfo.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mPostOptions.setOnClickListener(this);
        like.setOnClickListener(this);
        comment.setOnClickListener(this);
        mVideoTitle.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    /**
     * Chooses the like icon, selection state, color and count from whether PraiseNewsUtil holds
     * this post's doc id. It runs from init on every bind, so state left by an earlier post in
     * this recycled holder is overwritten.
     */
    private void initLikeEtc() {
        int likeIcon = PraiseNewsUtil.containsKey(videoItem.getPostBean().getDoc_id()) ? ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon) : ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
        this.likeImg.setImageDrawable(this.likeNum.getResources().getDrawable(likeIcon));
        this.likeImg.setVisibility(View.VISIBLE);
        this.likeNum.setVisibility(View.VISIBLE);
        // A post counts as praised here only when its doc id is non-empty and PraiseNewsUtil
        // contains it.
        if (!TextUtils.isEmpty(videoItem.getPostBean().getDoc_id()) && PraiseNewsUtil.containsKey(videoItem.getPostBean().getDoc_id())) {
            this.likeImg.setSelected(true);
            this.likeNum.setSelected(true);
            // A praised post shows one above the stored count: like_count 41 is displayed as the
            // formatted value of 42.
            String likeStr = PraiseNewsUtil.formatPraiseCount(videoItem.getPostBean().getLike_count() + 1);
            this.likeNum.setText(likeStr);
            int likeColor = ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            this.likeNum.setTextColor(this.likeNum.getResources().getColor(likeColor));
            // The read count is derived from the like count plus a random offset
            String readStr = PraiseNewsUtil.formatPraiseCount((videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            // For like_count 5 the base is (5 + 10) * 20 = 300, and the random term adds 0 to 999,
            // so the text falls between 300 and 1299 and changes on every bind.
            this.readNum.setText(readStr);
        } else {
            this.likeImg.setSelected(false);
            this.likeNum.setSelected(false);
            String likeStr = PraiseNewsUtil.formatPraiseCount(videoItem.getPostBean().getLike_count());
            this.likeNum.setText(likeStr);
            int likeColor = ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            this.likeNum.setTextColor(this.likeNum.getResources().getColor(likeColor));

            // Same formula as the praised branch. Only the like count shown differs, since it uses
            // like_count without the extra one.
            String readStr = PraiseNewsUtil.formatPraiseCount((videoItem.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            this.readNum.setText(readStr);
        }
    }

    /**
     * Fills the row from the bound post and sizes the player. It needs videoItem set, so only
     * render calls it, after assigning the item.
     */
    private void init() {

        VeeuPostBean postBean = videoItem.getPostBean();

        initLikeEtc();
        // Loads the publisher avatar cropped to a circle. Both listener methods return false, so
        // Glide keeps its default handling and the listener only logs failures.
        Glide.with(itemView.getContext()).load(postBean.getPublisher_profile_picture_url()).crossFade().bitmapTransform(new GlideCircleTransform(itemView.getContext())).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                TLog.w(TAG, "glide onException");
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                return false;
            }
        }).into(mPortrait);
        mAuthor.setText(postBean.getPublisher_name());
        mPostTime.setText(DateUtil.format(postBean.getPublish_ts()));
        // Counts are written as plain decimal strings; updateShareCount later parses shareNum back
        // from this text.
        commentNum.setText(String.valueOf(postBean.getComment_count()));
        shareNum.setText(String.valueOf(postBean.getShare_count()));

        // The post bean is stored on the player view as its tag.
        mVideoPlayer.setTag(postBean);

        // The default is 640x360. video_ratio replaces it only when the list has exactly two
        // entries, both positive, which also rules out dividing by zero below.
        int width = 640;
        int height = 360;
        List<Integer> ratio = postBean.getVideo_ratio();
        if (ratio != null && ratio.size() == 2 && ratio.get(0) > 0 && ratio.get(1) > 0) {
            width = ratio.get(0);
            height = ratio.get(1);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();

        WindowManager wm = (WindowManager) mVideoPlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int realWidth = outMetrics.widthPixels;
        // The player height keeps the video's aspect ratio at full screen width. Multiplying
        // before dividing keeps integer truncation under one pixel: the default 640x360 on a
        // 1080-pixel-wide screen gives 360 * 1080 / 640 = 607.
        layoutParams.height = height * realWidth / width;


        mVideoPlayer.setLayoutParams(layoutParams);
        mVideoCtid = postBean.getDoc_id();
        if (mVideoTitle != null) {
            mVideoTitle.setText(postBean.getTitle());
        }
        // Adapter position minus one serves as the item's list index throughout this class;
        // adapter position 1 is index 0. The index and the computed size are stored on the item
        // for getVideoData.
        videoItem.setAdapterPos(getAdapterPosition() - 1);
        videoItem.setVideoHeight(layoutParams.height);
        videoItem.setVideoWidth(realWidth);
        // setUp gets the doc id, a fixed type label, the video URL and the item, after the
        // player's layout params have been applied.
        mVideoPlayer.setUp(postBean.getDoc_id(), "ShortVideo", postBean.getVideo_url(), videoItem);
    }

    /**
     * The context must be an Activity and the item a VeeuVideoItem, since both are cast without
     * checks; a null item returns early and leaves the previous binding in place.
     */
    @Override
    public void render(Context context, FeedsBaseItem item) {

        if (item == null) {
            return;
        }

        activity = (Activity) context;
        videoItem = (VeeuVideoItem) item;
        // Giving the item this row's player lets code holding only the item reach the player.
        videoItem.setVideoPlayer(mVideoPlayer);

        TLog.i(TAG, "currentPosition = [%s]; item = [%s]", getAdapterPosition() - 1, videoItem.getPostBean().getTitle());
        int dimen3 = (int) itemView.getResources().getDimension(R.dimen.veeu_immersion_item_padding);
        int dimen1 = (int) itemView.getResources().getDimension(R.dimen.veeu_immersion_item_padding);
        // The first list item gets top padding of the title-bar dimension and all others the item
        // padding; the bottom padding is the item padding for every row.
        itemView.setPadding(0, getAdapterPosition() - 1 == 0 ? (int) itemView.getContext().getResources().getDimension(R.dimen.veeu_immersion_title_bar) : dimen1, 0, dimen3);
        super.render(context, item);

        init();

        final VeeuItemImmersionVideoHolder holder = this;
        if (mVideoPlayer != null && mViewPlayerArea != null) {
            // Posted to the player's queue so it runs after this bind returns. It copies the
            // player height that init computed onto the player mask, so the mask covers exactly
            // the player.
            mVideoPlayer.post(() -> {
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) holder.mVideoPlayer.getLayoutParams();
                FrameLayout.LayoutParams lm = (FrameLayout.LayoutParams) holder.mViewPlayerArea.getLayoutParams();
                lm.height = l.height;
                holder.mViewPlayerArea.setLayoutParams(lm);
            });
            mViewPlayerArea.clearAnimation();
            // Masks are hidden on index 0 and shown on every other row. clearAnimation first stops
            // any animation left from an earlier bind of this recycled view.
            mViewPlayerArea.setVisibility(getAdapterPosition() - 1 == 0 ? View.GONE : View.VISIBLE);
            // The item keeps a reference to each mask and the error view so code holding the item
            // can change their visibility.
            videoItem.setViewPlayerArea(mViewPlayerArea);
            mViewPlayerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TLog.i(this.getClass().getSimpleName(), "mVideoPlayer mask clicked");
                    if (listView != null) {
                        // The player mask always scrolls the list to this row, using layout
                        // position minus one as the list index, whatever the focus state.
                        listView.smoothMoveToPosition(getLayoutPosition() - 1);
                    }
                }
            });
        }

        // Focus is set in onPrepared. On a focused row a tap hides the outer masks for five
        // seconds; otherwise it scrolls the list to this row.
        mHeaderArea.setOnClickListener(v -> {
            if (holder.videoItem.hasFocus()) {
                holder.setItemOutsideVideoPlayerMaskGone();
            } else {
                TLog.i(TAG, "mHeaderArea mask clicked");
                if (listView != null) {
                    listView.smoothMoveToPosition(holder.getLayoutPosition() - 1);
                }
            }
        });

        if (mViewTitleArea != null) {
            mViewTitleArea.clearAnimation();
            mViewTitleArea.setVisibility(getAdapterPosition() - 1 == 0 ? View.GONE : View.VISIBLE);
            videoItem.setViewTitleArea(mViewTitleArea);
            mViewTitleArea.setOnClickListener(v -> {
                TLog.i(TAG, "currentPosition = [%s]", holder.getAdapterPosition() - 1);
                if (holder.videoItem.hasFocus()) {
                    holder.setItemOutsideVideoPlayerMaskGone();
                } else {
                    TLog.i(TAG, "mViewTitleArea mask clicked");
                    if (listView != null) {
                        listView.smoothMoveToPosition(holder.getLayoutPosition() - 1);
                    }
                }
            });
        }

        mHeaderArea.clearAnimation();
        mHeaderArea.setVisibility(getAdapterPosition() - 1 == 0 ? View.GONE : View.VISIBLE);
        videoItem.setHeaderAera(mHeaderArea);

        if (mToolsArea != null) {
            mToolsArea.clearAnimation();
            mToolsArea.setVisibility(getAdapterPosition() - 1 == 0 ? View.GONE : View.VISIBLE);
            videoItem.setToolsArea(mToolsArea);
            // The tools mask follows the same focus rule as the header and title masks.
            mToolsArea.setOnClickListener(v -> {
                TLog.i(TAG, "currentPosition = [%s]", holder.getAdapterPosition() - 1);
                if (holder.videoItem.hasFocus()) {
                    holder.setItemOutsideVideoPlayerMaskGone();
                } else {
                    TLog.i(TAG, "mViewTitleArea mask clicked");
                    if (listView != null) {
                        listView.smoothMoveToPosition(holder.getLayoutPosition() - 1);
                    }
                }
            });
        }

        if (mVideoTitle != null) {
            mVideoTitle.setText(videoItem.getPostBean().getTitle());
        }

        if (mErrorContainer != null) {
            videoItem.setErrorContainer(mErrorContainer);
            // Tapping the error overlay hides it and calls onPlayStateIconClicked on the player.
            // When the player has a recorder, it also reports the refresh.
            mErrorContainer.setOnClickListener(v -> {
                holder.mErrorContainer.setVisibility(View.GONE);
                holder.mVideoPlayer.onPlayStateIconClicked();
                if (holder.mVideoPlayer.getRecorder() !=  null) {
                    holder.mVideoPlayer.getRecorder().clickRefresh();
                }
            });
        }

        if (mVideoPlayer != null) {
            // Keeps this row's overlays in step with playback. Each event is passed to the adapter
            // only when the adapter is a FeedsListAdapter.
            mVideoPlayer.setVideoPlayerCallbackListener(new IVideoPlayerCallbackListener() {
                // Clears the error overlay and every mask, including the player mask that
                // setItemOutsideVideoPlayerMaskGone leaves alone.
                @Override
                public void onStartPlay(int position) {
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.GONE);
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onStartPlay(position);
                    }
                    setVideoPlayerMaskGone();
                    setItemOutsideVideoPlayerMaskGone();
                }

                @Override
                public void onPrepared(int position, int duration) {
                    TLog.i(TAG, "onPrepared position = [%s]", position);
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.GONE);
                    }
                    // Marking the item focused switches header, title and tools taps from
                    // scrolling to hiding the outer masks.
                    videoItem.setFocus(true);
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onPrepared(position, duration);
                    }
                }

                @Override
                public void onBufferStart(int position, long start, long size) {

                }

                @Override
                public void onBufferEnd(int position, long start, long size, long elapse) {

                }

                @Override
                public void onAutoCompletion(int position, int duration) {
                    TLog.i(TAG, "onAutoCompletion position = [%s]", position);
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onAutoCompletion(position, duration);
                    }
                }

                @Override
                public void onCompletion(int position, int duration) {
                    TLog.i(TAG, "onCompletion position = [%s]", position);
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onCompletion(position, duration);
                    }
                }

                @Override
                public void onError(int position, int duration) {
                    TLog.i(TAG, "onError position = [%s]", position);
                    // Shows the error overlay; its click handler, set in render, starts playback
                    // again.
                    if (mErrorContainer != null) {
                        mErrorContainer.setVisibility(View.VISIBLE);
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onError(position, duration);
                    }
                }

                // Leaving full screen sets the floating window's enabled state from
                // RewardConditionManager, shows it, and clears the immersion-dismiss flag that
                // onEnterFullScreen set.
                @Override
                public void onRestoreFromFullScreen(int position, int duration, boolean shouldPlay) {
                    TLog.i(TAG, "onRestoreFromFullScreen position = [%s] currentScreen = [%s]", position, duration);
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onRestoreFromFullScreen(position, duration, shouldPlay);
                    }
                    boolean enable = RewardConditionManager.isEnable();
                    FloatWindow.getInstance().setEnable(enable);

                    FloatWindow.getInstance().show(mVideoPlayer.getContext());
                    FloatWindow.getInstance().setDismissFromImmersion(false);
                }

                @Override
                public void onEnterFullScreen() {
                    // Entering full screen hides the floating window and records that the
                    // immersion page dismissed it.
                    FloatWindow.getInstance().dismiss();

                    FloatWindow.getInstance().setDismissFromImmersion(true);
                }

                @Override
                public void onTouchVideoPlayer(int adapterPos, int touchType) {
                    TLog.d(TAG, "onTouchVideoPlayer position = [%s]", adapterPos);
                    // Touch type 0 hides the outer masks for five seconds; every touch type is
                    // then passed on to the adapter.
                    if (touchType == 0) {
                        setItemOutsideVideoPlayerMaskGone();
                    }
                    if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                        ((FeedsListAdapter) getAdapter()).onTouchVideoPlayer(adapterPos, touchType);
                    }
                }
            });
        }
        // Adapter position 1 is list index 0, the first video. Binding it activates the item and
        // logs a page-open-to-play event.
        if (getAdapterPosition() == 1) {
            videoItem.setActive();
            VeeuApplicationTracker.getIns().openPageToStartPlay(getVideoData(videoItem), activity.getClass().getSimpleName(), System.currentTimeMillis());
        }
    }

    /**
     * Only logs; it changes no view.
     */
    private void setMaskVisible() {
        TLog.i(TAG, "setMaskVisible");
    }

    /**
     * Hides the player mask and schedules a redraw of the row. Unlike the outer masks, nothing
     * restores it on a timer.
     */
    private void setVideoPlayerMaskGone() {
        if (mViewPlayerArea != null) {
            mViewPlayerArea.clearAnimation();
            mViewPlayerArea.setVisibility(View.GONE);
            itemView.postInvalidate();
            if (mPlayerContainer != null) {
                TLog.w(TAG, "childCount = [%s]", mPlayerContainer.getChildCount());
            }
            TLog.i(TAG, "setVideoPlayerMaskGone");
        }
    }

    /**
     * Hides the title, header and tools masks and posts a restore to each after 5000 ms. Every
     * call posts its own restore, so a restore queued by an earlier call still runs on its own
     * schedule.
     */
    private void setItemOutsideVideoPlayerMaskGone() {
        TLog.d(TAG, "setItemOutsideVideoPlayerMaskGone");
        if (mViewTitleArea != null) {
            mViewTitleArea.clearAnimation();
            mViewTitleArea.setVisibility(View.GONE);
            mViewTitleArea.postDelayed(() -> mViewTitleArea.setVisibility(View.VISIBLE), 5 * 1000);
        }
        mHeaderArea.clearAnimation();
        mHeaderArea.setVisibility(View.GONE);
        mHeaderArea.postDelayed(() -> mHeaderArea.setVisibility(View.VISIBLE), 5 * 1000);
        if (mToolsArea != null) {
            mToolsArea.clearAnimation();
            mToolsArea.setVisibility(View.GONE);
            mToolsArea.postDelayed(() -> mToolsArea.setVisibility(View.VISIBLE), 5 * 1000);
        }
    }

    /**
     * Left empty; the listeners are attached in initView and render instead.
     */
    @Override
    public void bindClickListener() {

    }

    /**
     * Dispatches by view id. The like and share views are cast to ViewGroup and the follow view to
     * TextView, so the layout must use those types for those ids.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.veeu_immersion_author_info) {
            userCenter();
        } else if (id == R.id.veeu_immersion_item_follow) {
            follow((TextView) v);
        } else if (id == R.id.veeu_immersion_post_options) {
            options((ImageView) v);
        } else if (id == R.id.veeu_immersion_love) {
            likeOrNot((ViewGroup) v);
        } else if (id == R.id.veeu_immersion_comment) {
            gotoComment(v);
        } else if (id == R.id.veeu_immersion_video_title) {
            gotoCommentFromTitle();
        } else if (id == R.id.veeu_immersion_share) {
            share((ViewGroup) v);
        }
    }

    /**
     * Empty in this class; protected so a subclass can supply the author action.
     */
    protected void userCenter() {

    }

    /**
     * Only shows a short toast; no follow state is changed.
     */
    protected void follow(TextView view) {
        Toast.makeText(view.getContext(), "U attention me?", Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty in this class; protected so a subclass can handle the options icon.
     */
    protected void options(ImageView view) {

    }

    /**
     * Toggles the like from likeNum's selected state, which initLikeEtc sets on bind and this
     * method flips. Unliking passes like_count and liking passes like_count + 1 to PraiseNewsUtil,
     * along with likeNum. These match the counts initLikeEtc shows, and each branch logs its own
     * tracker event.
     */
    protected void likeOrNot(ViewGroup v) {
        if (likeNum.isSelected()) {
            this.likeImg.setSelected(false);
            this.likeNum.setSelected(false);
            int likeIcon = ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_normal_immersive_icon);
            this.likeImg.setImageDrawable(this.likeNum.getResources().getDrawable(likeIcon));
            int likeColor = ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_immersive);
            this.likeNum.setTextColor(this.likeNum.getResources().getColor(likeColor));
            PraiseNewsUtil.processNewsPraiseEvent(false, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count());
            VeeuApplicationTracker.getIns().undoLike(getVideoData(videoItem), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        } else {

            this.likeImg.setSelected(true);
            this.likeNum.setSelected(true);
            int likeIcon = ContextUtil.getCustomAttrValue(this.likeNum.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            this.likeImg.setImageDrawable(this.likeNum.getResources().getDrawable(likeIcon));
            int likeColor = ContextUtil.getCustomAttrValue(this.likeImg.getContext(), R.attr.veeu_feedslist_like_select_immersive);
            this.likeNum.setTextColor(this.likeNum.getResources().getColor(likeColor));
            PraiseNewsUtil.processNewsPraiseEvent(true, videoItem.getPostBean().getDoc_id(), likeNum, videoItem.getPostBean().getLike_count() + 1);

            VeeuApplicationTracker.getIns().like(getVideoData(videoItem), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens comments with ITEM_COMMENT and true, then logs the comment click. When the player is
     * null, neither happens.
     */
    void gotoComment(View v) {
        if (mVideoPlayer != null) {
            VeeuIntentMaker.gotoComment(
                    ContextUtil.getActivityFromView(mVideoTitle),
                    videoItem,
                    VeeuConstant.ITEM_COMMENT,
                    true);
            gotoCommentPage(v);
        }
    }


    /**
     * Opens comments with ITEM_TITLE and false and logs no tracker event.
     */
    protected void gotoCommentFromTitle() {
        VeeuIntentMaker.gotoComment(
                ContextUtil.getActivityFromView(mVideoTitle),
                videoItem,
                VeeuConstant.ITEM_TITLE,
                false);
    }

    /**
     * Logs the comment click with the class name of the Activity that owns the clicked view.
     */
    private void gotoCommentPage(View v) {
        VeeuApplicationTracker.getIns().clickComment(getVideoData(videoItem), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Opens the share dialog, and each of the seven channel callbacks increments the share count.
     * The share click is logged as soon as doShare returns, whether or not a channel is picked.
     * The view's context must be an Activity.
     */
    void share(ViewGroup v) {
        FeedsShareUtil.doShare((Activity) v.getContext(), videoItem.getPostBean(), new VeeuShareDialog.IShareButtonClickListener() {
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
        });
        EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
        shareInfo.shared_doc_id = videoItem.getPostBean().getDoc_id();
        VeeuApplicationTracker.getIns().clickShare(shareInfo, ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Parses shareNum's text, so it relies on the plain decimal that init wrote. The new count is
     * also stored on the bean so a later init shows it: text 12 becomes 13 on screen and in
     * share_count.
     */
    private void updateShareCount() {
        int count = Integer.parseInt(shareNum.getText().toString()) + 1;
        shareNum.setText(String.valueOf(count));
        videoItem.getPostBean().setShare_count(count);
    }

    /**
     * Removes this row's list index (adapter position minus one); mAdapter must be a
     * FeedsListAdapter.
     */
    protected void onItemDelete() {
        ((FeedsListAdapter) mAdapter).remove(getAdapterPosition() - 1);
    }

    /**
     * Builds the tracking payload for an item. Position, height and width are the values init
     * stored, so the item must already be bound; rec_reason is serialized to a JSON string with
     * Gson.
     */
    public EventLog.DocData getVideoData(VeeuVideoItem item) {
        EventLog.DocData docData = new EventLog.DocData();
        docData.rec_reason = new Gson().toJson(item.getPostBean().getRec_reason());
        docData.editor_score = item.getPostBean().getEditor_score();
        docData.position_at_list = item.getAdapterPos();
        docData.height_pixels = item.getVideoHeight();
        docData.width_pixels = item.getVideoWidth();
        docData.video_duration = item.getPostBean().getDuration();
        docData.doc_id = item.getPostBean().getDoc_id();
        docData.page_type = item.getPageType().toString();
        docData.content_type = item.getPostBean().getContent_type();
        return docData;
    }
}
