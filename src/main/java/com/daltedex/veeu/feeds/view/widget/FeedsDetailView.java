/*
 * Shows one article: a web view with its page, a like button, share buttons and, unless the view
 * type is "web_view", a list of recommended articles. The constructor inflates the layout and
 * shows a spinner. If the device is offline it shows the error panel. Otherwise it reads the
 * article fields from the intent, or, for a deep link, fetches them by doc id from the server
 * before building the UI. The web view client hides the spinner and shows the bottom bar only
 * after a page finishes without a redirect, and it reports the buffer time. onResume and onPause
 * bracket the reading time, and onPause reports how far the user scrolled; clicks pass through
 * ClickAspect inside an OnClickClosure before onClickBody handles them.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.BiuConfigManger;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.Veeu1PicRecommendTextHolder;
import com.daltedex.veeu.main.presenter.FeedsDetailPresenter;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.storage.database.PraiseNewsUtil;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedsDetailView extends RelativeLayout implements View.OnClickListener, IFeedsDetailView {
    private static final String TAG = "FeedsDetailView";
    public static final String FROM_DEEPLINK = "deeplink";
    /**
     * Static description of onClick, handed to Factory.makeJP on every click so ClickAspect
     * receives a join point for the intercepted method.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;
    static {
        Factory factory = new Factory("FeedsDetailView.java", FeedsDetailView.class);
        // The signature strings describe a public void onClick taking one View named v, declared
        // in this class.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.feeds.view.widget.FeedsDetailView", "android.view.View", "v", "", "void"), 578);
    }
    private Context mContext;
    private Intent mIntent;
    private FeedsCustomScrollView mScrollView;
    private FeedsWebview mDetail_webview;
    private TextView mDetail_bottom_like_txt;
    private TextView mDetail_bottom_share;
    private TextView mDetail_top_title;
    private TextView mDetail_top_source;
    private TextView mDetail_middle_share_facebook;
    private TextView mDetail_middle_share_whatsapp;
    private ImageView mDetail_bottom_like_ima;
    private ImageView mDetail_iv_feeds_list_loading;
    private TRecyclerView mDetail_news_recommend;
    private LinearLayout mDetail_bottom_like;
    private LinearLayout mDetail_middle_share_root;
    private LinearLayout mDetail_network_error;
    private RelativeLayout mFeeds_detail_root;
    /**
     * Page size and start offset passed to fetchData for recommendations; nothing in this class
     * changes them, so each request asks for 4 items from offset 0.
     */
    private int count = 4 ;
    private int offset = 0 ;
    /**
     * Shown as is when the doc is not liked, and as mLikedCount + 1 when it is in the praise store
     * or has just been liked.
     */
    private int mLikedCount;
    private String mTitle;
    private String mSource;
    private String mContentUrl;
    private String mDocId;
    private String mContentType;
    private String mFrom;
    /**
     * Share link passed to all three share actions in onClickBody.
     */
    private String mShreUrl;
    /**
     * "web_view" and "quick_view" select styling and which sections appear; "web_view" also skips
     * the recommendation list and the style query parameter.
     */
    private String mViewType;
    private RelativeLayout mDetail_feeds_loading_container;
    FeedsListAdapter mRecommendAdapter;
    VeeuConstant.FeedsType mFeedsType;
    private FeedsDetailPresenter mPresenter;
    /**
     * Milliseconds from onPageStarted to the latest onPageFinished; reported as buffer time both
     * when the page ends and when reading stops.
     */
    private long ready_time = 0l;
    /**
     * Milliseconds between the last onResume and onPause.
     */
    private long stay_time = 0l;
    /**
     * Read in onPageFinished to schedule the 2-second reload of urlStr; it is set inside that
     * reload, so page finishes after the reload schedule no more reloads.
     */
    private boolean mHasRefreshWebView = false;
    private long startTimeStamp = 0;
    private RelativeLayout mRl_feeds_detail_bottom_action_area;
    private int mScreenSize;
    /**
     * Stops bindViews from running again when the retry click calls init, which would otherwise
     * inflate and add a second copy of the layout.
     */
    private boolean mInitedUIFrameWork;

    /**
     * The whole UI is built in init before the constructor returns, so the intent must already
     * carry either a content URL or a deep link.
     */
    public FeedsDetailView(Context context, Intent intent) {
        super(context);
        mContext = context;
        mIntent = intent;
        init();
    }
    /**
     * Reset by init and set by the delayed reveal after the page loads; excLoadingAnimation's
     * posted check reads it so the spinner does not restart over a page that is already shown.
     */
    private boolean mDetailWebLoaded;
    /**
     * Also the retry path from the error panel; startLoading must come after bindViews because it
     * uses the loading views that bindViews looks up.
     */
    private void init() {
        mDetailWebLoaded = false ;
        if (!mInitedUIFrameWork) {
            bindViews();
            mInitedUIFrameWork = true;
        }
        startLoading();
        // When offline the intent is not read at all; tapping the error panel runs init again and
        // re-checks the connection.
        if (!NetworkUtil.isConnected(mContext)) {
            initUINetworkError();
        } else {
            /** 解析参数 */
            processIntent(mIntent);
        }

    }

    private String mContent;

    /**
     * Example: a URI with query source=deeplink and DETAIL_EXTRA_DOC_ID=abc sets mFrom to
     * "deeplink" and mDocId to "abc", leaves mContentUrl unset and so goes to getContentByDocId.
     * mFrom is only assigned from a URI, so an intent using extras falls to the content URL check
     * unless an earlier deep link already set mFrom.
     */
    private void processIntent(Intent intent) {
        // Intent中获取数据传递过来的数据
        Uri data = intent.getData();
        // A URI without a query string is treated like no URI, and the fields are read from the
        // extras instead.
        if (data != null && data.getQuery() != null) {
            mFrom = data.getQueryParameter("source");
            mDocId = data.getQueryParameter("DETAIL_EXTRA_DOC_ID");
            mFeedsType = VeeuConstant.FeedsType.RELATED_ARTICLE ;
        } else {
            mDocId = intent.getStringExtra("DETAIL_EXTRA_DOC_ID");
            mTitle = intent.getStringExtra("DETAIL_EXTRA_TITLE'");
            mSource = intent.getStringExtra("DETAIL_EXTRA_PUBLISH_NAME");
            mContentUrl = intent.getStringExtra("DETAIL_EXTRA_CONTENT_URL");
            mShreUrl = intent.getStringExtra("DETAIL_EXTRA_SHARE_URL");
            mLikedCount = intent.getIntExtra("DETAIL_EXTRA_LIKE_COUNT", 0);
            mContentType = intent.getStringExtra("DETAIL_EXTRA_CONTENT_TYPE");
            mViewType = intent.getStringExtra("DETAIL_EXTRA_VIEW_TYPE");
            mFeedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");
        }
        // A deep link without a doc id, or a normal intent with an empty content URL, ends on the
        // error panel with no request made.
        if (FROM_DEEPLINK.equals(mFrom)) {
            if (mDocId != null) {
                getContentByDocId();
            } else {
                initUINetworkError();
            }
        } else {
            if (TextUtils.isEmpty(mContentUrl)) {
                initUINetworkError();
            } else {
                // 正常显示页面
                initUINormal();
            }
        }
    }


    /**
     * The UI is built only for list entries whose doc id matches mDocId. Matching several entries
     * runs initUINormal once per match. A null list, no matching entry or a network failure shows
     * the error panel.
     */
    private void getContentByDocId() {
        // mDocId is not null here because processIntent calls this only after checking it, so the
        // equals call in the loop cannot throw on it.
        VeeuApiService.getDocInfoById(mDocId, new Callback<VeeuDocListBean>() {

            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                TLog.d(TAG, "response code = [%s]" , response.code());
                if (response.isSuccessful()) {
                    // A successful response is assumed to have a body; only a null doc list is
                    // caught, and it shows the error panel.
                    List<VeeuPostBean> list = response.body().getDoc_list();
                    if (list == null) {
                        TLog.d(TAG, "NotificationReceiver.onResponse()  doc list is null");
                        initUINetworkError();
                        return;
                    }
                    boolean found = false;
                    for (VeeuPostBean item : list) {
                        if (mDocId.equals(item.getDoc_id())) {
                            found = true;
                            mTitle = item.getTitle();
                            mSource = item.getSource();
                            mContentUrl = item.getContent_url();
                            mShreUrl = item.getShare_url();
                            mLikedCount = item.getLike_count();
                            mContentType = item.getContent_type();
                            mViewType = item.getView_type();
                            initUINormal();
                        }
                        else {
                            TLog.d(TAG, "no right doc id return from server");
                        }
                    }
                    if (!found) {
                        initUINetworkError();
                    }
                } else {
                    TLog.d(TAG, "NotificationReceiver.onResponse()  fail to get video by doc id");
                    initUINetworkError();
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable throwable) {
                TLog.d(TAG, "NotificationReceiver.onFailure() throwable=" + throwable);
                initUINetworkError();
            }
        });
    }

    /**
     * The layout is inflated without a parent and then added at MATCH_PARENT. Lookups through this
     * view and through contentRoot both search the same added tree.
     */
    private void bindViews() {

        View contentRoot = LayoutInflater.from(mContext).inflate(R.layout.biu_feeds_detail_layout, null);
        addView(contentRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView = (FeedsCustomScrollView) findViewById(R.id.detail_feeds_scroll_view);

        mFeeds_detail_root = (RelativeLayout)contentRoot.findViewById(R.id.feeds_detail_root) ;
        mDetail_top_title = (TextView) contentRoot.findViewById(R.id.detail_top_title);
        mDetail_top_source = (TextView) contentRoot.findViewById(R.id.detail_top_source);
        mDetail_webview = (FeedsWebview) contentRoot.findViewById(R.id.detail_webview);
        mDetail_middle_share_root = (LinearLayout) contentRoot.findViewById(R.id.detail_middle_share_root);
        mDetail_middle_share_facebook = (TextView) contentRoot.findViewById(R.id.detail_middle_share_facebook);
        mDetail_middle_share_whatsapp = (TextView) contentRoot.findViewById(R.id.detail_middle_share_whatsapp);
        mDetail_news_recommend = (TRecyclerView) contentRoot.findViewById(R.id.detail_news_recommend);

        mRl_feeds_detail_bottom_action_area = (RelativeLayout) contentRoot.findViewById(R.id.rl_feeds_detail_bottom_action_area);

        mDetail_bottom_like = (LinearLayout) contentRoot.findViewById(R.id.detail_bottom_like);
        mDetail_bottom_like_ima = (ImageView) contentRoot.findViewById(R.id.detail_bottom_like_ima);
        mDetail_bottom_like_txt = (TextView) contentRoot.findViewById(R.id.detail_bottom_like_txt);
        mDetail_bottom_share = (TextView) contentRoot.findViewById(R.id.detail_bottom_share);

        mDetail_feeds_loading_container = (RelativeLayout) findViewById(R.id.detail_feeds_loading_container);
        mDetail_iv_feeds_list_loading = (ImageView) findViewById(R.id.detail_iv_feeds_list_loading);
        mDetail_network_error = (LinearLayout) contentRoot.findViewById(R.id.network_error);

        if ("web_view".equals(mViewType)) {
            mDetail_network_error.setBackgroundColor(getResources().getColor(R.color.biu_white));
        }
        mDetail_bottom_like.setOnClickListener(this);
        mDetail_bottom_share.setOnClickListener(this);
        mDetail_middle_share_facebook.setOnClickListener(this);
        mDetail_middle_share_whatsapp.setOnClickListener(this);

        mDetail_network_error.setOnClickListener(this);
    }

    /**
     * Shows the error panel and hides the spinner; the panel is clickable, and onClickBody treats
     * that tap as a reload.
     */
    private void initUINetworkError() {
        mDetail_network_error.setVisibility(VISIBLE);
        stopLoading();
    }

    /**
     * mContentUrl and mViewType must be set before this runs, because the web view, the
     * recommendation list and the like styling all read them.
     */
    private void initUINormal() {
        initScrollView();
        initWebView();
        initRecommendView();
        initLikeView();
    }

    /**
     * For "web_view" the presenter is never created, so mPresenter stays null; onDestroy checks
     * for that.
     */
    private void initRecommendView() {
        if ("web_view".equals(mViewType)) {
            return;
        }
        //推荐列表不可下拉刷新和上拉加载
        mDetail_news_recommend.setPullToRefreshEnable(false);
        mDetail_news_recommend.setLoadingMoreEnable(false);
        // View type 10 is the type onRecommendFeedsSuccess stamps on every VeeuPicTextItem it
        // keeps; any other type gets an empty Space holder, which renders nothing.
        IViewHolder iViewHolder = new IViewHolder() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                BaseViewHolder viewHolder ;
                switch (viewType) {
                    case 10:
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_1_pic_recommend_text_item, parent, false);
                        viewHolder =  new Veeu1PicRecommendTextHolder(view, adapter);
                        break;
                    default:
                        viewHolder =  new DefaultViewHolder(new Space(parent.getContext()), adapter);
                }
                return viewHolder;
            }
        };
        mRecommendAdapter = new FeedsListAdapter(mContext, null, iViewHolder);
        initPresenter(false);
        // 设置layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // 如果你的RecyclerView在NestedScrollView里面, 这里要返回false
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDetail_news_recommend.setAdapter(mRecommendAdapter);
        mDetail_news_recommend.setLayoutManager(layoutManager);
        mRecommendAdapter.setOnItemClickListener(new RecommendItemClickListener(this));
        HashMap<String, String> exData = new HashMap<>();
        exData.put("doc_id", mDocId);
        // Results come back through onRecommendFeedsSuccess or onRecommendFeedsFail; the current
        // doc id goes in the extra data under "doc_id".
        mPresenter.fetchData(mFeedsType, "veeusdk_not_login", offset, count, exData);
    }
    private void initWebView() {
        // 0 is a fully transparent color, so whatever lies behind the web view shows through until
        // the page paints.
        mDetail_webview.setBackgroundColor(0);
        mDetail_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String news_detail_style = BiuConfigManger.getConfig().getNews_detail_style();
        // Final so that the delayed reload in onPageFinished loads the same URL, style parameter
        // included.
        final String urlStr = buildNewsUrl(mContentUrl, news_detail_style);

        mDetail_webview.loadUrl(urlStr);
        TLog.i(getClass().getSimpleName(), "url = [%s]",urlStr);
        mDetail_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Cancelling the alert and returning true tells the WebView the alert was handled,
                // so page scripts never show a dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                TLog.i(getClass().getSimpleName(), "newProgress = [%s]",newProgress);

            }
        });
        mDetail_webview.setWebViewClient(new WebViewClient() {
            // 是否重定向了
            boolean redirect, loadingFinished = true;
            long timeStamp = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                TLog.i(getClass().getSimpleName(), "url = [%s]",url);

                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
                timeStamp = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The reload runs 2000 ms after the first finish; its own finish then runs the
                // normal reveal logic again.
                if (!mHasRefreshWebView) {
                    mDetail_webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHasRefreshWebView = true;
                            mDetail_webview.loadUrl(urlStr);
                        }
                    }, 2000);
                }
                // Example: if the page started at 1000 ms and finished at 1800 ms, ready_time is
                // 800. It is measured and reported on every finish, including finishes interrupted
                // by a redirect.
                ready_time = System.currentTimeMillis() - timeStamp;
                recordBufferEnd();
                TLog.i(getClass().getSimpleName(), "feeds detail load finished; url = [%s], ready_time = [%s]",url, ready_time);
                // Trace: a plain load sets loadingFinished false at start; its finish finds
                // redirect false and sets it true, so the page is revealed. With a redirect, the
                // first finish leaves loadingFinished false, goes to the else branch and clears
                // redirect, and the next finish reveals the page.
                if (!redirect) {
                    loadingFinished = true;
                }
                if ((loadingFinished && !redirect)) {
                    // The reveal is delayed 300 ms; it sets mDetailWebLoaded first, so a spinner
                    // check that runs later does not restart the spinner.
                    mDetail_webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDetailWebLoaded = true;
                            stopLoading();
                            mDetail_webview.setVisibility(VISIBLE);

                            if ("web_view".equals(mViewType)) {
                                mRl_feeds_detail_bottom_action_area.setBackgroundResource(R.drawable.biu_detail_normal_bg);
                                mDetail_bottom_share.setBackgroundResource(R.drawable.veeu_sdk_share);
                            }
                            mRl_feeds_detail_bottom_action_area.setVisibility(VISIBLE);

                            // Only "quick_view" shows the middle share row and the recommendation
                            // list; other types keep these views at the visibility the layout
                            // gives them.
                            if ("quick_view".equals(mViewType)) {
                                mDetail_middle_share_root.setVisibility(VISIBLE);
                                mDetail_news_recommend.setVisibility(VISIBLE);
                            } else if ("web_view".equals(mViewType)) {

                            }
                        }
                    }, 300);
                } else {
                    redirect = false;
                }
            }
        });
    }
    /**
     * The liked state comes from the praise store keyed by doc id. Example: with mLikedCount 12, a
     * doc already liked shows the formatted count for 13 and is marked selected. "web_view" uses
     * fixed drawables and black text; other types read the icon and color from theme attributes.
     */
    private void initLikeView() {
        if(PraiseNewsUtil.containsKey(mDocId)) {
            int result = "web_view".equals(mViewType)?R.drawable.veeu_sdk_like_selected : ContextUtil.getCustomAttrValue(this.getContext(),R.attr.veeu_feedslist_like_selected_deail_icon) ;
            mDetail_bottom_like_ima.setImageResource(result);
            mDetail_bottom_like_txt.setText(PraiseNewsUtil.formatPraiseCount(mLikedCount + 1));
            mDetail_bottom_like_ima.setSelected(true);
            mDetail_bottom_like_txt.setSelected(true);
            int textColor = "web_view".equals(mViewType)?R.color.biu_black : ContextUtil.getCustomAttrValue(mDetail_bottom_like_txt.getContext(), R.attr.veeu_feedslist_like_select_detail);
            mDetail_bottom_like_txt.setTextColor(mDetail_bottom_like_txt.getResources().getColor(textColor));
        } else {
            int result = "web_view".equals(mViewType)?R.drawable.veeu_sdk_like : ContextUtil.getCustomAttrValue(this.getContext(),R.attr.veeu_feedslist_like_normal_detail_icon) ;
            mDetail_bottom_like_ima.setImageResource(result);
            mDetail_bottom_like_txt.setText(PraiseNewsUtil.formatPraiseCount(mLikedCount));
            mDetail_bottom_like_ima.setSelected(false);
            mDetail_bottom_like_txt.setSelected(false);
            int textColor = "web_view".equals(mViewType)?R.color.biu_black : ContextUtil.getCustomAttrValue(mDetail_bottom_like_txt.getContext(), R.attr.veeu_feedslist_like_detail);
            mDetail_bottom_like_txt.setTextColor(mDetail_bottom_like_txt.getResources().getColor(textColor));
        }
    }
    /**
     * Lifting the finger starts the scroll task; returning false lets the scroll view still handle
     * the touch itself. The stop listener does nothing.
     */
    private void initScrollView() {
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.startScrollTask(); // 启动一个计划任务检测当前滑动位置变化
                }
                return false;
            }
        });
        // 设置滚动停止监听
        mScrollView.setOnScrollStoppedListener(new FeedsCustomScrollView.onScrollStoppedListener() {
            @Override
            public void onScrollStopped() {
            }
        });
    }

    /**
     * Runs on every page finish, so the tracker may receive several buffer-end events for one
     * article, each with that load's ready_time.
     */
    private void recordBufferEnd() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = mDocId;
        docData.content_type = mContentType;
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
        playOrPageStayInfo.buffer_time = ready_time;

        VeeuApplicationTracker.getIns().bufferEndAndStartShow(docData, playOrPageStayInfo, getPageName(), System.currentTimeMillis());
    }

    /**
     * The presenter keeps this view as its IFeedsDetailView callback target; it is created on each
     * call.
     */
    private void initPresenter(boolean isLogin) {
        mPresenter = new FeedsDetailPresenter(this);
    }
    /**
     * Stops and hides the spinner, then on the next message-loop pass shows it and starts rotating
     * it again unless the page has already loaded. This restarts the animation from a clean state.
     */
    private void excLoadingAnimation() {
        if (mDetail_iv_feeds_list_loading != null) {
            AnimationUtil.stopRotateView(mDetail_iv_feeds_list_loading);
            mDetail_iv_feeds_list_loading.setVisibility(View.GONE);
            post(new Runnable() {
                @Override
                public void run() {
                    TLog.i(getClass().getSimpleName(), "mDetailWebLoaded = [%s]",mDetailWebLoaded);
                    if (!mDetailWebLoaded) {
                        mDetail_iv_feeds_list_loading.setVisibility(View.VISIBLE);
                        AnimationUtil.rotateView(mDetail_iv_feeds_list_loading);
                    }
                }
            });
        }
    }
    /**
     * Shows the loading container and restarts its spinner; the retry click calls this and init,
     * which calls it again.
     */
    private void startLoading() {
        mDetail_feeds_loading_container.setVisibility(VISIBLE);
        excLoadingAnimation();
    }
    private void stopLoading() {
        mDetail_feeds_loading_container.setVisibility(GONE);
        AnimationUtil.stopRotateView(mDetail_iv_feeds_list_loading);
    }
    /**
     * The text view's selected state decides the direction, not the praise store. Example: with
     * mLikedCount 12, liking passes 13 to processNewsPraiseEvent together with the text view, and
     * unliking passes 12. The matching tracker event, like or undoLike, follows.
     */
    private void clickLikeView() {
        int result;
        int textColor;
        boolean isAdd = false;

        if(mDetail_bottom_like_txt.isSelected()) {
            result = "web_view".equals(mViewType)?R.drawable.veeu_sdk_like : ContextUtil.getCustomAttrValue(this.getContext(),R.attr.veeu_feedslist_like_normal_detail_icon) ;
            mDetail_bottom_like_ima.setImageResource(result);
            mDetail_bottom_like_ima.setSelected(false);
            mDetail_bottom_like_txt.setSelected(false);
            textColor = "web_view".equals(mViewType)?R.color.biu_black : ContextUtil.getCustomAttrValue(mDetail_bottom_like_txt.getContext(), R.attr.veeu_feedslist_like_detail);
            mDetail_bottom_like_txt.setTextColor(mDetail_bottom_like_txt.getResources().getColor(textColor));
            isAdd = false;
        } else {
            result = "web_view".equals(mViewType)?R.drawable.veeu_sdk_like_selected : ContextUtil.getCustomAttrValue(this.getContext(),R.attr.veeu_feedslist_like_selected_deail_icon) ;
            mDetail_bottom_like_ima.setImageResource(result);
            mDetail_bottom_like_ima.setSelected(true);
            mDetail_bottom_like_txt.setSelected(true);
            textColor = "web_view".equals(mViewType)?R.color.biu_black : ContextUtil.getCustomAttrValue(mDetail_bottom_like_txt.getContext(), R.attr.veeu_feedslist_like_select_detail);
            mDetail_bottom_like_txt.setTextColor(mDetail_bottom_like_txt.getResources().getColor(textColor));
            isAdd = true;
        }
        PraiseNewsUtil.processNewsPraiseEvent(isAdd, mDocId, mDetail_bottom_like_txt, isAdd?mLikedCount + 1:mLikedCount);
        // Needs the view to be attached to an Activity so that getActivityFromView can resolve a
        // class name.
        String pageName = ContextUtil.getActivityFromView(this).getClass().getName();
        if (isAdd) {
            VeeuApplicationTracker.getIns().like(getDocData(), pageName, System.currentTimeMillis());
        } else {
            VeeuApplicationTracker.getIns().undoLike(getDocData(), pageName, System.currentTimeMillis());
        }
    }

    private EventLog.DocData getDocData() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.content_type = mContentType;
        docData.doc_id = mDocId;
        return docData;
    }

    /**
     * Example: a content URL ending in ?id=1 with style s becomes ...?id=1&style=s. The parameter
     * is added with '&', which expects the URL to already have a query. "web_view" or an empty
     * style returns the URL unchanged.
     */
    private String buildNewsUrl(String contentUrl, String style) {
        if ("web_view".equals(mViewType)){
            return contentUrl;
        }
        if (TextUtils.isEmpty(style)) {
            return contentUrl;
        }
        return contentUrl + "&style=" + style;
    }

    @Override
    public void onRecommendFeedsSuccess(NewsFeedsFlow newsFeedsFlow) {
        ArrayList<FeedsBaseItem> feedsBaseItems = newsFeedsFlow.getNewsItemList();
        ArrayList<FeedsBaseItem> tmpList = new ArrayList<>();
        for (FeedsBaseItem item : feedsBaseItems) {
            if(item instanceof VeeuPicTextItem) {
                item.setItemViewType(10);
                tmpList.add(item) ;
            }
        }
        mRecommendAdapter.addAll(tmpList);
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendFeedsFail() {
        TLog.e(this.getClass().getSimpleName(), "onRecommendFeedsFail");
    }

    /**
     * Runs after ClickAspect has processed the click; it is static, so it reaches the view's
     * fields through detailView and dispatches on the clicked view's id.
     */
    static final void onClickBody(FeedsDetailView detailView, View view, JoinPoint joinPoint) {
        int i = view.getId();
        if (i == R.id.detail_middle_share_facebook) {
            FeedsShareUtil.shareToFB(ContextUtil.getActivityFromView(view), detailView.mShreUrl, detailView.mDocId, detailView.mContentType, false);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = detailView.mDocId;
            VeeuApplicationTracker.getIns().shareToFacebook(detailView.getDocData(), shareInfo, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

        } else if (i == R.id.detail_middle_share_whatsapp) {
            FeedsShareUtil.shareToWhatsApp(ContextUtil.getActivityFromView(view), detailView.mShreUrl, detailView.mDocId, detailView.mContentType, false, 1);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = detailView.mDocId;
            VeeuApplicationTracker.getIns().shareToWhatsApp(detailView.getDocData(), shareInfo, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

        } else if (i == R.id.detail_bottom_like) {
            detailView.clickLikeView();

        } else if (i == R.id.network_error) {
            // Retry: the error panel is hidden and the spinner shown, then init re-checks the
            // network and parses the intent again without rebinding the views.
            TLog.i(detailView.getClass().getSimpleName(), "initUINetworkError reload");
            detailView.mDetail_network_error.setVisibility(GONE);
            detailView.startLoading();
            detailView.init();

        } else if (i == R.id.detail_bottom_share) {
            // The generic share action is called with an empty string and a null argument; its
            // tracking event carries only the shared doc id.
            FeedsShareUtil.doShare(ContextUtil.getActivityFromView(view), detailView.mShreUrl, detailView.mDocId, "", detailView.mContentType, false, null, false, 1);
            EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
            shareInfo.shared_doc_id = detailView.mDocId;
            VeeuApplicationTracker.getIns().clickShare(shareInfo, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

        }
    }

    @Override
    public void onClick(View view) {
        // 点击交给ClickAspect追踪后再执行onClickBody
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        aspect.aroundViewClick(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Starts the reading-time window that onPause closes.
     */
    public void onResume() {
        TLog.d(TAG, "onResume");
        startTimeStamp = System.currentTimeMillis();
    }

    /**
     * Computes stay_time before recordStopReading, which reports it.
     */
    public void onPause() {
        TLog.d(TAG, "onPause");
        stay_time = System.currentTimeMillis() - startTimeStamp;
        recordStopReading();
    }

    /**
     * Only the presenter is released; it is null for "web_view" or when the normal UI was never
     * built.
     */
    public void onDestroy() {
        // 释放
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    private String getPageName() {
        return ContextUtil.getActivityFromView(this).getClass().getName();
    }

    /**
     * Example: scrollY 600 and height 1000 give 1600; subtracting a recommendation list of 400 and
     * a share row of 100 leaves 1100 as readLength, compared against the web view's measured
     * height as articleLength. Nothing is reported without a doc id.
     */
    private void recordStopReading() {
        if (mScrollView == null || mDetail_webview == null || TextUtils.isEmpty(mDocId)) {
            return;
        }
        double readLength = mScrollView.getScrollY() + mScrollView.getHeight();
        double articleLength = mDetail_webview.getMeasuredHeight();
        if (mDetail_news_recommend != null) {
            readLength -= mDetail_news_recommend.getMeasuredHeight();
        }
        if (mDetail_middle_share_root != null) {
            readLength -= mDetail_middle_share_root.getMeasuredHeight();
        }
        TLog.d(TAG, "recordVideoRate --> totalHeight = [%s], watchedHeight = [%s]", articleLength, readLength);
        MonitorAssist.readingRatio(mDocId, mContentType, mViewType, stay_time, ready_time, readLength, articleLength);

        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = mDocId;
        docData.content_type = mContentType;
        docData.article_length = articleLength;
        EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
        playOrPageStayInfo.buffer_time = ready_time;
        playOrPageStayInfo.stay_time = stay_time;
        playOrPageStayInfo.read_length = readLength;
        VeeuApplicationTracker.getIns().clickToStopReadingArticle(docData, playOrPageStayInfo, getPageName(), System.currentTimeMillis());

    }
    /**
     * Back first walks back through the web view's history and reports the key as consumed;
     * returning false lets the host handle back. An exception thrown there is swallowed and also
     * returns false.
     */
    public boolean processKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (mDetail_webview != null && mDetail_webview.canGoBack()) {
                        mDetail_webview.goBack();
                        return true;
                    }
                } catch (Exception ex) {

                }
            }
        }
        return false;
    }
}
