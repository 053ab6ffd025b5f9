/*
 * Shows a carousel of ads from one AdResponse inside a ViewAnimator that slides each ad in from
 * the right. Ad views are created lazily: setData adds the first one. While auto-playing, each
 * countdown finish either adds the next unseen ad or, once every ad has a view, cycles through the
 * existing children. mIndex counts the added children, adCount the ads still present and
 * mCurrentAd the ad on screen; load errors, closes and clicks remove ads from both the list and
 * the animator, so these values must stay in step. The countdown is driven by exposure, video
 * events and window visibility, and view events are forwarded to the CarouselListener, which must
 * be set before setData.
 */
package com.garsalix.sdk.mobileads.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.garsalix.sdk.ads.R;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.loader.impl.AdViewFactory;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.data.AdContent;
import com.garsalix.sdk.mobileads.model.data.AdItem;
import com.garsalix.sdk.mobileads.model.data.AdResponse;
import com.garsalix.sdk.mobileads.player.AbstractPlayerListener;
import com.garsalix.sdk.mobileads.report.AdReporter;
import com.garsalix.sdk.mobileads.utils.CountDownHelper;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.AdViewStateListener;
import com.garsalix.sdk.mobileads.widget.ad.VideoContainerView;

import java.util.ArrayList;

public class AdCarouselView extends AdView<AdResponse> {

    /**
     * Number of ads turned into child views so far, which is also the list index of the next ad to
     * add. It equals adCount once every ad has a view.
     */
    private int mIndex = 0;
    private boolean isAutoPlay;
    /**
     * Count of ads still in the carousel, which shrinks as ads are removed.
     */
    private int adCount = 1;
    /**
     * Display time of the most recently added ad, used to start its timer when that ad is exposed.
     */
    private int mTotalTime = 5;
    private ArrayList<AdItem> ads;
    private ViewAnimator viewAnimator;
    private CarouselListener listener;
    private AdItem mCurrentAd;
    private boolean mDestroyed;
    /**
     * Last visibility applied to the countdown, with INVISIBLE folded into GONE.
     */
    private int mCurrentVisible = View.VISIBLE;
    /**
     * The ad whose time just ran out, kept so that onFinish can remove it after moving on if it
     * was clicked.
     */
    private AdItem finishedAd;

    public interface CarouselListener {
        void onViewLoadError(AdError e);

        void onViewClicked(String clickUrl);

        void onViewAdded();

        void onViewExposed();

        void onViewClosed();

        void setCurrentAd(AdItem ad);

        void notifyOnLoaded(AdView adView, AdItem ad);
    }

    private CountDownHelper countDown = new CountDownHelper();

    public AdCarouselView(Context context) {
        super(context);
        countDown.setCountDownListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onFinish() {
                try {
                    if (viewAnimator == null) return;

                    // Nothing advances unless auto-play is on and the view has not been destroyed.
                    if (isAutoPlay && !mDestroyed) {
                        finishedAd = mCurrentAd;
                        int displayIndex = viewAnimator.getDisplayedChild();

                        // Every ad already has a view, so the carousel cycles among the existing
                        // children instead of adding one. With one ad or one child left there is
                        // nothing to rotate to, and the timer is not restarted.
                        if (adCount == mIndex) {
                            if (adCount > 1 && viewAnimator.getChildCount() > 1) {
                                // A clicked ad is dropped: removeAdAt moves mCurrentAd to the
                                // following ad, and the child now at displayIndex is shown.
                                // ViewAnimator wraps an index past the end to 0, which matches the
                                // wrap in setCurrentAd.
                                if (finishedAd.clicked) {
                                    removeAdAt(displayIndex);
                                    viewAnimator.setDisplayedChild(displayIndex);
                                } else {
                                    skipToNextAd(displayIndex);
                                }

                                // Content of type 4 that is not skippable gets no timer here; its
                                // player's completion or error restarts the timer instead.
                                if (mCurrentAd.content.adType != 4
                                        || isVideoSkippable()) {
                                    startAdTimer(mCurrentAd.displayTime);
                                }
                            }

                        } else {
                            // Example with 3 ads: after the first, mIndex is 1, so ads[1] is
                            // added, mIndex becomes 2 and the new view is shown. The next finish
                            // adds ads[2], and after that mIndex equals adCount and the cycling
                            // branch takes over.
                            AdItem adItem = ads.get(mIndex);
                            addAdView(adItem);
                            showNext();
                            if (finishedAd.clicked) {
                                // Example: with ads [a, b, c], a shown and clicked, b is added
                                // (mIndex 2) and shown. Then a is removed, leaving [b, c], mIndex
                                // 1 and adCount 2, so the next addition still reads ads[1] = c.
                                removeAdAt(displayIndex);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoggerUtils.printstacktrace(e);
                }
            }
        });

        // The animator is built here but only attached to this view in showFirstAd.
        viewAnimator = new ViewAnimator(mContext);
        Animation in = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.out_to_left);
        viewAnimator.setInAnimation(in);
        viewAnimator.setOutAnimation(out);
    }

