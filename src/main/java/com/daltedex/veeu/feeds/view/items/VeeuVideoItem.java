/*
 * Feed list entry for one video post: it holds the post, the player bound to it, and the row's
 * view areas that a holder passes in, and it drives playback as the list changes which item is
 * active. setActive, pauseVideo, resumeVideo and deActivate all do nothing unless setVideoPlayer
 * has attached a player whose tag equals this item's post. So a recycled player that now shows
 * another post is left alone. setActive starts a player that is neither playing nor paused.
 * deActivate reports the stop, cancels playback and makes the cover areas visible again. Items
 * compare equal by their posts' document ids.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuVideoItem extends FeedsBaseItem {
  private VeeuPostBean postBean;
  private VideoPlayer mVideoPlayer;
  private View mViewPlayerArea;
  private View mViewTitleArea;
  private View mToolsArea;
  private View mBannerMask;
  private View mNetworkErrorContainer;
  private View mHeaderAera;
  /**
   * Holds the position read by saveCurrentProgress; it stays 0 until that runs with a player
   * attached.
   */
  private int playedPosition;
  /**
   * Set true by setActive and false by deActivate through setFocus; setHasFocus writes the same
   * flag.
   */
  private boolean hasFocus;
  private int itemHeight = 0;
  private int itemWith = 0;
  private VeeuConstant.FeedsType pageType;
  private String featureId;
  private int adapterPos;
  private View itemView;
  private boolean isComplete;
  private int videoWidth, videoHeight;
  /**
   * Starts true and changes only through setActiveFirst.
   */
  private boolean activeFirst = true;

  /**
   * The player and views start null, so the playback methods do nothing until a holder supplies
   * them; postBean must not be null, since every playback guard calls postBean.equals.
   */
  public VeeuVideoItem(VeeuPostBean postItem) {
    this.postBean = postItem;
  }

  @Override
  public String toString() {
    // Concatenates the toString of the player and of every view reference, so the output depends
    // on how those objects describe themselves.
    return "VeeuVideoItem{" +
        "postBean=" + postBean +
        ", mVideoPlayer=" + mVideoPlayer +
        ", mViewPlayerArea=" + mViewPlayerArea +
        ", mViewTitleArea=" + mViewTitleArea +
        ", mToolsArea=" + mToolsArea +
        ", mBannerMask=" + mBannerMask +
        ", mNetworkErrorContainer=" + mNetworkErrorContainer +
        ", mHeaderAera=" + mHeaderAera +
        ", playedPosition=" + playedPosition +
        ", hasFocus=" + hasFocus +
        ", itemHeight=" + itemHeight +
        ", itemWith=" + itemWith +
        ", pageType=" + pageType +
        ", featureId='" + featureId + '\'' +
        ", adapterPos=" + adapterPos +
        ", itemView=" + itemView +
        ", isComplete=" + isComplete +
        ", videoWidth=" + videoWidth +
        ", videoHeight=" + videoHeight +
        ", activeFirst=" + activeFirst +
        '}';
  }

  public VeeuPostBean getPostBean() {
    return postBean;
  }

  public int getAdapterPos() {
    return adapterPos;
  }

  public void setAdapterPos(int adapterPos) {
    this.adapterPos = adapterPos;
  }

  public void setPostBean(VeeuPostBean postBean) {
    this.postBean = postBean;
  }

  public View getmViewPlayerArea() {
    return mViewPlayerArea;
  }

  public void setmViewPlayerArea(View mViewPlayerArea) {
    this.mViewPlayerArea = mViewPlayerArea;
  }

  public View getmViewTitleArea() {
    return mViewTitleArea;
  }

  public void setmViewTitleArea(View mViewTitleArea) {
    this.mViewTitleArea = mViewTitleArea;
  }

  public View getmToolsArea() {
    return mToolsArea;
  }

  public void setmToolsArea(View mToolsArea) {
    this.mToolsArea = mToolsArea;
  }

  public View getmBannerMask() {
    return mBannerMask;
  }

  public void setmBannerMask(View mBannerMask) {
    this.mBannerMask = mBannerMask;
  }

  public View getmNetworkErrorContainer() {
    return mNetworkErrorContainer;
  }

  public void setmNetworkErrorContainer(View mNetworkErrorContainer) {
    this.mNetworkErrorContainer = mNetworkErrorContainer;
  }

  public View getmHeaderAera() {
    return mHeaderAera;
  }

  public void setmHeaderAera(View mHeaderAera) {
    this.mHeaderAera = mHeaderAera;
  }

  public int getPlayedPosition() {
    return playedPosition;
  }

  public void setPlayedPosition(int playedPosition) {
    this.playedPosition = playedPosition;
  }

  public boolean isHasFocus() {
    return hasFocus;
  }

  public void setHasFocus(boolean hasFocus) {
    this.hasFocus = hasFocus;
  }

  public int getItemHeight() {
    return itemHeight;
  }

  public void setItemHeight(int itemHeight) {
    this.itemHeight = itemHeight;
  }

  public VeeuConstant.FeedsType getPageType() {
    return pageType;
  }

  public void setPageType(VeeuConstant.FeedsType pageType) {
    this.pageType = pageType;
  }

  public String getFeatureId() {
    return featureId;
  }

  public void setFeatureId(String featureId) {
    this.featureId = featureId;
  }

  @Override
  public boolean equals(Object obj) {
    // This side needs a post with a non-null doc id, or the result is false, even when an item is
    // compared with itself. The other item must carry a post, because its bean is dereferenced
    // directly; two items holding different beans with the same doc id compare equal.
    if (obj != null && (obj instanceof VeeuVideoItem) && postBean != null && postBean.getDoc_id() != null) {
      VeeuVideoItem item = (VeeuVideoItem) obj;
      return postBean.getDoc_id().equals(item.getPostBean().getDoc_id());
    } else {
      return false;
    }
  }

  public boolean isComplete() {
    return isComplete;
  }

  public void setComplete(boolean complete) {
    isComplete = complete;
  }

  /**
   * Same field as setmToolsArea; the set-prefixed setters below likewise mirror the setm versions.
   */
  public void setToolsArea(View toolsArea) {
    mToolsArea = toolsArea;
  }

  public void setErrorContainer(View errorContainer) {
    mNetworkErrorContainer = errorContainer;
  }

  public void setViewPlayerArea(View viewPlayerArea) {
    mViewPlayerArea = viewPlayerArea;
  }

  public void setHeaderAera(View headerAera) {
    mHeaderAera = headerAera;
  }

  public void setViewTitleArea(View viewTitleArea) {
    mViewTitleArea = viewTitleArea;
  }

  @Override
  public boolean isArticle() {
    return false;
  }

  @Override
  public void setActive() {
    // Three conditions must all hold: a player is attached, it is idle (neither playing nor
    // paused), and its tag is this post. An item whose player was rebound to another post
    // therefore cannot start that post's video.
    if (this.mVideoPlayer != null && !this.mVideoPlayer.isPlayingOrPause() && postBean.equals(mVideoPlayer.getTag())) {
      this.setFocus(true);
      // Playback starts through the player's play-icon handler, and only after focus has been set.
      this.mVideoPlayer.onPlayStateIconClicked();
      // pageType must be set before this runs, because its toString is called here. The event
      // records the video id, page type, adapter position, recommendation reason and the current
      // time.
      MonitorAssist.autoPlayEvent(this.mVideoPlayer.getVideoId(), pageType.toString(),
          this.mVideoPlayer.getAdapterPosition(), postBean.getRec_reason(), System.currentTimeMillis());
    }
  }

  public void pauseVideo() {
    // Unlike setActive, this needs the player to be playing or paused, so an idle player is never
    // touched.
    if (this.mVideoPlayer != null && this.mVideoPlayer.isPlayingOrPause() && postBean.equals(mVideoPlayer.getTag())) {
      this.mVideoPlayer.pausePlay();
    }
  }

  public void resumeVideo() {
    if (this.mVideoPlayer != null && this.mVideoPlayer.isPlayingOrPause() && postBean.equals(mVideoPlayer.getTag())) {
      this.mVideoPlayer.resumePlay();
    }
  }

  @Override
  public void deActivate() {
    if (this.mVideoPlayer != null && this.mVideoPlayer.isPlayingOrPause() && postBean.equals(mVideoPlayer.getTag())) {
      this.setFocus(false);
      // The stop report reads the player's play info before cancelPlay runs.
      VeeuApplicationTracker.getIns().scrollToStopPlay(DocDataProvider.getDocData(this),
          this.mVideoPlayer.getPlayInfo(), "VeeuScreenActivity", System.currentTimeMillis());
      this.mVideoPlayer.cancelPlay();
      // Restores the player, header and tools areas to visible; each check skips an area the
      // holder never supplied.
      if (this.mViewPlayerArea != null) {
        this.mViewPlayerArea.setVisibility(View.VISIBLE);
      }
      if (this.mHeaderAera != null) {
        this.mHeaderAera.setVisibility(View.VISIBLE);
      }
      if (this.mToolsArea != null) {
        this.mToolsArea.setVisibility(View.VISIBLE);
      }
    }
  }

  public boolean hasFocus() {
    return this.hasFocus;
  }

  public void setVideoPlayer(VideoPlayer mVideoPlayer) {
    this.mVideoPlayer = mVideoPlayer;
  }

  /**
   * Reads the position only when a player is attached; otherwise the last saved value is kept.
   */
  public void saveCurrentProgress() {
    if (this.mVideoPlayer != null) {
      this.playedPosition = mVideoPlayer.getCurrentPositionWhenPlaying();
    }
  }

  public VideoPlayer getVideoPlayer() {
    return mVideoPlayer;
  }

  public boolean unMute() {
    boolean ret;
    // Returns true whenever the global mute state is on and a player is attached, even if that
    // player is not a ListVideoPlayer and nothing gets toggled. For example, muted with a
    // ListVideoPlayer attached gives a toggle and true; unmuted gives false with no call.
    if (MediaManager.getIns().getMuteState() && mVideoPlayer != null) {
      ret = true;
      if (mVideoPlayer instanceof ListVideoPlayer) {
        ((ListVideoPlayer) mVideoPlayer).changeMuteStatus();
      }
    } else {
      ret = false;
    }
    return ret;
  }

  public void setFocus(boolean hasFocus) {
    this.hasFocus = hasFocus;
  }

  @Override
  public boolean isVideoItem() {
    return true;
  }

  @Override
  public int getItemViewType() {
    return super.getItemViewType();
  }

  @Override
  public void setItemViewType(int itemType) {
    super.setItemViewType(itemType);
  }

  @Override
  public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
    // Hands itself to the holder; position and payloads are ignored.
    holder.render(context, this);
  }

  @Override
  public boolean isValidForVisibilityCalculate() {
    return true;
  }

  @Override
  public boolean isSend() {
    return false;
  }

  public int getItemWith() {
    return itemWith;
  }

  public void setItemWith(int itemWith) {
    this.itemWith = itemWith;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public void setVideoWidth(int videoWidth) {
    this.videoWidth = videoWidth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public void setVideoHeight(int videoHeight) {
    this.videoHeight = videoHeight;
  }

  public View getItemView() {
    return itemView;
  }

  public void setItemView(View itemView) {
    this.itemView = itemView;
  }

  public boolean isActiveFirst() {
    return activeFirst;
  }

  public void setActiveFirst(boolean activeFirst) {
    this.activeFirst = activeFirst;
  }
}
