/*
 * Shows a paging image carousel at the top of a feed, sized to a quarter of the screen width minus
 * both side margins. initView sizes the carousel, loads the stored click count, hides the row and
 * then calls initBanner. initBanner either shows the single image in banner_image_url at once, or
 * requests operation banners from VeeuApiService and builds the pages inside the callback. The
 * response bean is kept in a field so the click listener can look up each page's deeplink by
 * position. The row stays hidden until pages are set, so a failed or empty response leaves it
 * hidden.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.banner.ConvenientBanner;
import com.daltedex.veeu.banner.adapter.CBPageAdapter;
import com.daltedex.veeu.banner.holder.CBViewHolderCreator;
import com.daltedex.veeu.banner.holder.ImageHolderView;
import com.daltedex.veeu.banner.listener.OnItemClickListener;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuBannerHolder extends BaseViewHolder {
    /**
     * Set in onResponse and read later by the click listener, which indexes its banners list with
     * the clicked page position.
     */
    private VeeuOperationBean bean;
    private ConvenientBanner cbBanner;
    private FrameLayout flRoot;
    /**
     * Holds the URL of the most recently clicked banner and is overwritten on each click.
     */
    private String deeplink;
    private CBPageAdapter pageAdapter;

    private static final String PK_BANNER_CLICKED_COUNT = "pk_banner_clicked_count";
    /**
     * Read from SPUtils once in initView, then incremented in memory and written back on each
     * matching click.
     */
    private int mPKBannerClickCount;

    public VeeuBannerHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    public VeeuBannerHolder(View itemView, RecyclerView.Adapter adapter, String page) {
        super(itemView, adapter, page);
    }

    @Override
    public void initView() {
        cbBanner = itemView.findViewById(R.id.cb_banner);
        flRoot = itemView.findViewById(R.id.rl_root);
        // The cast requires the carousel's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cbBanner.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(15));
        int common_margin = BiuSdk.getContext().getResources().getDimensionPixelOffset(R.dimen.common_margin);
        // For example, a 1080 px wide screen with a 40 px common_margin gives (1080 - 40 - 40) /
        // 4.0 = 250 px, which is a 4:1 width to height ratio.
        layoutParams.height = (int) (((BiuSdk.getContext().getResources().getDisplayMetrics().widthPixels - common_margin - common_margin) / 4.0));
        cbBanner.setLayoutParams(layoutParams);

        mPKBannerClickCount =SPUtils.getIns().getInt(PK_BANNER_CLICKED_COUNT,0);
        // The row starts hidden so that nothing shows before pages exist.
        hideView();
        initBanner();
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
    }

    private void initBanner() {
        final List<String> imgUrls = new ArrayList<String>();
        if (banner_image_url != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cbBanner.getLayoutParams();
            // This branch replaces the zero top margin set in initView with a 200 dp top margin.
            layoutParams.setMargins(0,  DensityUtil.dp2px(200), 0, DensityUtil.dp2px(15));
            cbBanner.setLayoutParams(layoutParams);
            imgUrls.add(banner_image_url);
            pageAdapter = new CBPageAdapter<>(new CBViewHolderCreator() {
                @Override
                public ImageHolderView createHolder(View itemView) {
                    return new ImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_image;
                }
            }, imgUrls, true);

            pageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
            // The pages are set up directly, without a network call, and the row is shown right
            // away.
            cbBanner.setPages(pageAdapter, imgUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            showView();

        } else {
            // The request runs asynchronously. imgUrls is final so that the callback can fill it
            // after initBanner has returned.
            VeeuApiService.getOperation("foryou_visible_header", new Callback<VeeuOperationBean>() {
                @Override
                public void onResponse(Call<VeeuOperationBean> call, Response<VeeuOperationBean> response) {
                    TLog.i("banner", "banner.onResponse()  ");

                    // A non-successful status, a null body or an empty banner list each return
                    // early, so the row stays hidden.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    bean = (VeeuOperationBean) response.body();
                    if (bean == null) {
                        return;
                    }

                    if (bean.getBanners().size() <= 0) {
                        return;
                    }
                    TLog.i("banner", "banner.onResponse()  " + "response=" + bean);

                    // imgUrls follows the order of getBanners, so a clicked position maps back to
                    // the same banner in bean.
                    for (VeeuOperationBean.Banners banners : bean.getBanners()) {
                        imgUrls.add(banners.getMaterial_url());
                    }

                    pageAdapter = new CBPageAdapter<>(new CBViewHolderCreator() {
                        @Override
                        public ImageHolderView createHolder(View itemView) {
                            return new ImageHolderView(itemView);
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.item_image;
                        }
                    }, imgUrls, true);

                    pageAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // An empty or null URL ends the click with no logging and no
                            // navigation.
                            deeplink = bean.getBanners().get(position).getUrl();
                            if (TextUtils.isEmpty(deeplink)) {
                                return;
                            }

                            // For article deeplinks, the doc id comes from the DETAIL_EXTRA_DOC_ID
                            // query parameter and the activity name from the view's host activity;
                            // a read event is then logged with the current time.
                            if (deeplink.contains("daltedex://veeu/news_detail_page")) {
                                EventLog.DocData docData = new EventLog.DocData();
                                Uri uri = Uri.parse(deeplink);
                                docData.doc_id = uri.getQueryParameter("DETAIL_EXTRA_DOC_ID");
                                String activityNmae = ContextUtil.getActivityFromView(itemView).getClass().getName();
                                VeeuApplicationTracker.getIns().clickToReadArticle(docData, activityNmae, System.currentTimeMillis());
                            }
                            // A matching deeplink adds one to the counter, stores it, and reports
                            // the new value as a string; for example, a stored 4 becomes 5.
                            if (deeplink.contains("c_915")){
                                mPKBannerClickCount= mPKBannerClickCount+1;
                                SPUtils.getIns().putInt(PK_BANNER_CLICKED_COUNT, mPKBannerClickCount);
                                MonitorAssist.recordClickCount("pk_banner_click", mPKBannerClickCount+"");
                            }

                            // Navigation runs for every non-empty deeplink, after any logging
                            // above.
                            goDetailPage(deeplink);
                        }
                    });
                    cbBanner.setPages(pageAdapter, imgUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                    // Looping and auto-turning every 3000 ms are enabled only when there are two
                    // or more pages; a single page has looping turned off.
                    if (imgUrls.size() > 1) {
                        cbBanner.setCanLoop(true);
                        cbBanner.startTurning(3000);
                    } else {
                        cbBanner.setCanLoop(false);
                    }
                    showView();

                }

                @Override
                public void onFailure(Call<VeeuOperationBean> call, Throwable t) {
                    // A failure is only logged, and the row stays hidden.
                    TLog.e("banner", "banner.onFailure()  " + "t" + t);
                }
            }, DateUtil.getLocaleString());
        }
    }

    private void goDetailPage(String deeplink) {
        VeeuIntentMaker.gotoOperationBannerDetail(deeplink);
    }

    /**
     * The root and the carousel are shown together, in the reverse order of hideView.
     */
    private void showView() {
        flRoot.setVisibility(View.VISIBLE);
        cbBanner.setVisibility(View.VISIBLE);
    }

    private void hideView() {
        cbBanner.setVisibility(View.GONE);
        flRoot.setVisibility(View.GONE);

    }

    /**
     * Nothing is bound here, because clicks are handled by the page adapter's listener set in
     * initBanner.
     */
    @Override
    public void bindClickListener() {
    }
}