    @Override
    protected void render() {

    }

    @Override
    public void setData(AdResponse data) {
        // The response's list is kept by reference and shrinks as ads are removed. It must hold at
        // least one ad, because showFirstAd reads index 0.
        isAutoPlay = data.autoPlay;
        ads = data.ads;
        adCount = ads.size();
        showFirstAd();
    }

    public void setListener(CarouselListener listener) {
        this.listener = listener;
    }

    public AdView getCurrentView() {
        try {
            // Video ads sit inside a wrapping FrameLayout, so in that case the AdView is the
            // frame's first child.
            ViewGroup viewGroup = (ViewGroup) viewAnimator.getCurrentView();
            AdView adView;
            if (viewGroup instanceof AdView) {
                adView = (AdView) viewGroup;
            } else {
                adView = (AdView) viewGroup.getChildAt(0);
            }
            return adView;
        } catch (Exception e) {
            LoggerUtils.printstacktrace(e);
            return null;
        }
    }

    @Override
    public View getCoptView() {
        AdView currentView = getCurrentView();
        if (currentView != null) {
            return currentView.getCoptView();
        }
        return super.getCoptView();
    }

    private void showFirstAd() {
        AdItem ad = ads.get(mIndex);
        addAdView(ad);
        addView(viewAnimator);
        // The listener hears about the first ad only after the animator is attached.
        listener.notifyOnLoaded(this, ad);
    }

