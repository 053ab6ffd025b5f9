/*
 * Binds one video post in the feeds list to its row views and handles the taps on that row.
 * initView looks up the child views once and routes their clicks to onClick. Each time the row is
 * bound, render copies a VeeuVideoItem's post bean into the views, and the click handlers then
 * read the item and activity that render stored. The like state is drawn from PraiseNewsUtil's
 * record of liked doc ids and toggled through the same utility, share taps raise a count kept both
 * on screen and in the bean, and taps on the video either start inline playback or open
 * full-screen immersion. Player events reach the owning FeedsListAdapter through a callback that
 * render registers on the player.
 */
package com.daltedex.veeu.feeds.view.viewholder;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.VeeuShareDialog;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.glide.GlideCircleTransform;

import java.util.List;

/**
 * Row holder for a video post. The click handlers use the item and activity fields, which only
 * render assigns, so a row must be bound before its taps are handled.
 */
@Keep
public class VeeuPostContentHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Player for this row; render attaches it to the item, sizes it, stores the bean as its tag
     * and sets it up with the post's video url.
     */
    ListVideoPlayer mVideoPlayer;
    View mShare;

    TextView mTitleView;
    ImageView postOption;
    TextView postState;
    ImageView portrait;
    TextView tag;
    TextView authorName;
    View authorInfo;
    ViewGroup comment;

    ViewGroup like;
    ImageView likeImg;
    TextView likeNum;
    ViewGroup read;
    TextView readNum;
    TextView commentNum;

    TextView shareNum;
    /**
     * Display text and id of the recommendation reason, kept from the last initLikeEtc call whose
     * reason had non-blank display text; a later bind with no reason only hides the tag view and
     * leaves these values in place.
     */
    private String tagName;
    private String tagId;

    /**
     * Views of the featured comment block: the container, its text, the like and reply counts and
     * the like icon that likeComment toggles; mLikesAndComments is shown only while at least one
     * of the two counts is visible.
     */
    View featuredCommentsContainer;
    TextView featuredComments;
    LinearLayout mLikesAndComments;
    LinearLayout mBottomToolsRoot;
    TextView mCommentLikes;
    TextView mCommentReplies;
    ImageView mCommentLikeIcon;

    public VeeuPostContentHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Resolves every child view and registers this holder as the click listener for the tappable
     * ones, so their taps all reach onClick and are dispatched there by view id.
     */
    @Override
    public void initView() {
        mVideoPlayer = (ListVideoPlayer) itemView.findViewById(R.id.video_player);
        mShare = itemView.findViewById(R.id.ll_share_area);
        mTitleView = (TextView) itemView.findViewById(R.id.titleTextView_new);
        postOption = (ImageView) itemView.findViewById(R.id.post_options);
        portrait = (ImageView) itemView.findViewById(R.id.author_portrait);
        tag = (TextView) itemView.findViewById(R.id.veeu_post_tag);
        postState = (TextView) itemView.findViewById(R.id.post_state);
        authorName = (TextView) itemView.findViewById(R.id.author_name);
        like = (ViewGroup) itemView.findViewById(R.id.ll_love_content);
        likeImg = (ImageView) itemView.findViewById(R.id.love);
        likeNum = (TextView) itemView.findViewById(R.id.love_times);
        comment = (ViewGroup) itemView.findViewById(R.id.comment);
        commentNum = (TextView) itemView.findViewById(R.id.comment_txt);
        shareNum = (TextView) itemView.findViewById(R.id.share_txt);
        authorInfo = itemView.findViewById(R.id.author_info);
        read = (ViewGroup) itemView.findViewById(R.id.ll_read_content);
        readNum = (TextView) itemView.findViewById(R.id.read_times);
        featuredCommentsContainer = itemView.findViewById(R.id.veeu_featured_comments);
        featuredComments = (TextView) itemView.findViewById(R.id.veeu_comments_and_author);
        mLikesAndComments = (LinearLayout) itemView.findViewById(R.id.ll_likes_and_replies);
        mBottomToolsRoot = (LinearLayout) itemView.findViewById(R.id.veeu_bottom_tools_root);
        mCommentLikes = (TextView) itemView.findViewById(R.id.tv_comment_likes);
        mCommentReplies = (TextView) itemView.findViewById(R.id.tv_comment_replies);
        mCommentLikeIcon = (ImageView) itemView.findViewById(R.id.comment_like);

        mShare.setOnClickListener(this);
        like.setOnClickListener(this);
        comment.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        postOption.setOnClickListener(this);
        authorInfo.setOnClickListener(this);
        mVideoPlayer.setOnClickListener(this);
        mCommentLikeIcon.setOnClickListener(this);
        featuredCommentsContainer.setOnClickListener(this);
    }

    @Override
    public void bindClickListener() {

    }

    /**
     * Set on each render and read by the click handlers; both stay null until the first render.
     */
    protected VeeuVideoItem item;
    protected Activity activity;

    /**
     * Binds the item to the row. Returns early, leaving whatever the views showed from a previous
     * binding, when the item or its post bean is null; otherwise sets the row tag, the like area,
     * the counts, the enabled state and the video frame size before handing the video to the
     * player.
     */
    @Override
    public void render(final Context context, FeedsBaseItem itemContent) {
        super.render(context, itemContent);
        activity = (Activity) context;
        item = (VeeuVideoItem) itemContent;
        if (item == null) {
            return;
        }

        // The player is attached to the item before the bean check, so even an item without a bean
        // refers to this row's current player.
        item.setVideoPlayer(mVideoPlayer);
        if (item.getPostBean() == null) {
            return;
        }
        // The tag combines a string resource with the doc id so a list item can be located by its
        // post; the bean is checked for null just above.
        itemView.setTag(String.format("%s_%s", itemView.getContext().getResources().getString(R.string.listitem_video_player), item.getPostBean().getDoc_id()));
        // Posted so the sizes are read after the view has been laid out; read synchronously during
        // binding they could still be zero or belong to the row's previous content.
        itemView.post(() -> {
            item.setItemHeight(itemView.getMeasuredHeight());
            item.setItemWith(itemView.getMeasuredWidth());
            item.setItemView(itemView);
        });

        // initLikeEtc reads item.getPostBean() directly, so it relies on the postBean null check
        // at the top of render and needs a non-null bean.
        initLikeEtc();

        final VeeuPostBean postBean = item.getPostBean();
        if (postBean == null) {
            return;
        }

        initFeaturedComments();
        commentNum.setText(String.valueOf(postBean.getComment_count()));
        // Counts are written as plain integers, which updateShareCount depends on when it parses
        // shareNum back.
        shareNum.setText(String.valueOf(postBean.getShare_count()));

        // Only status 1 leaves the title, player, share, comment and like controls enabled; any
        // other status still renders the post, but those views stop responding to clicks.
        int status = postBean.getStatus();
        mTitleView.setEnabled(status == 1);
        mVideoPlayer.setEnabled(status == 1);
        mShare.setEnabled(status == 1);
        comment.setEnabled(status == 1);
        like.setEnabled(status == 1);

        // The switch has only a default branch, so every status goes through the same rendering
        // below.
        switch (status) {
            default:
                // Loads the publisher picture cropped to a circle, showing the default user icon
                // until it arrives; both listener methods return false, so Glide still applies its
                // own result handling and the listener only logs failures.
                Glide.with(itemView.getContext()).load(postBean.getPublisher_profile_picture_url())
                        .placeholder(R.drawable.veeu_default_user_icon)
                        .crossFade()
                        .bitmapTransform(new GlideCircleTransform(itemView.getContext()))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                TLog.w(TAG, "glide onException");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(portrait);

                authorName.setText(postBean.getPublisher_name());

                if (mVideoPlayer != null) {
                    mVideoPlayer.setVideoPlayerCallbackListener(videoPlayerCallbackListener);
                }
                // The bean stored as the player's tag is what gotoImmersion later passes to
                // MonitorAssist.
                mVideoPlayer.setTag(postBean);

                // Falls back to 640 by 360 unless the bean carries exactly two ratio values and
                // both are positive.
                int defaultRatioWidth = 640;
                int defaultRatioHeight = 360;
                List<Integer> ratio = postBean.getVideo_ratio();
                if (ratio != null && ratio.size() == 2 && ratio.get(0) > 0 && ratio.get(1) > 0) {
                    defaultRatioWidth = ratio.get(0);
                    defaultRatioHeight = ratio.get(1);
                }
                // The frame width is the screen width less both horizontal margins, and the height
                // scales by the ratio's height over its longer side. For 640 by 360 on a 1080 px
                // screen with 16 px margins, width is 1048 and height is 360 * 1048 / 640 = 589;
                // for a portrait 720 by 1280 the longer side is the height, so the frame becomes
                // 1048 square.
                int longerSide = defaultRatioWidth < defaultRatioHeight ? defaultRatioHeight : defaultRatioWidth;

                FrameLayout.LayoutParams thisParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
                //当前视频的分辨比例应该是 defaultRatioWidth ：defaultRatioHeight, 要根据分辨率修改宽高
                WindowManager manager = (WindowManager) mVideoPlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                int screenWidth = (int) (outMetrics.widthPixels - 2 * mVideoPlayer.getResources().getDimension(R.dimen.veeu_screen_horizontal_margin));
                int width = screenWidth;
                // Multiplying before dividing keeps integer precision; dividing first would
                // truncate 360 / 640 to 0 and give a zero height.
                int height = defaultRatioHeight * width / longerSide;
                thisParams.height = height;
                mVideoPlayer.setLayoutParams(thisParams);

                if (mTitleView != null) {
                    mTitleView.setText(postBean.getTitle());
                }

                // Stores the adapter position less one, the same offset that gotoImmersion and
                // onItemDelete apply when they index the adapter's data list.
                item.setAdapterPos(getAdapterPosition() - 1);
                item.setVideoHeight(height);
                item.setVideoWidth(width);
                // setUp receives the item after its position and video size are set, so the player
                // gets the values computed above.
                mVideoPlayer.setUp(postBean.getDoc_id(), "ShortVideo", postBean.getVideo_url(), item);

                // The playback time display is turned on only for the following and for-you pages.
                if (item.getPageType() == VeeuConstant.FeedsType.FOLLOWING || item.getPageType() == VeeuConstant.FeedsType.FOR_YOU) {
                    mVideoPlayer.setShowTimeTicking(true);
                }

                // Shows and copies the publisher uid only when debug logging is on; returning true
                // consumes the long press in every build, so no click follows it.
                authorInfo.setOnLongClickListener(v -> {
                    if (TLog.DBG) {
                        String uid = item.getPostBean().getUser_id();
                        ToastUtil.showAlertAndToastAndClipboard(context, "Uid", uid);
                    }
                    return true;
                });

                // Copies doc id, source, locale and video url only when debug logging is on and
                // the doc id is non-empty; the press is consumed either way.
                mVideoPlayer.setOnLongClickListener(v -> {
                    if (TLog.DBG) {
                        String docId = postBean != null ? postBean.getDoc_id() : "";
                        String source = postBean != null ? postBean.getSource() : "";
                        String videoUrl = postBean != null ? postBean.getVideo_url() : "";

                        if (!TextUtils.isEmpty(docId)) {
                            ToastUtil.showAlertAndToastAndClipboard(context, "NewsId & SourceId", docId + " & " + source + " & " + DeviceUtil.getLocale(), videoUrl);
                        }
                    }
                    return true;
                });

        }
    }

    /**
     * Opens the share dialog for the post, and each share target in the dialog raises the share
     * count by one. The share click is tracked right after doShare is called, whichever target the
     * callbacks later report.
     */
    void share(final View v) {
        FeedsShareUtil.doShare((Activity) v.getContext(), item.getPostBean(), new VeeuShareDialog.IShareButtonClickListener() {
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
                }, true
        );

        // track
        EventLog.ShareInfo sharedInfo = new EventLog.ShareInfo();
        sharedInfo.shared_doc_id = item.getPostBean().getDoc_id();
        VeeuApplicationTracker.getIns().clickShare(sharedInfo, ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Reads the current count back from shareNum, adds one and writes it to both the view and the
     * bean so a later rebind shows the same value; a count of 12 becomes 13. Text that is not a
     * plain integer makes parseInt throw.
     */
    private void updateShareCount() {
        int sharesCount = Integer.parseInt(shareNum.getText().toString()) + 1;
        shareNum.setText(String.valueOf(sharesCount));
        item.getPostBean().setShare_count(sharesCount);
    }

    void communityCenter() {

    }

    void options(ImageView v) {

    }

    void userCenter() {

    }

    /**
     * A tap on a player that is neither playing nor paused starts inline playback, first logging
     * the stop of the adapter's active player and cancelling it. A tap on a player that is already
     * playing or paused opens full-screen immersion instead.
     */
    void gotoImmersion(View v) {
        // The layout position is one greater than the index in the adapter's data list; the local
        // item read from that list is used in place of the field for the rest of the method.
        int position = getLayoutPosition() - 1;
        VeeuVideoItem item = (VeeuVideoItem) ((FeedsListAdapter) getAdapter()).getData().get(position);

        if (!mVideoPlayer.isPlayingOrPause()) {

            VideoPlayer activePlayer = ((FeedsListAdapter) mAdapter).getActivePlayer();
            if (activePlayer != null) {
                VeeuApplicationTracker.getIns().clickToStopPlay(DocDataProvider.getDocData(activePlayer.getVideoItem()), activity.getClass().getName(), activePlayer.getPlayInfo(), System.currentTimeMillis());

                activePlayer.cancelPlay();
            }

            VeeuApplicationTracker.getIns().clickToStartPlay(DocDataProvider.getDocData(item), activity.getClass().getName(), System.currentTimeMillis());

            mVideoPlayer.onPlayStateIconClicked();
            return;
        }

        // Reaching here means the player was already playing or paused; the click is logged with
        // the bean that render stored as the player's tag.
        MonitorAssist.videoClickEvent(ContextUtil.getActivityFromView(mVideoPlayer), mVideoPlayer.getTag(), System.currentTimeMillis());
        TLog.i(getClass().getSimpleName(), "mVideoPlayer clicked");
        ((FeedsListAdapter) getAdapter()).onItemHolderClick(this);

        item.setSelected(true);

        VeeuConstant.FeedsType pageType = item.getPageType();
        // Page types are matched by their string forms. Channel and for-you pages open immersion
        // as their related variants, and every other type passes through unchanged.
        if (VeeuConstant.FeedsType.CHANNEL.toString().equals(pageType.toString()))
            pageType = VeeuConstant.FeedsType.RELATED_CHANNEL;
        else if (VeeuConstant.FeedsType.FOR_YOU.toString().equals(pageType.toString()))
            pageType = VeeuConstant.FeedsType.RELATED_FOR_YOU;

        VeeuIntentMaker.goFullScreenImmersion(activity, item, pageType);

        VeeuApplicationTracker.getIns().clickToImmersion(DocDataProvider.getDocData(item), activity.getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Shows the recommendation tag only when its display text is non-blank, then draws the like
     * area from whether PraiseNewsUtil records the post's doc id as liked.
     */
    private void initLikeEtc() {
        VeeuPostBean.Rec_reason rec_reason = item.getPostBean().getRec_reason();
        if (rec_reason != null && rec_reason.getDisplay() != null && rec_reason.getDisplay().trim().length() > 0) {
            tagName = rec_reason.getDisplay();
            tagId = rec_reason.getId();
            tag.setText(tagName);
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }

        // The icon is chosen from theme attributes, so the selected and normal icons follow the
        // current theme.
        int iconId = PraiseNewsUtil.containsKey(item.getPostBean().getDoc_id())
                ? ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon)
                : ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
        likeImg.setImageDrawable(likeNum.getResources().getDrawable(iconId));
        likeImg.setVisibility(View.VISIBLE);
        likeNum.setVisibility(View.VISIBLE);
        like.setVisibility(View.VISIBLE);

        // When the doc id is recorded as liked, the count shown is the bean's like_count plus one,
        // so a post with 41 likes reads 42. The selected state set on likeImg and likeNum is what
        // likeOrNot reads later to decide which way to toggle.
        if (!TextUtils.isEmpty(item.getPostBean().getDoc_id()) && PraiseNewsUtil.containsKey(item.getPostBean().getDoc_id())) {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            String likeCountSelected = PraiseNewsUtil.formatPraiseCount(item.getPostBean().getLike_count() + 1);
            likeNum.setText(likeCountSelected);
            int resourceId = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(resourceId));
            String likeNumRead = PraiseNewsUtil.formatPraiseCount((item.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            readNum.setText(likeNumRead);
        } else {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            String likeCountNotSelected = PraiseNewsUtil.formatPraiseCount(item.getPostBean().getLike_count());
            likeNum.setText(likeCountNotSelected);
            int resourceId = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like);
            likeNum.setTextColor(likeNum.getResources().getColor(resourceId));
            String likeNumRead = PraiseNewsUtil.formatPraiseCount((item.getPostBean().getLike_count() + 10) * 20 + (int) (Math.random() * 1000));
            readNum.setText(likeNumRead);
        }
    }

    /**
     * Toggles the post like according to likeNum's selected state, which initLikeEtc or a previous
     * toggle set. Unliking passes the bean's like_count and liking passes like_count plus one,
     * matching the counts initLikeEtc shows for the two states; for 41 likes the count goes to 42
     * and back to 41. The bean's like_count is not changed here.
     */
    void likeOrNot(final View v) {
        if (likeNum.isSelected()) {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            int likeUnSelectIcon = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            int resourceId = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like);
            likeNum.setTextColor(likeNum.getResources().getColor(resourceId));
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(likeUnSelectIcon));
            PraiseNewsUtil.processNewsPraiseEvent(false, item.getPostBean().getDoc_id(), likeNum, item.getPostBean().getLike_count());

            VeeuApplicationTracker.getIns().undoLike(DocDataProvider.getDocData(item), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        } else {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            int resourceId = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(resourceId));
            int likeSelectIcon = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(likeSelectIcon));
            PraiseNewsUtil.processNewsPraiseEvent(true, item.getPostBean().getDoc_id(), likeNum, item.getPostBean().getLike_count() + 1);

            VeeuApplicationTracker.getIns().like(DocDataProvider.getDocData(item), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens the comment page from the comment button, then logs the click through gotoCommentPage,
     * which picks the tracker event by the tapped view's id.
     */
    void gotoComment(final View v) {
        VeeuIntentMaker.gotoComment(ContextUtil.getActivityFromView(mTitleView), item, VeeuConstant.ITEM_COMMENT, true);
        gotoCommentPage(v);
    }

    /**
     * Opens the comment page from the title with the title entry constant and false as the last
     * flag, and logs no tracker event.
     */
    void gotoCommentFromTitle(View v) {
        VeeuIntentMaker.gotoComment(ContextUtil.getActivityFromView(mTitleView), item, VeeuConstant.ITEM_TITLE, false);
    }

    /**
     * Logs a featured comment click or a comment button click depending on the view id; any other
     * id logs nothing.
     */
    private void gotoCommentPage(View v) {
        if (v.getId() == R.id.veeu_featured_comments) {
            EventLog.CommentData comment = new EventLog.CommentData();
            comment.featured_comment = true;

            VeeuApplicationTracker.getIns().clickFeaturedComment(comment, DocDataProvider.getDocData(item), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        }

        if (v.getId() == R.id.comment) {
            VeeuApplicationTracker.getIns().clickComment(DocDataProvider.getDocData(item), ContextUtil.getActivityFromView(v).getClass().getName(), System.currentTimeMillis());
        }

    }

    /**
     * Removes the row's entry using the same minus-one offset between adapter position and data
     * index.
     */
    protected void onItemDelete() {
        ((FeedsListAdapter) mAdapter).remove(getAdapterPosition() - 1);
    }

    /**
     * Dispatches by view id to the handler for that control; a view whose id matches no branch is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_share_area) {
            share(v);

        } else if (i == R.id.ll_love_content) {
            likeOrNot(v);

        } else if (i == R.id.veeu_post_tag) {
            communityCenter();

        } else if (i == R.id.comment) {
            gotoComment(v);

        } else if (i == R.id.titleTextView_new) {
            gotoCommentFromTitle(v);

        } else if (i == R.id.post_options) {
            options((ImageView) v);

        } else if (i == R.id.author_info) {
            userCenter();

        } else if (i == R.id.video_player) {
            gotoImmersion(v);
        } else if (i == R.id.comment_like) {
            likeComment();
        }
    }

    /**
     * Toggles the like on the first featured comment. A user who is not logged in gets the login
     * dialog and nothing changes, and a bean without a first featured comment is logged and
     * ignored. The new count and is_liked flag are written into the bean before PraiseNewsUtil is
     * called, so the utility receives the updated count.
     */
    void likeComment() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(activity, VeeuConstant.LOGIN_WITH_DIALOG_FROM_LIKE);
            return;
        }

        List<VeeuPostBean.Featured_comments> featuredComments = item.getPostBean().getFeatured_comments();
        if (featuredComments == null || item.getPostBean().getFeatured_comments().size() <= 0 || item.getPostBean().getFeatured_comments().get(0) == null) {
            TLog.w(TAG, "invalid post bean");
            return;
        }
        if (mCommentLikeIcon.isSelected()) {
            mCommentLikeIcon.setSelected(false);
            int likeSelectIcon = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            mCommentLikeIcon.setImageDrawable(mCommentLikeIcon.getResources().getDrawable(likeSelectIcon));

            // Unliking never drops below zero: a count of 0 would become -1 and is held at 0,
            // which then hides mCommentLikes because it is below 1.
            int count1 = item.getPostBean().getFeatured_comments().get(0).getLike_count() - 1;
            if (count1 < 0) {
                count1 = 0;
            }
            item.getPostBean().getFeatured_comments().get(0).setLike_count(count1);
            item.getPostBean().getFeatured_comments().get(0).setIs_liked(false);
            PraiseNewsUtil.likeComment(false, item.getPostBean().getFeatured_comments().get(0).getId(),
                    item.getPostBean().getDoc_id(), mCommentLikes, item.getPostBean().getFeatured_comments().get(0).getLike_count());
            mCommentLikes.setVisibility(item.getPostBean().getFeatured_comments().get(0).getLike_count() < 1 ? View.GONE : View.VISIBLE);

        } else {
            mCommentLikeIcon.setSelected(true);
            int likeSelectIcon = ContextUtil.getCustomAttrValue(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            mCommentLikeIcon.setImageDrawable(mCommentLikeIcon.getResources().getDrawable(likeSelectIcon));

            // Liking always shows the count, since it is at least 1 after the increment.
            int count1 = item.getPostBean().getFeatured_comments().get(0).getLike_count() + 1;
            item.getPostBean().getFeatured_comments().get(0).setLike_count(count1);
            item.getPostBean().getFeatured_comments().get(0).setIs_liked(true);
            PraiseNewsUtil.likeComment(true, item.getPostBean().getFeatured_comments().get(0).getId(),
                    item.getPostBean().getDoc_id(), mCommentLikes, item.getPostBean().getFeatured_comments().get(0).getLike_count());
            mCommentLikes.setVisibility(View.VISIBLE);
        }
        // The row holding both counts stays visible while either count is visible.
        mLikesAndComments.setVisibility((mCommentLikes.getVisibility() == View.VISIBLE || mCommentReplies.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs the page type and returns early for pages other than following and for-you, leaving the
     * container's visibility as it was; on those two pages the container is hidden.
     */
    private void initFeaturedComments() {
        TLog.i(TAG, "page type = [%s]", item.getPageType().toString());
        if (item.getPageType() != VeeuConstant.FeedsType.FOLLOWING && item.getPageType() != VeeuConstant.FeedsType.FOR_YOU) {
            return;
        }
        if (item.getPostBean().getFeatured_comments() != null && item.getPostBean().getFeatured_comments().size() > 0) {
            item.getPostBean().getFeatured_comments().get(0);
        }
        featuredCommentsContainer.setVisibility(View.GONE);
    }

    /**
     * Forwards the player's start, prepared, completion, error and full-screen restore events to
     * the owning adapter when it is a FeedsListAdapter. Buffering, full-screen entry and touch
     * events are ignored, and events arriving while no adapter is attached are dropped.
     */
    private IVideoPlayerCallbackListener videoPlayerCallbackListener = new IVideoPlayerCallbackListener() {
        @Override
        public void onStartPlay(int adapterPos) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onStartPlay(adapterPos);
            }
        }

        @Override
        public void onBufferStart(int position, long duration, long offset) {

        }

        @Override
        public void onBufferEnd(int position, long duration, long offset, long offsetBy) {

        }

        @Override
        public void onPrepared(int percent, int duration) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onPrepared(percent, duration);
            }
        }

        @Override
        public void onAutoCompletion(int adapterPos, int duration) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onAutoCompletion(adapterPos, duration);
            }
        }

        @Override
        public void onCompletion(int adapterPos, int duration) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onCompletion(adapterPos, duration);
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onError(what, extra);
            }
        }

        @Override
        public void onRestoreFromFullScreen(int adapterPos, int duration, boolean videoSameWithPlayer) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).onRestoreFromFullScreen(adapterPos, duration, videoSameWithPlayer);
            }
        }

        @Override
        public void onEnterFullScreen() {

        }

        @Override
        public void onTouchVideoPlayer(int adapterPos, int duration) {

        }
    };

}
