/*
 * Binds a VeeuVideoItem to a row holding a banner video player and a title. render sizes the
 * player and title from BannerConstant, fills the title, and links the item and player to each
 * other. It then prepares playback from the post's document id and video URL. Player events come
 * back through an inner listener and are relayed to the adapter when it is a
 * BiuVideoBannerAdapter. Clicks go to the adapter's onItemHolderClick through ItemClickListener.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

public class VideoBannerViewHolder extends BaseViewHolder {
    private static final String TAG = "VideoBannerViewHolder";
    /**
     * Found in initView; render uses it without a null check, so the layout must contain
     * R.id.video_player.
     */
    protected BannerVideoPlayer mVideoPlayer;
    private TextView mTitleView;
    private VeeuVideoItem item;

    /**
     * Holds the document id of the post last rendered into this holder.
     */
    protected String mVideoCtid;

    //------------video player callback--------------------------------------
    private IVideoPlayerCallbackListener videoPlayerCallbackListener = new IVideoPlayerCallbackListener() {
        @Override
        public void onStartPlay(int pos) {
            TLog.d(TAG, "onStartPlay(%s)", pos);
            // Each relayed event is forwarded only when the adapter is a BiuVideoBannerAdapter;
            // with any other adapter it is only logged.
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onStartPlay(pos);
            }
        }

        @Override
        public void onPrepared(int mDuration, int pos) {
            TLog.d(TAG, "onPrepared(%s)", mDuration);
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onPrepared(mDuration, pos);
            }
        }

        @Override
        public void onAutoCompletion(int mDuration, int pos) {
            TLog.d(TAG, "onAutoCompletion(%s)", mDuration);
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onAutoCompletion(mDuration, pos);
            }
        }

        @Override
        public void onCompletion(int mDuration, int pos) {
            TLog.d(TAG, "onCompletion(%s)", mDuration);
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onCompletion(mDuration, pos);
            }
        }

        @Override
        public void onError(int mDuration, int pos) {
            TLog.d(TAG, "onError(%s)", mDuration);
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onError(mDuration, pos);
            }
        }

        // Buffering and entering full screen produce no action here, and touches are only logged.
        @Override
        public void onBufferStart(int currentTime, long cacheId, long perTime) {
        }

        @Override
        public void onBufferEnd(int currentTime, long cacheId, long perTime, long totalTime) {
        }

        @Override
        public void onEnterFullScreen() {
        }

        @Override
        public void onTouchVideoPlayer(int currentTime, int mDuration) {
            TLog.d(TAG, "onTouchVideoPlayer(%s)", currentTime);
        }

        @Override
        public void onRestoreFromFullScreen(int currentTime, int mDuration, boolean fullScreen) {
            TLog.d(TAG, "onRestoreFromFullScreen(%s)", currentTime);
            if (getAdapter() != null && getAdapter() instanceof BiuVideoBannerAdapter) {
                ((BiuVideoBannerAdapter) getAdapter()).onRestoreFromFullScreen(currentTime, mDuration, fullScreen);
            }
        }
    };

    public VideoBannerViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        mVideoPlayer = itemView.findViewById(R.id.video_player);
        mTitleView = itemView.findViewById(R.id.biu_video_title);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Null items and items that are not video items stop after the base render, leaving the
        // player and title as they were.
        if (item == null) {
            return;
        }
        if (!(item instanceof VeeuVideoItem)) {
            return;
        }

        this.item = (VeeuVideoItem) item;

        VeeuPostBean postBean = this.item.getPostBean();
        // A video item without a post bean is skipped, because every later step reads from the
        // post.
        if (postBean == null) {
            return;
        }
        // The size and view are read on a later pass of the main loop rather than during binding,
        // when the row may not yet be measured and would report 0.
        itemView.post(() -> {
            this.item.setItemHeight(itemView.getMeasuredHeight());
            this.item.setItemWith(itemView.getMeasuredWidth());
            this.item.setItemView(itemView);
        });
        mVideoPlayer.addVideoPlayerCallbackListener(videoPlayerCallbackListener);
        RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) mVideoPlayer.getLayoutParams();

        // When both sizes are positive, the title is given the same width as the player, so the
        // text lines up with the video area.
        if (BannerConstant.getVideoAreaHeight() > 0 && BannerConstant.getVideoAreaWith() > 0) {
            videoLp.height = BannerConstant.getVideoAreaHeight();
            videoLp.width = BannerConstant.getVideoAreaWith();
            mVideoPlayer.setLayoutParams(videoLp);

            RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            titleLp.width = BannerConstant.getVideoAreaWith();
            mTitleView.setLayoutParams(titleLp);
        }
        // The post bean is stored as the player's tag, so code holding only the player view can
        // get back to its post.
        mVideoPlayer.setTag(postBean);

        mVideoCtid = postBean.getDoc_id();

        if (mTitleView != null) {
            // A post with a null title is shown with empty title text.
            mTitleView.setText(postBean.getTitle() == null ? "" : postBean.getTitle().trim());
        }
        // The item keeps a reference to this player and, below, to its adapter position at bind
        // time; that position can change later if rows are added or removed.
        this.item.setVideoPlayer(mVideoPlayer);

        TLog.i(TAG, "item.getSourceId() = [%s], title = [%s]", postBean.getDoc_id(), postBean.getTitle());
        this.item.setAdapterPos(getAdapterPosition());
        this.item.setPostBean(postBean);

        //set init video play.
        mVideoPlayer.setUp(postBean.getDoc_id(), "ShortVideo", postBean.getVideo_url(), this.item);

        setLongClickListener(postBean);
    }

    @Override
    public void bindClickListener() {
        // A new listener is created per call; taps pass through ItemClickListener and reach the
        // adapter's onItemHolderClick with this holder.
        itemView.setOnClickListener(new ItemClickListener(this));
    }
}
