/*
 * Pull-to-refresh header for a feed list that also fetches one promotional banner image and can
 * show it full screen. The header content is a view as tall as the screen minus the status bar,
 * kept above the list by a negative top margin, and every move, reset and animation works by
 * changing that margin. A layout manager passes drag deltas to onMove and the release to
 * onReleaseAction, and these drive the integer state in mState through setState and its handlers.
 * Turning on full-screen mode requests the banner; once its image loads, the header may be forced
 * partly open or play a hint animation, and a deep pull or a tap shows the image in a full-screen
 * window and opens its link after a delay.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.VeeuWebActivity;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.FullScreenWindow;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下拉刷新头的定制，需求如下：
 * 1.下拉到一定高度出现刷新箭头显示，释放再刷新。
 * 2.下拉运营位推荐 展示抽屉
 * 3.点击图片跳转，跳转后自动收回抽屉。
 */
public class RefreshHeader extends LinearLayout implements View.OnClickListener, IRefreshHeader {

    /**
     * Material type for which loadMaterialImage runs; the switch in requestMoreFun ignores any
     * other type.
     */
    private static final String MATERIAL_TYPE_IMAGE = "image";

    /** 下拉超过该值则开始刷新，否则复原*/
    private int LOAD_MORE_THRESHOLD;
    /** 头部高度：屏幕高度减去状态栏高度*/
    private int minRefreshHeight;
    /** 强制展示运营位时的偏移量*/
    private int offset;
    /** 下拉超过该值会进入运营位推荐状态*/
    private int MORE_FUN_THRESHOLD;
    /** 刷新中头部露出的高度*/
    private int minHeaderHeight;
    /** 全屏展示后自动打开网页的延时*/
    private static final long LAUNCH_WEBVIEW_DELAY_IN_MILLISECOND = 2000;


    /**
     * Row with the normal arrow and state text; switchBottomInfoVisibility always shows either
     * this row or ivArrow, and never both.
     */
    private View bottomInfoContainer;

    /**
     * Gets the banner bitmap as its background in loadMaterialImage.
     */
    private ImageView ivOperation;

    /**
     * Read when requestMoreFun runs, so set it before setFullScreenEnable(true) starts the
     * request.
     */
    private String bannerPosition;


    /**
     * Optional listener told when the header has scrolled into the full-screen banner; a null
     * listener is skipped.
     */
    IHeaderState iHeaderState;

    /**运营位图片*/
    Bitmap bitmap;
    /**运营位推荐的原始高度*/
    int originHeight;

    /**
     * True only when the latest banner's display_mode is "hover"; it allows the one-time forced
     * reveal and the click-to-refresh broadcast in resetForcedOperation.
     */
    private boolean forcedShowEnable;
    /**
     * Set once the banner image has loaded; onMove uses it to decide whether the more-fun
     * threshold applies, and setFullScreenEnable uses it to skip a second request.
     */
    private boolean isMaterialReady;
    /** 当前处于全屏模式*/
    private boolean fullScreenEnable;
    /** 强制显示一次后将不再强制显示*/
    private boolean hasForcedShow;

    /**
     * Inflated header content. Its LinearLayout top margin is the only record of the header
     * position, read and written by getTopMargin, setTopMargin and setVisibleHeight.
     */
    RelativeLayout mRoot;
    private ImageView mRefreshIcon;
    /**
     * Hint arrow that doFoldBackAnimation bounces; it is shown by
     * switchBottomInfoVisibility(true).
     */
    private ImageView ivArrow;
    /**
     * Taken from the first onMove call and passed to HeaderAnimatorListener so that scrolling can
     * be locked during header animations; null until then.
     */
    BaseLayoutManager layoutManager;
    private TextView tvHeaderState;
    /** 运营位推荐点击后跳转的地址*/
    String operationUrl;
    /** 运营位 banner id*/
    String pushId;

    /** 0 普通, 1 释放刷新, 2 刷新中, 3 运营位推荐, 4 进入运营位全屏, 5 完成刷新, 6 已全屏展示, 7 强制展示*/
    private int mState = 0;
    /** 总偏移量 下拉是正数 上滑是负数*/
    private int totalDy;
    /** 动画处理阶段*/
    private boolean isInFlodBackAnimation;

    /**
     * Set by onClick so that launchWebViewRunnable reports a click rather than an automatic entry;
     * cleared after each run.
     */
    private boolean clicked;
    private boolean hasLoadIcon = true; // 默认应该显示

    /**
     * Icon that onStateNormal restores; switchBottomInfoColor changes it to the white arrow once a
     * banner image is shown.
     */
    private int refreshIconResId = R.drawable.icon_arrow;

