/*
 * Shows the feed list for a banner's uid under the base fragment's top bar. onCreateView reads the
 * arguments and adds an inner container; onActivityCreated stores the uid in preferences and adds
 * a OneCenterListView to that container, sized half a header dimension taller than the screen and
 * shifted up by the same amount. The list's view holders come from getViewHolder, which for the
 * header type chooses a holder by banner type and uid and keeps references to two of them, which
 * onScrolled refreshes when the top video scrolls half out. The hosting activity drives the list
 * through onPageStart, onPageStop, onPageEnd and onBackPressed, and forwards keys to onKeyDown.
 */
package com.daltedex.veeu.banner;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorOneCenterViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuBannerHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuBannerKateHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuBannerPKHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuBannerTalorHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuPostContentHolderWrap;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.main.community.OnKeyDownable;
import com.daltedex.veeu.main.community.VeeuBaseListViewFragment;
import com.daltedex.veeu.main.community.item.EmptyOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterItem;
import com.daltedex.veeu.main.community.item.VeeuTopBannerItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;

public class VeeuBannerDetailFragment extends VeeuBaseListViewFragment implements View.OnClickListener, OnKeyDownable {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Inner frame of the inflated layout; the list view is added to it in onActivityCreated.
     */
    ViewGroup container;
    protected String uid;
    protected String iconUrl;
    /**
     * Both holders are assigned only when getViewHolder builds the header for their particular
     * uid.
     */
    private VeeuBannerTalorHolder talorHolder;
    private VeeuBannerKateHolder mKateHolder;
    private String mBannerType;

    public static final String BANNER_SECRET = "secret";
    /**
     * A banner type equal to this makes getViewHolder use the steps header branch.
     */
    public static final String BANNER_STEPS = "steps";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's XML layout parameters are not applied; it is
        // added to the base view below.
        View inflate = inflater.inflate(R.layout.veeu_one_center_fragment_container, null);
        this.container = (ViewGroup) inflate.findViewById(R.id.veeu_fragment_container);
        // The hosting activity sets these arguments before committing the fragment.
        Bundle args = getArguments();
        uid = args.getString("user_id");
        iconUrl = args.getString("banner_image_url");
        mBannerType = args.getString("banner_from");
        view.addView(inflate);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ivBack.setImageResource(R.drawable.biu_activity_back_white);
        ivRefresh.setImageResource(R.drawable.veeu_loading);
        // Without a uid no list is built here and only a toast is shown.
        if (uid != null) {
            SPUtils.getIns().putString("COMMUNITY_ID_STATE", this.uid);
            feedsListView = new OneCenterListView(getActivity(), VeeuConstant.FeedsType.CHANNEL, uid, getViewHolder());

            feedsListView.setHeaderLoadIcon(false);
            // Worked example: screen 1920 and dimension 401.5 give head 200 (the cast happens
            // before the division), so the list is 2120 tall with top margin -200, starting 200 px
            // above the container yet still reaching the screen's bottom.
            int screenHeight = ScreenUtil.getScreenHeight(getContext(), 0);
            int head = (int) getResources().getDimension(R.dimen.veeu_personal_center_bg_height) / 2;
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight + head);
            mParams.topMargin = -head;
            container.addView(feedsListView, mParams);

            // Below API 21 the top-bar views are raised above the newly added list; the layout and
            // invalidate calls make the new drawing order show up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ivRefresh.bringToFront();
                ivRefresh.requestLayout();
                ivRefresh.invalidate();

                ivBack.bringToFront();
                ivBack.requestLayout();
                ivBack.invalidate();