    private void addAdView(AdItem ad) {
        // Incremented before the view exists, so a later load error or close for this ad
        // decrements it and removes index mIndex.
        mIndex++;
        mCurrentAd = ad;
        mTotalTime = mCurrentAd.displayTime;
        AdView adView = AdViewFactory.createAdView(mContext, ad);
        adView.setViewLoadListener(new AdViewStateListener() {
            @Override
            public void onViewLoadError(AdError e) {
                try {
                    if (mDestroyed) return;
                    reportBuildViewError(e);

                    // Without auto-play, or with a single ad, the error goes to the listener
                    // instead of the ad being skipped.
                    if (!isAutoPlay || adCount == 1 || viewAnimator == null) {
                        listener.onViewLoadError(e);
                        return;
                    }

                    // The failing ad is taken to be the most recently added one. With mIndex 2,
                    // ads[1] and child 1 are removed, mIndex becomes 1, and the countdown is
                    // restarted with 0.
                    mIndex--;
                    ads.remove(mIndex);
                    adCount = ads.size();
                    viewAnimator.removeViewAt(mIndex);
                    startAdTimer(0);
                } catch (Exception ex) {
                    LoggerUtils.printstacktrace(ex);
                }
            }

            @Override
            public void onViewClicked(String clickUrl) {
                // Type 4 content is not marked clicked here; a skippable video is marked in
                // onVideoFinish instead.
                if (mCurrentAd.content.adType != 4) {
                    mCurrentAd.clicked = true;
                }
                listener.onViewClicked(clickUrl);
            }

            @Override
            public void onViewAdded() {
                listener.onViewAdded();
            }

            @Override
            public void onViewExposed() {
                listener.onViewExposed();
                // Type 4 content starts its timer from the video callbacks rather than on
                // exposure.
                if (isAutoPlay && adCount != 1) {
                    if (mCurrentAd.content.adType != 4) {
                        startAdTimer(mTotalTime);
                    }
                }
            }

            @Override
            public void onViewClosed() {
                if (!isAutoPlay || adCount == 1 || viewAnimator == null) {
                    listener.onViewClosed();
                    return;
                }

                // When every ad has a view, the displayed child is removed; otherwise the latest
                // added one is, as in onViewLoadError.
                if (mIndex == adCount) {
                    mIndex--;
                    int displayIndex = viewAnimator.getDisplayedChild();
                    ads.remove(displayIndex);
                    adCount = ads.size();
                    viewAnimator.removeViewAt(displayIndex);
                } else {
                    mIndex--;
                    ads.remove(mIndex);
                    adCount = ads.size();
                    viewAnimator.removeViewAt(mIndex);
                }

                startAdTimer(0);
            }
        });

        setVideoContainerListener(adView);

        listener.setCurrentAd(mCurrentAd);
        // Non-video ads wrap their content and are centred, while video ads that are not
        // interstitial fill the carousel.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if (adView instanceof VideoContainerView) {
            if (mCurrentAd.formatter != AdFormatter.FORMATTER_INTERSTITIAL) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
            }
            // This extra frame is why getCurrentView and destroy unwrap children that are not
            // AdViews.
            FrameLayout frame = new FrameLayout(mContext);
            frame.addView(adView, lp);
            viewAnimator.addView(frame, lp);
        } else {
            viewAnimator.addView(adView, lp);
        }

    }

    private void setVideoContainerListener(AdView adView) {
        if (adView instanceof VideoContainerView) {
            VideoContainerView video = (VideoContainerView) adView;

            // Only skippable videos drive the timer from start and pause events; the others wait
            // for completion or an error.
            if (isVideoSkippable()) {
                video.setListener(new VideoStateListener() {
                    @Override
                    public void onVideoStart() {
                        if (isAutoPlay && adCount > 1) {
                            startAdTimer(mCurrentAd.displayTime);
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        if (isAutoPlay && adCount > 1) {
                            startAdTimer(0);
                        }
                    }

                    @Override
                    public void onVideoFinish() {
                        // A finished skippable video is marked clicked, so the next rotation
                        // removes it.
                        mCurrentAd.clicked = true;
                    }
                });
            }

            video.getVideoAdView().addPlayerListener(new AbstractPlayerListener() {
                @Override
                public void onVideoComplete() {
                    super.onVideoComplete();
                    // Non-skippable videos move on only when playback completes or fails.
                    if (!isVideoSkippable() && isAutoPlay && adCount > 1) {
                        startAdTimer(0);
                    }
                }

                @Override
                public void onVideoError(String msg) {
                    super.onVideoError(msg);
                    if (isAutoPlay && adCount > 1) {
                        startAdTimer(0);
                    }
                }
            });
        }
    }

    /**
     * Every timer path passes through here, so the countdown's onFinish is the single place that
     * advances the carousel.
     */
    private void startAdTimer(int duration) {
        countDown.setCountDownTime(duration);
        countDown.startCountDown();
    }

    public interface VideoStateListener {

        void onVideoStart();

        void onVideoPause();

        void onVideoFinish();
    }

    /**
     * Reads mCurrentAd at call time, so listener callbacks test whichever ad is current when they
     * fire.
     */
    private boolean isVideoSkippable() {
        AdContent content = mCurrentAd.content;
        return mCurrentAd.hasVideo
                && content.videoConfig != null
                && content.videoConfig.skippable;
    }

    private void skipToNextAd(int index) {
        try {
            setCurrentAd(index);
            showNext();
        } catch (Exception e) {
            LoggerUtils.printstacktrace(e);
        }
    }

    private void setCurrentAd(int index) {
        // Picks the ad after index, wrapping from the last to the first: with 3 ads, index 2 gives
        // 0 and index 0 gives 1.
        index = index == adCount - 1 ? 0 : index + 1;
        mCurrentAd = ads.get(index);
        listener.setCurrentAd(mCurrentAd);
    }

    private void showNext() {
        viewAnimator.showNext();
    }

    private void removeAdAt(int index) {
        try {
            // The next ad is chosen before removal. With [a, b, c] and index 0, mCurrentAd becomes
            // b, then a is removed and b moves to index 0.
            setCurrentAd(index);
            ads.remove(index);
            viewAnimator.removeViewAt(index);
            mIndex--;
            adCount = ads.size();
        } catch (Exception e) {
            LoggerUtils.printstacktrace(e);
        }
    }

    private void reportBuildViewError(AdError e) {
        if (e == null) return;
        int code = e.getErrorCode();
        AdReporter.getInstance().reportError(mCurrentAd, code);
    }

    @Override
    public void destroy() {
        try {
            // Set first so that pending load errors and countdown finishes stop acting.
            mDestroyed = true;
            if (viewAnimator != null) {
                // Only the first mIndex children were created. Video children are FrameLayouts
                // wrapping the AdView, so that frame's first child is destroyed.
                for (int i = 0; i < mIndex; i++) {
                    View view = viewAnimator.getChildAt(i);
                    if (!(view instanceof AdView) && view instanceof ViewGroup) {
                        view = ((ViewGroup) view).getChildAt(0);
                    }
                    if (view instanceof AdView) {
                        ((AdView) view).destroy();
                    }
                }
            }

            if (countDown != null) {
                countDown.stopCountDown();
            }
        } catch (Exception e) {
            LoggerUtils.printstacktrace(e);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE and GONE are treated alike, so switching between the two neither restarts nor
        // stops the countdown.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            visibility = View.GONE;
        }

        if (visibility == mCurrentVisible || countDown == null || mDestroyed) {
            return;
        }

        mCurrentVisible = visibility;
        if (mCurrentVisible == View.VISIBLE) {
            countDown.startCountDown();
        } else {
            countDown.stopCountDown();
        }
    }
}