    /**
     * Enabling fetches the banner unless its image is already loaded; either value also picks the
     * damping factor and the thresholds that onMove uses.
     */
    public void setFullScreenEnable(boolean fullScreenEnable) {
        this.fullScreenEnable = fullScreenEnable;
        if (fullScreenEnable && !isMaterialReady) {
            requestMoreFun();
        }
    }

    public void setBannerPosition(String bannerPosition) {
        this.bannerPosition = bannerPosition;
    }
    public void setiHeaderState(IHeaderState iHeaderState) {
        this.iHeaderState = iHeaderState;
    }

    public void setLoadIcon(boolean loadIcon){
        hasLoadIcon = loadIcon;
    }

    /**
     * Every constructor ends in initView, so the header is built the same way from code and from
     * XML.
     */
    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    private void initView() {
        // Dimensions are converted to pixels and cut to int. Both thresholds are compared with
        // totalDy, which sums the damped drag distance and not the raw finger travel.
        LOAD_MORE_THRESHOLD = (int) getResources().getDimension(R.dimen.load_more_threshold);
        MORE_FUN_THRESHOLD = (int) getResources().getDimension(R.dimen.more_fun_threshold);
        minHeaderHeight = (int) getResources().getDimension(R.dimen.refresh_min_height);

        mRoot = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_header,null);
        mRefreshIcon = (ImageView) mRoot.findViewById(R.id.iv_feeds_list_refresh);
        tvHeaderState = (TextView)mRoot.findViewById(R.id.tv_header_state);
        ivOperation = (ImageView)mRoot.findViewById(R.id.iv_opration);
        ivArrow = (ImageView) mRoot.findViewById(R.id.iv_notify_down);
        bottomInfoContainer = mRoot.findViewById(R.id.ll_header_notify_info);
        // Example: a 1920 px screen with a 72 px status bar gives minRefreshHeight 1848.
        minRefreshHeight = DensityUtil.getDisplayMetrics().heightPixels - getStatusBarHeight(mRoot.getContext());
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minRefreshHeight);

        // Visible height is minRefreshHeight plus topMargin, so the header starts fully hidden;
        // with the example above the margin is -1848.
        lp.topMargin = -minRefreshHeight;
        addView(mRoot, lp);
        // A tap anywhere on the header content goes to onClick, which opens the full-screen
        // banner.
        mRoot.setOnClickListener(this);
    }

    private int getNavigationBarHeight(Context context) {
        int resourceId = 0;
        // Checks only that the framework resource identifier exists, not the boolean it holds;
        // when it exists the navigation bar height is returned in pixels, otherwise 0.
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns 0 for a null context or when the platform has no status_bar_height dimension.
     */
    private int getStatusBarHeight(Context context){
        int result = 0;
        if (context == null){
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * 请求运营位推荐
     *
     */
    private void requestMoreFun() {

        // Only the first banner of a response is used. A null body, an empty banner list or an
        // unsuccessful response is reported as invalid and leaves pushId, forcedShowEnable and the
        // image unchanged; such reports carry the previous pushId, which is null before any banner
        // arrived.
        VeeuApiService.getOperation(bannerPosition, new Callback<VeeuOperationBean>() {
            @Override
            public void onResponse(Call<VeeuOperationBean> call, Response<VeeuOperationBean> response) {
                TLog.i("fullScreenHeader", "RefreshHeader.onResponse()  ");
                if (response.isSuccessful()) {
                    VeeuOperationBean body = response.body();
                    if (body == null || body.getBanners().size() <= 0) {
                        TLog.i("fullScreenHeader", "RefreshHeader.onResponse()  body is null");
                        MonitorAssist.requestOperationInfoResult(pushId, false, String.format("error_message:%s",
                                "operation_info_invalid_response"), System.currentTimeMillis());
                        return;
                    }
                    TLog.i("fullScreenHeader", "RefreshHeader.onResponse()  response=" + body);
                    pushId = body.getBanners().get(0).getBanner_id();
                    String materialType = body.getBanners().get(0).getMaterial_type();
                    final String displayMode = body.getBanners().get(0).getDisplay_mode();
                    // "hover" is the only display mode that enables the forced reveal; "hidden"
                    // and any other value, null included, disable it.
                    if ("hover".equals(displayMode)) {
                        forcedShowEnable = true;
                    } else if ("hidden".equals(displayMode)) {
                        forcedShowEnable = false;
                    } else {// default value
                        forcedShowEnable = false;
                    }
                    // Only image material starts a load; the success report below is sent for any
                    // material type.
                    switch (materialType) {
                        case MATERIAL_TYPE_IMAGE:
                            loadMaterialImage(body, pushId);
                    }
                    MonitorAssist.requestOperationInfoResult(pushId, true, String.format("response_code:%s",
                            response.code()), System.currentTimeMillis());
                } else {
                    MonitorAssist.requestOperationInfoResult(pushId, false, String.format("error_message:%s",
                            "operation_info_invalid_response"), System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(Call<VeeuOperationBean> call, Throwable t) {
                TLog.e("fullScreenHeader", "RefreshHeader.onFailure()  t" + t);
                MonitorAssist.requestOperationInfoResult(pushId, false, String.format("error_message:%s",
                        "operation_info_request_failed"), System.currentTimeMillis());
            }
        }, DateUtil.getLocaleString());
        // Records that the request was issued; this runs right after the callback is handed to
        // getOperation.
        MonitorAssist.requestOperationInfo(System.currentTimeMillis());
    }

    /**
     * Hint animation for a new banner that is not forced. The header slides down 88 dp from its
     * current margin while fading in over 600 ms, the hint arrow bounces through 0, 10, 1 and 10
     * dp over 900 ms, then the header slides back and fades out over 600 ms, 2100 ms in all. While
     * the sequence runs, isInFlodBackAnimation makes onMove ignore drags.
     */
    public void doFoldBackAnimation() {
        isInFlodBackAnimation = true;
        int topMargin = getTopMargin();

        // Example: from the hidden margin -1848 at density 3, 88 dp is 264 px, so the margin goes
        // to -1584 and 264 px of the header show.
        int newTopMargin = topMargin + DensityUtil.dp2px(88);
        ValueAnimator vaPullDown = ValueAnimator.ofInt(topMargin,newTopMargin);
        vaPullDown.setInterpolator(new AccelerateDecelerateInterpolator());
        vaPullDown.addUpdateListener(animation -> setTopMargin((Integer) animation.getAnimatedValue()));

        ValueAnimator vaPullDownAlpha = ValueAnimator.ofFloat(0f, 1f);
        vaPullDownAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        vaPullDownAlpha.addUpdateListener(animation -> setHeaderAlpha((Float) animation.getAnimatedValue()));
        final AnimatorSet asPullDown = new AnimatorSet();
        asPullDown.playTogether(vaPullDown,vaPullDownAlpha);
        asPullDown.setDuration(600);

        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(ivArrow, "translationY",
                0,DensityUtil.dp2px(10),DensityUtil.dp2px(1),DensityUtil.dp2px(10));
        shakeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnim.setDuration(900);

        ValueAnimator vaPullUp = ValueAnimator.ofInt(newTopMargin,topMargin);
        vaPullUp.setInterpolator(new AccelerateDecelerateInterpolator());
        vaPullUp.addUpdateListener(animation -> setTopMargin((Integer) animation.getAnimatedValue()));

        ValueAnimator vaPullUpAlpha = ValueAnimator.ofFloat(1f, 0f);
        vaPullUpAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        vaPullUpAlpha.addUpdateListener(animation -> setHeaderAlpha((Float) animation.getAnimatedValue()));

        AnimatorSet asPullUp = new AnimatorSet();
        asPullUp.playTogether(vaPullUp,vaPullUpAlpha);
        asPullUp.setDuration(600);

        final AnimatorSet finalAs = new AnimatorSet();
        finalAs.playSequentially(asPullDown,shakeAnim,asPullUp);
        finalAs.start();
        // The flag is cleared only when the whole sequence ends, not after each part, so drags
        // stay ignored for the full 2100 ms.
        finalAs.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isInFlodBackAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        vaPullUpAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade-out the header is made opaque again and the normal arrow-and-text
                // row replaces the hint arrow, so later pulls look as usual.
                TLog.i("fullScreenHeader","RefreshHeader.onAnimationEnd()  alpha animation end");
                setHeaderAlpha(1f);
                switchBottomInfoVisibility(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void loadMaterialImage(VeeuOperationBean body, final String pushId) {
        // The banner link is kept in operationUrl for launchWebViewRunnable to open later.
        String materialUrl = body.getBanners().get(0).getMaterial_url();
        operationUrl = body.getBanners().get(0).getUrl();
        // Glide loads the image as a bitmap at its original size, with Glide's own fade turned
        // off.
        Glide.with(BiuSdk.getContext())
                .load(materialUrl)
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        isMaterialReady = true;
                        bitmap = resource;
                        //大图的
                        originHeight = bitmap.getHeight();

                        ivOperation.setBackground(new BitmapDrawable(resource));
                        switchBottomInfoColor();
                        // The report uses the field pushId; the comparison below uses the
                        // parameter, which holds the id passed in when the load began.
                        MonitorAssist.requestOperationImageResult(RefreshHeader.this.pushId, true, String.format("response_code:%s", 200),
                                System.currentTimeMillis());
                        final String localPushId = SPUtils.getIns().getString(
                                "KEY_OPERATION_PUSH_ID");
                        // A banner whose id matches the one stored last time was already handled,
                        // so it gets neither the forced reveal nor the hint animation; an empty id
                        // never counts as the same.
                        boolean sameOperation = !TextUtils.isEmpty(pushId) && pushId.equals(localPushId);
                        if (sameOperation) {
                            TLog.i("fullScreenHeader", "RefreshHeader.onResourceReady()  same operation page");
                            return;
                        }

                        // Storing the id before the checks below means each banner id gets this
                        // handling at most once.
                        SPUtils.getIns().putString("KEY_OPERATION_PUSH_ID", pushId);
                        // The forced reveal needs hover mode and must not have happened yet,
                        // neither in this instance (hasForcedShow) nor as recorded in storage
                        // (KEY_FORCED_OPERATION_SHOWED).
                        if (forcedShowEnable && !hasForcedShow && !SPUtils.getIns().getBoolean(
                                "KEY_FORCED_OPERATION_SHOWED")) {
                            switchBottomInfoVisibility(false);
                            // offset keeps 140 dp of the header in view. Example: with
                            // minRefreshHeight 1848 and 140 dp equal to 420 px, the margin becomes
                            // -1428. While offset is above 0, reset stops at this margin and the
                            // normal, refreshing and more-fun handlers return at once.
                            offset = DensityUtil.dp2px(140);
                            LayoutParams layoutParams = (LayoutParams) mRoot.getLayoutParams();
                            layoutParams.topMargin = -(minRefreshHeight - offset);
                            mRoot.setLayoutParams(layoutParams);
                            // Broadcasts that the banner is force-shown with click-to-refresh off;
                            // resetForcedOperation later sends the same action with it on.
                            Intent fullScreen = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
                            fullScreen.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", false);
                            LocalBroadcastManager.getInstance(mRoot.getContext()).sendBroadcast(fullScreen);
                            setState(7);
                            MonitorAssist.autoDisplayOperationImage(RefreshHeader.this.pushId, System.currentTimeMillis());
                        }
                        // In hover mode, when the forced reveal was already used, neither branch
                        // runs, so the banner shows only when the user pulls for it.
                        if (!forcedShowEnable) {
                            switchBottomInfoVisibility(true);
                            doFoldBackAnimation();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        TLog.v("fullScreenHeader", "RefreshHeader.onLoadFailed()  e=" + e);
                        MonitorAssist.requestOperationImageResult(RefreshHeader.this.pushId, false, String.format("error_message:%s",
                                "operation_image_request_failed"), System.currentTimeMillis());
                    }
                });
        // Sent right after the load is handed to Glide, before any image result.
        MonitorAssist.requestOperationImage(this.pushId, System.currentTimeMillis());
    }

    /**
     * With a banner image behind the header, the arrow and the state text turn white; storing the
     * resource id stops onStateNormal from bringing back the default arrow.
     */
    private void switchBottomInfoColor() {
        if (mRefreshIcon != null) {
            AnimationUtil.stopRotateView(mRefreshIcon);
            mRefreshIcon.setImageResource(R.drawable.icon_arrow_small_white);
            refreshIconResId = R.drawable.icon_arrow_small_white;
        }
        if (tvHeaderState != null) {
            tvHeaderState.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * true shows only the hint arrow used by doFoldBackAnimation; false shows only the normal info
     * row.
     */
    private void switchBottomInfoVisibility(boolean isEnable) {
        if (isEnable){
            ivArrow.setVisibility(View.VISIBLE);
            bottomInfoContainer.setVisibility(View.GONE);
        }else {
            ivArrow.setVisibility(View.GONE);
            bottomInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A handler runs only when the state changes, and mState is set after it, so a handler still
     * sees the old state in mState. An unknown value is stored without running any handler, and
     * states 5 and 6 share the empty done handler.
     */
    public void setState(int state) {
        TLog.i("fullScreenHeader", "RefreshHeader.setState()  mState=" + mState + " ,state=" + state);
        if (mState == state) return;
        switch (state) {
            case 2: // 显示进度
                onStateRefreshing();
                break;
            case 1: // 释放刷新
                onStateReleaseToRefresh();
                break;
            case 5: // 完成刷新
            case 6: // 运营位已全屏展示
                onStateDone();
                break;
            case 0: // 普通状态
                onStateNormal();
                break;
            case 4: // 进入运营位全屏展示
                onStateHavingMoreFun();
                break;
            case 3: // 运营位推荐状态
                onStateMoreFun();
                break;
            case 7: // 强制展示运营位推荐图
                onStateForceShow();
                break;
            default:
        }
        mState = state;
    }

    /**
     * Hides the state text and the icon so that only the banner image shows in the 140 dp strip.
     */
    private void onStateForceShow() {
        if (tvHeaderState != null) {
            tvHeaderState.setVisibility(View.INVISIBLE);
        }
        if (mRefreshIcon != null) {
            mRefreshIcon.setVisibility(View.INVISIBLE);
        }
    }

    /** 刷新动画中*/
    private void onStateRefreshing() {
        /** 运营位强制展示时不再加载*/
        if (offset > 0) return;
        if (tvHeaderState != null) {
            tvHeaderState.setVisibility(VISIBLE);
            tvHeaderState.setText(R.string.veeu_refresh_header_refreshing);
        }
        if (mRefreshIcon != null) {
            mRefreshIcon.setVisibility(VISIBLE);
        }
        // The margin goes to -(minRefreshHeight - minHeaderHeight) with a duration of 0, so
        // exactly minHeaderHeight stays in view at once; the icon then becomes the spinning
        // loading image.
        smoothScrollTo(-(minRefreshHeight - minHeaderHeight), 0, new HeaderAnimatorListener(layoutManager));
        mRefreshIcon.setImageResource(R.drawable.operation_loading);
        AnimationUtil.rotateView(mRefreshIcon);
    }

    /**
     * Does nothing; the header is collapsed afterwards by reset, which sets state 0 when its
     * scroll ends.
     */
    private void onStateDone() {
    }

    private void onStateNormal() {
        /** 运营位强制展示时不再加载*/
        if (offset > 0) return;
        if (tvHeaderState != null) {
            tvHeaderState.setVisibility(VISIBLE);
            tvHeaderState.setText(R.string.veeu_refresh_header_pull_down);
        }
        // Stops any loading spin, then puts back the arrow drawable kept in refreshIconResId.
        AnimationUtil.stopRotateView(mRefreshIcon);
        if (mRefreshIcon != null) {
            mRefreshIcon.setVisibility(VISIBLE);
            mRefreshIcon.setImageResource(refreshIconResId);
            AnimationUtil.rotateReverseHalfCircle(mRefreshIcon);
        }
    }

    /**
     * Reached once the damped drag reaches LOAD_MORE_THRESHOLD; reports the pull with the "48DP"
     * tier label and whether a banner image is ready.
     */
    private void onStateReleaseToRefresh() {
        if (tvHeaderState != null) {
            tvHeaderState.setText(R.string.veeu_refresh_header_release);
        }
        AnimationUtil.rotateHalfCircle(mRefreshIcon);
        MonitorAssist.onPullDownFeedsList(pushId, isMaterialReady, "48DP", System.currentTimeMillis());
    }

    /**
     * Reached only in full-screen mode with a loaded banner, once totalDy reaches
     * MORE_FUN_THRESHOLD; releasing here opens the banner full screen.
     */
    private void onStateMoreFun() {
        /** 运营位强制展示时不再加载*/
        if (offset > 0) return;
        if (tvHeaderState != null) {
            tvHeaderState.setText(R.string.veeu_refresh_header_more_fun);
        }

        AnimationUtil.rotateReverseHalfCircle(mRefreshIcon);
    }

    /**
     * Entered on release in state 3 or from a tap. The margin scrolls over 150 ms to -(48 dp +
     * status bar); when the scroll ends the state becomes 6, the banner bitmap opens in a
     * full-screen window, and the link opens after LAUNCH_WEBVIEW_DELAY_IN_MILLISECOND.
     */
    private void onStateHavingMoreFun() {

        /** 滚动到距顶部 48dp 处后全屏展示运营位图片*/
        smoothScrollTo(-DensityUtil.dp2px(48) - getStatusBarHeight(mRoot.getContext()), 150, new HeaderAnimatorListener(layoutManager) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setState(6);
                if (mRoot == null) {
                    return;
                }
                FullScreenWindow.getInstance().init(mRoot.getContext());
                ImageView iv = new ImageView(mRoot.getContext());
                // The height is at least the screen height, but on screens of 1300 px or less it
                // is originHeight minus 1000. Example: on a 1920 px screen a 2400 px image keeps
                // 2400 and a 1200 px image becomes 1920; on a 1280 px screen a 2400 px image gets
                // 1400.
                int resultHeight = originHeight;
                if (originHeight < DensityUtil.getDisplayMetrics().heightPixels) {
                    resultHeight = DensityUtil.getDisplayMetrics().heightPixels;
                }
                if (DensityUtil.getDisplayMetrics().heightPixels <= 1300) {
                    resultHeight = originHeight - 1000;
                }
                iv.setImageBitmap(bitmap);
                iv.setOnClickListener(new RefreshHeaderOperationClickListener(RefreshHeader.this));
                iv.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getDisplayMetrics().widthPixels,
                        resultHeight));
                // FIT_XY stretches the bitmap to screen width by resultHeight without keeping its
                // aspect ratio.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                FullScreenWindow.getInstance().setView(iv);
                FullScreenWindow.getInstance().setScreenWidth(DensityUtil.getDisplayMetrics().widthPixels);
                FullScreenWindow.getInstance().setScreenHeight(resultHeight);
                FullScreenWindow.getInstance().show(mRoot.getContext());

                // onInvisible cancels this delayed launch if the header leaves the screen first.
                mRoot.postDelayed(launchWebViewRunnable, LAUNCH_WEBVIEW_DELAY_IN_MILLISECOND);
                if (iHeaderState != null){
                    iHeaderState.onScrollToFullScreen();
                }

            }
        });

        /** 推荐内容占据全屏后，不需要强制显示可继续下拉刷新*/
        resetForcedOperation();
        // Reports the deep pull with the "360DP" tier label; the forced-reveal reset above runs at
        // once and does not wait for the scroll to end.
        MonitorAssist.onPullDownFeedsList(pushId, isMaterialReady, "360DP", System.currentTimeMillis());
    }

    /**
     * 重置强制运营位推荐
     */
    private void resetForcedOperation() {
        // A zero offset lets reset collapse the header fully and lets the normal handlers run
        // again; hasForcedShow blocks a second reveal in this instance, and the stored flag blocks
        // it in later ones.
        offset = 0;
        hasForcedShow = true;
        if (forcedShowEnable) {
            SPUtils.getIns().putBoolean("KEY_FORCED_OPERATION_SHOWED", true);
            Intent fullScreen = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
            fullScreen.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", true);
            LocalBroadcastManager.getInstance(mRoot.getContext()).sendBroadcast(fullScreen);
        }
    }

    /**
     * Returns a new filtered bitmap scaled on each axis on its own. Example: 1080x2400 to 540x1200
     * scales both axes by 0.5, while 1080x1200 squashes only the height.
     */
    public Bitmap setImgSize(Bitmap imgPath, int newWidth, int newHeight) {
        Bitmap bm = imgPath;
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Links from the feeds server get the stored access token added as a query string; other links
     * open as they are. Nothing happens without mRoot or its context.
     */
    final void launchWebView(String materialUrl) {
        if (mRoot == null || mRoot.getContext() == null){
            return;
        }
        VeeuIntentMaker.launchWebview(mRoot.getContext(), null, VeeuWebActivity.isFeedsServerUrl(materialUrl)
                ? materialUrl + "?access_token=" + SPUtils.getIns().getToken() : materialUrl, "opreation_" + pushId);
    }

    // ----------------------------------header 跟随滚动相关-----------Start-------------------
    public interface IHeaderState {
        /** 下拉切换到运营推荐全屏展示*/
        void onScrollToFullScreen();
    }

    /**
     * Adds height to the current top margin instead of setting it, so callers pass a change;
     * positive values pull more of the header into view.
     */
    public void setVisibleHeight(int height) {
        TLog.i("fullScreenHeader", "RefreshHeader.setVisibleHeight()  delta=" + height);
        LayoutParams layoutParams = (LayoutParams) mRoot.getLayoutParams();
        layoutParams.topMargin += height;
        mRoot.setLayoutParams(layoutParams);
    }

    /**
     * Returns the raw top margin, which is negative while the header is hidden, for example -1848
     * when fully hidden in the example above.
     */
    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) mRoot.getLayoutParams();
        return lp.topMargin;
    }

    @Override
    public void onMove(int delta, BaseLayoutManager layoutManager) {
        if (isInFlodBackAnimation) {
            TLog.i("fullScreenHeader", "RefreshHeader.onMove()  isInFlodBackAnimation = true");
            return;
        }
        /** 按模式缩小滑动距离*/
        if (fullScreenEnable) {
            delta = (int) (delta / 2.0);
        } else {
            delta = (int) (delta / 3.0);
        }
        totalDy += delta;
        // Only the first layout manager passed in is kept.
        if (this.layoutManager == null) {
            this.layoutManager = layoutManager;
        }
        /** 运营位强制展示中*/
        if (offset > 0) {
            // During the forced reveal only downward moves count: each one pulls further and sets
            // state 3. onStateMoreFun returns early while offset is set, but the stored state 3
            // still makes a release open the full-screen banner.
            if (delta > 0) {
                setState(3);
                setVisibleHeight(delta);
            }
            return;
        }
        /** 下滑偏移量大于 0 设置Item的偏移*/
        if (delta > 0) {
            // The header moves first, then the state follows totalDy: with a loaded banner in
            // full-screen mode, reaching MORE_FUN_THRESHOLD gives state 3; otherwise reaching
            // LOAD_MORE_THRESHOLD gives 1, and anything less gives 0.
            setVisibleHeight(delta);
            /** 下拉开始刷新*/
            if (fullScreenEnable && isMaterialReady && totalDy >= MORE_FUN_THRESHOLD) {
                setState(3);
            } else if (totalDy >= LOAD_MORE_THRESHOLD) {
                setState(1);
            } else {
                setState(0);
            }
            /** 上滑收回逻辑*/
        } else if (delta < 0) {
            // Locks layout manager scrolling while the pull is still net downward; the header
            // animation listeners, onInvisible and the web launch unlock it again.
            if (totalDy > 0){
                layoutManager.setScrollEnable(false);
            }
            /** 全屏展示后不在这里处理*/
            if (mState < 6) {
                // States 6 and 7 are left to the full-screen and forced-reveal paths. Once the
                // margin passes above the fully hidden -minRefreshHeight the state is left as it
                // is; between the two thresholds it drops to 1, and at or above MORE_FUN_THRESHOLD
                // it does not change.
                setVisibleHeight(delta);
                if (getTopMargin() < -minRefreshHeight) {
                    return;
                }
                if (totalDy < LOAD_MORE_THRESHOLD ) {
                    // 直接回到刷新前 状态
                    setState(0);
                } else if (totalDy < MORE_FUN_THRESHOLD) {
                    // 释放刷新状态
                    setState(1);
                }
            }
        }
    }

    /**
     * Cancels a pending link launch, hides the header at once and unlocks scrolling.
     */
    public void onInvisible() {
        if (mRoot != null) {
            mRoot.removeCallbacks(launchWebViewRunnable);
            reset(0);
            if (layoutManager != null){
                layoutManager.setScrollEnable(true);
            }
        }
    }

    /**
     * Closes any full-screen banner window when the header is shown again.
     */
    public void onVisible(){
        FullScreenWindow.getInstance().dismiss();
    }


    /**
     * @return true 需要加载更多
     */
    @Override
    public boolean onReleaseAction() {
        // Returns true only for a release in state 1, which starts refreshing. State 3 opens the
        // full-screen banner, state 0 collapses over 300 ms, and other states are left to their
        // own flow. totalDy is cleared in every case, so the next drag starts from zero.
        TLog.i("fullScreenHeader", "RefreshHeader.onReleaseAction()  mState=" + mState);
        boolean isOnRefresh = false;
        if (mState == 1) {
            isOnRefresh = true;
            setState(2);
        } else if (mState == 3) {
            setState(4);
        } else if (mState == 0){
            reset(300);
        }
        totalDy = 0;
        return isOnRefresh;
    }

    /**
     * 刷新完毕
     */
    @Override
    public void onRefreshComplete(String materialUrl) {
        TLog.i("fullScreenHeader", "RefreshHeader.onRefreshComplete()  ");
        // State 5 runs the empty done handler; the reset that follows rolls the header back over
        // 300 ms and ends in state 0.
        setState(5);

        // 300 毫秒内回滚
        reset(300);
    }

    /**
     *processed header's visibility chang
     * @param isVisible whether the header is visible
     */
    @Override
    public void onHeaderVisibilityChange(boolean isVisible){
        // Matters only during the forced reveal. Once the header scrolls out of view, offset is
        // cleared first, so setState(0) can run the normal handler and reset can hide the header
        // fully at once.
        TLog.i("fullScreenHeader","RefreshHeader.onHeaderVisibilityChange()  visibility=" + isVisible);
        if (!isVisible && offset > 0){
            resetForcedOperation();
            setState(0);
            reset(0);
        }
    }

    public boolean isOverThreshold() {
        // Uses a strict comparison, while onMove already switches to state 1 when totalDy equals
        // the threshold.
        return totalDy > LOAD_MORE_THRESHOLD;
    }
    public int getState() {
        return mState;
    }

    /**
     * Scrolls the margin to -(minRefreshHeight - offset), using delay as the duration, and sets
     * state 0 when the scroll ends: fully hidden when offset is 0, or the 140 dp strip during the
     * forced reveal. If the margin is already there, nothing animates and the state stays as it
     * was.
     */
    final void reset(int delay) {
        TLog.e("fullScreenHeader", "RefreshHeader.reset()  offset=" + offset);
        smoothScrollTo(-(minRefreshHeight - offset), delay, new HeaderAnimatorListener(layoutManager) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setState(0);
            }
        });
    }

    /**
     * Locks scrolling of the given layout manager while a header animation runs and unlocks it on
     * end or cancel; with a null manager it only logs.
     */
    class HeaderAnimatorListener implements Animator.AnimatorListener {
        private BaseLayoutManager layoutManager;
        public HeaderAnimatorListener(BaseLayoutManager layoutManager){
            this.layoutManager = layoutManager;
        }
        @Override
        public void onAnimationStart(Animator animation) {
            TLog.d("fullScreenHeader","RefreshHeader.onAnimationStart()");
            if (layoutManager != null){
                layoutManager.setScrollEnable(false);
            }
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            TLog.d("fullScreenHeader","RefreshHeader.onAnimationEnd()");
            if (layoutManager != null){
                layoutManager.setScrollEnable(true);
            }
        }
        @Override
        public void onAnimationCancel(Animator animation) {
            TLog.d("fullScreenHeader","RefreshHeader.onAnimationCancel()");
            if (layoutManager != null){
                layoutManager.setScrollEnable(true);
            }
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
            TLog.d("fullScreenHeader","RefreshHeader.onAnimationRepeat()");

        }
    }

    /**
     *
     * 通过 delay 做为duration 实现点击跳转后滚动效果
     * @param to       the to
     * @param delay    the delay
     * @param listener the listener
     */
    private void smoothScrollTo(int to, long delay, Animator.AnimatorListener listener) {
        // The delay argument is the animation duration, not a start delay, so 0 jumps straight to
        // the target.
        TLog.i("fullScreenHeader","RefreshHeader.smoothScrollTo() from=" + getTopMargin()+ "  dest=" + to+ " ,duration=" + delay);
        // Returning here also skips the listener, so a caller's end callback does not run.
        if (to == getTopMargin()) {
            return;
        }
        ValueAnimator vaPullDown = ValueAnimator.ofInt(getTopMargin(), to);
        vaPullDown.setDuration(delay);
        vaPullDown.setInterpolator(new AccelerateDecelerateInterpolator());
        vaPullDown.addUpdateListener(animation -> setTopMargin((Integer) animation.getAnimatedValue()));
        if (listener != null) {
            vaPullDown.addListener(listener);
        }
        vaPullDown.start();
    }
    /**
     * Writing the layout params back makes the parent lay the header out again at the new
     * position.
     */
    private void setTopMargin(int topMargin){
        TLog.d("fullScreenHeader","RefreshHeader.setTopMargin()  topMargin=" + topMargin);
        LayoutParams layoutParams = (LayoutParams) mRoot.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mRoot.setLayoutParams(layoutParams);
    }

    private void setHeaderAlpha(float alpha){
        TLog.d("fullScreenHeader","RefreshHeader.setTopMargin()  topMargin=" + alpha);
        mRoot.setAlpha(alpha);
    }

    private int getTopMargin(){
        LayoutParams lp = (LayoutParams) mRoot.getLayoutParams();
        return lp.topMargin ;
    }

    /**
     * 延时跳转到运营推荐页
     */
    Runnable launchWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Opens the banner link and reports whether the entry came from a tap or from the
            // timer; one second later it collapses the header and closes the full-screen window.
            launchWebView(operationUrl);
            if (clicked){
                MonitorAssist.clickToEnterOperatingPage(pushId,System.currentTimeMillis());

            }else {
                MonitorAssist.autoEnterOperatingPage(pushId,System.currentTimeMillis());
            }
            clicked = false;
            if (null != mRoot) {
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset(0);
                        FullScreenWindow.getInstance().dismiss();
                    }
                }, 1000);
            }
            // Scrolling is unlocked at once, before the delayed collapse.
            if (layoutManager != null){
                layoutManager.setScrollEnable(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A tap opens the full-screen banner unless the state is already 4; clicked makes the
        // later launch report a tap.
        setState(4);
        clicked = true;
    }
}