                rlTopBar.bringToFront();
                rlTopBar.requestLayout();
                rlTopBar.invalidate();
            }

        } else {
            Toast.makeText(getContext(), "No uid", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false so the event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return feedsListView != null && feedsListView.unMuteVideoIfAny();
        }
        return false;
    }

    /**
     * Inner class, so it reads the fragment's uid and header holders directly.
     */
    class OneCenterListView extends FeedsListView {
        private final int screenHeight;

        public OneCenterListView(Context context, VeeuConstant.FeedsType type, String uid, IViewHolder iViewHolder) {
            super(context, type, uid, 1, null, true, iViewHolder);
            // Cached once and used in onScrolled as the lower probe point.
            screenHeight = ScreenUtil.getScreenHeight(getContext(), 0);
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            // This header takes adapter position 0, which is why onScrolled subtracts one.
            return new VeeuTopBannerItem();
        }

        @Override
        protected boolean isAllowToAutoPlay() {
            return true;
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return new EmptyOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return new ErrorOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        protected HashMap<String, String> generateExtra() {
            // Lets the fragment, and any subclass, adjust the tags the base list builds; the
            // fragment's version returns them unchanged.
            return VeeuBannerDetailFragment.this.generateExtra(super.generateExtra());
        }

        @Override
        public void onItemRemain(int location) {

        }

        @Override
        public void onItemClickAt(FeedsBaseItem item, int position) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ArrayList<FeedsBaseItem> data = mAdapter.getData();
            // Nothing is checked while the list has no data.
            if (data != null && data.size() > 0) {
                // positions are shifted by one for the header item
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition() - 1;
                int lastPosition = mLayoutManager.findLastVisibleItemPosition() - 1;
                // Needs the header scrolled off and at least two items visible; e.g. visible
                // positions 0 to 3 give first -1 and skip the checks.
                if (firstPosition >= 0 && lastPosition < data.size() && lastPosition > firstPosition) {
                    FeedsBaseItem item = data.get(firstPosition);
                    // Looks at the view under the top-left corner. The video stops once its
                    // bottom is at most half its height below the top, i.e. half of it scrolled out.
                    View childView = recyclerView.findChildViewUnder(0, 0);
                    if (childView != null) {
                        int bottom = childView.getBottom();
                        int half = (bottom - childView.getTop()) / 2;
                        if (item != null && item instanceof VeeuVideoItem && bottom <= half) {
                            item.deActivate();
                            // uid is non-null here, since this list is created only when uid is
                            // set.
                            if (VeeuBannerDetailFragment.this.uid.equals("c_790")) {
                                talorHolder.refresh();
                            }
                            if (VeeuBannerDetailFragment.this.uid.equals("c_876")) {
                                mKateHolder.refresh();
                            }
                        }
                    }
                    FeedsBaseItem item1 = data.get(lastPosition);
                    // Probes the point screenHeight pixels below the list's top, which sits head
                    // pixels above the list's bottom edge.
                    View childView1 = recyclerView.findChildViewUnder(0, screenHeight);
                    if (childView1 != null) {
                        int top = childView1.getTop();
                        int half1 = childView1.getBottom() - top;
                        // Deactivates a video whose midpoint lies below the probe: top 1500 and
                        // height 600 give 1800, which stays active for 1920, while top 1700 gives
                        // 2000 and is deactivated.
                        if (item1 != null && item1 instanceof VeeuVideoItem && top + half1 / 2 > screenHeight) {
                            item1.deActivate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the activity's onResumeFragments; each page method does nothing when no list was
     * built.
     */
    public void onPageStart() {
        TLog.i(TAG, "onPageStart");
        if (feedsListView != null) {
            feedsListView.onResume();
        }
    }

    public void onPageStop() {
        TLog.i(TAG, "onPageStop");
        if (feedsListView != null) {
            feedsListView.onPause();
        }
    }

    public void onPageEnd() {
        TLog.i(TAG, "onPageEnd");
        if (feedsListView != null) {
            feedsListView.onDestroy();
        }
    }


    /**
     * Returns the list's own back handling result, or false when there is no list.
     */
    public boolean onBackPressed() {
        TLog.i(TAG, "onBackPressed");
        if (feedsListView != null) {
            return feedsListView.backPress();
        }
        return false;
    }

    /**
     * Returns a new factory on each call; onActivityCreated uses one per list. Types not listed
     * get an empty Space holder.
     */
    public IViewHolder getViewHolder() {
        return new IViewHolder() {
            @Override
            public BaseViewHolder createViewHolder(int type, ViewGroup viewGroup, RecyclerView.Adapter adapter) {
                switch ((type)) {
                    case 101:
                        return new ItemAdShortVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biu_feeds_ad_base_layout, viewGroup, false), adapter);
                    case 12:
                        View fl = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biu_feeds_server_work_error, viewGroup, false);
                        // The error layout is reused with its no-internet title hidden.
                        fl.findViewById(R.id.tv_no_internet_title).setVisibility(View.GONE);
                        return new ErrorOneCenterViewHolder(fl, adapter);
                    //post
                    case 1:
                        return new VeeuPostContentHolderWrap(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_single_post, viewGroup, false), adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                    case 17:
                        // For steps banners the header is the PK holder for one uid and otherwise
                        // a generic banner holder showing iconUrl. Other banner types switch on
                        // uid, which is non-null because the list only exists when uid is set.
                        if (BANNER_STEPS.equals(mBannerType)) {
                            if ("c_915".equals(uid)) {
                                return new VeeuBannerPKHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_pk_top_banner_item, viewGroup, false), adapter);
                            }

                            return new VeeuBannerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_top_banners_item, viewGroup, false), adapter, iconUrl);

                        } else {
                            switch (uid) {
                                case "c_876":
                                    View kate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_banner_kate_layout, viewGroup, false);
                                    // Kept so onScrolled can refresh it; each new header holder
                                    // replaces the previous reference.
                                    mKateHolder = new VeeuBannerKateHolder(kate, adapter);
                                    return mKateHolder;
                                case "c_790":
                                    View talor = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_banner_top_layout, viewGroup, false);
                                    talorHolder = new VeeuBannerTalorHolder(talor, adapter, uid);
                                    return talorHolder;
                                default:
                                    return new VeeuPostContentHolderWrap(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_single_post, viewGroup, false), adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                            }
                        }
                    // Every branch of the header type returns, so it never falls through to here.
                    default:
                        return new DefaultViewHolder(new Space(viewGroup.getContext()), adapter);
                }

            }
        };
    }

    /**
     * Hook for subclasses; here the base tags pass through unchanged.
     */
    protected HashMap<String, String> generateExtra(HashMap<String, String> tags) {
        return tags;
    }

}
