/*
 * Shows a two-page ranking screen: a country page and a friends page in a non-swipeable-capable
 * pager, switched by a tab strip and sharing one selected date. The root view is inflated once,
 * reused each time the view is recreated, and detached from any old parent before being returned.
 * The date starts at today and can be changed with a picker limited to the account's creation time
 * and now. It is also reset when the system date changes, and each change is pushed into the
 * cached child pages, which are then asked to reload. Login-state events from EventBus decide
 * whether the tabs show or paging is locked to the country page.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.common.entity.TabEntity;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.ranking.country.CountryRankingFragment;
import step.tracker.pedometer.stepcounter.ranking.friend.FriendRankingFragment;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper;
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.NoScrollerViewPager;
import step.tracker.pedometer.stepcounter.widget.tablayout.CommonTabLayout;
import step.tracker.pedometer.stepcounter.widget.tablayout.listener.CustomTabEntity;
import step.tracker.pedometer.stepcounter.widget.tablayout.listener.OnTabSelectListener;

public class RankFragment extends BBaseFragment {
    private static final String TAG = "RankFragment";
    private View rootView;
    private LinearLayout changeDateLayout;
    private TextView dateText;
    private CommonTabLayout tabLayout;
    private NoScrollerViewPager viewPager;

    private RankPageAdapter pagerAdapter;
    private int year;
    private int month;
    private int day;
    private boolean refreshPending = false;
    /**
     * True only between onViewCreated and onDestroyView, so setUserVisibleHint does not touch the
     * tabs or child pages before they exist.
     */
    private boolean viewCreated = false;

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private View noFbLayout = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapter, tabs and listeners are built only on the first call; later calls reuse
        // the cached rootView, and the layout chosen then depends on the competition flag.
        if (rootView == null) {
            if (CompetitionHelper.Companion.isCompetitionEnabled()) {
                rootView = inflater.inflate(R.layout.fragment_rank_new, container,
                    false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_rank, container,
                    false);
            }

            bindViews();
            setupViewPagerAndTabs();
            setupListeners();
        }

        // The cached view may still sit in the container of the previous view; Android refuses to
        // add a view that already has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Registered on every onCreateView and unregistered in onDestroyView, so each view
        // lifetime holds one registration; nothing is registered while no activity is attached.
        registerDateChangedReceiver();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        // Paired with the unregister in onDestroyView; EventBus rejects a second registration of
        // the same subscriber, so the two must stay in step.
        EventBus.getDefault().register(this);
    }

    BroadcastReceiver dateChangedReceiver;
    private void registerDateChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        // When the system date rolls over, the screen moves to the new day and both child pages
        // reload, so a view left open over midnight does not keep showing yesterday.
        dateChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                    resetToToday();
                    refreshChildRankings();
                }
            }
        };
        if (getActivity() != null)
            getActivity().registerReceiver(dateChangedReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible with a live view, the page under the selected tab
        // reloads.
        if (isVisibleToUser && viewCreated) {
            if (refreshPending) {
                refreshChildRankings();
                refreshPending = false;
            }

            refreshCurrentTab();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();

        viewCreated = false;

        if (getActivity() != null && dateChangedReceiver != null)
            getActivity().unregisterReceiver(dateChangedReceiver);
    }

    private void bindViews() {
        changeDateLayout = rootView.findViewById(R.id.ll_change_date);
        dateText = rootView.findViewById(R.id.tv_ranking_date);
        tabLayout = rootView.findViewById(R.id.top_ctl);
        viewPager = rootView.findViewById(R.id.rank_container);
        noFbLayout = rootView.findViewById(R.id.noFbLayout);
        viewPager.setScanScroll(true);

        // Relies on tabLayout and viewPager having just been bound above.
        updateLoginState();
    }

    /**
     * FragmentPagerAdapter reuses fragments already held by the child FragmentManager and calls
     * getItem only for missing pages. Overriding instantiateItem covers both cases, so a fresh or
     * restored page gets the current date and is recorded in fragments for refreshChildRankings.
     */
    private class RankPageAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 2;
        private WeakReference<Context> contextRef;
        /**
         * A slot stays null until the pager instantiates that position.
         */
        private Fragment fragments[];
        Class<? extends Fragment>[]  pageClasses =
            new Class[]{CountryRankingFragment.class, FriendRankingFragment.class};

        public RankPageAdapter(Context context, FragmentManager fm) {
            super(fm);
            contextRef = new WeakReference<Context>(context);
            fragments = new Fragment[PAGE_COUNT];
        }

        @Override
        public Fragment getItem(int position) {
            // Position indexes pageClasses, so page 0 is the country ranking and page 1 the
            // friends ranking; the tab order below must match.
            return Fragment.instantiate(contextRef.get(), pageClasses[position].getName());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment instanceof CountryRankingFragment) {
                ((CountryRankingFragment)fragment).setDate(year, month, day);
            } else if (fragment instanceof FriendRankingFragment) {
                ((FriendRankingFragment)fragment).setDate(year, month, day);
            }

            fragments[position] = fragment;
            return fragment;
        }

        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    private void setupViewPagerAndTabs() {
        // Must run before the adapter is set so that instantiateItem passes today's date rather
        // than the default zeros; it also writes dateText, so bindViews must already have run.
        resetToToday();

        pagerAdapter = new RankPageAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        String countryName = getResources().getString(R.string.tab_unknown);
        final String code = CountryFlagHelper.getCurrentRegionCode();
        int countryFlagRes = 0;
        // With a known region code, the localized name and flag are used and also written into the
        // countryName and countryFlag views when the layout has them. Without one, the tab_unknown
        // text and the default flag are kept.
        if (!TextUtils.isEmpty(code)) {
            countryName = CountryFlagHelper.getCountryNameOrDefault(code, countryName, Locale.getDefault());
            countryFlagRes = CountryFlagHelper.getFlagResId(bbase.getApplication(), code);

            TextView countryNameTv = (TextView) rootView.findViewById(R.id.countryName);
            if (countryNameTv != null) {
                countryNameTv.setText(countryName);
            }

            ImageView countryFlagTv = (ImageView) rootView.findViewById(R.id.countryFlag);
            if (countryFlagTv != null) {
                countryFlagTv.setImageResource(countryFlagRes);
            }
        } else {
            countryFlagRes = R.mipmap.default_c;
        }

        // Tab positions are passed straight to setCurrentItem, so this order has to match
        // pageClasses.
        tabEntities.add(new TabEntity(countryName, countryFlagRes, countryFlagRes));
        tabEntities.add(new TabEntity(getResources().getString(R.string.tab_friends)));

        tabLayout.setTabData(tabEntities);
    }

    private void onDateLayoutClick(View view) {
        onChangeDateClick();
    }

    private void setupListeners() {
        changeDateLayout.setOnClickListener(view -> {
            onDateLayoutClick(view);
        });

        // Tabs and pager are kept in sync both ways: selecting a tab moves the pager, and a page
        // change updates the tab and records a usage event.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    bbase.getUsage().recordEventValue("Rank_Country_Tab_Click", UsageConstant.getDefaultValue());
                else if (position == 1)
                    bbase.getUsage().recordEventValue("Rank_Friend_Tab_Click", UsageConstant.getDefaultValue());
                tabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Public entry point that records the click before opening the picker.
     */
    public void onChangeDateClick() {
        bbase.getUsage().recordEventValue("Ranking_Change_Date_Click", UsageConstant.getDefaultValue());
        showDatePickerDialog();
    }

    private void resetToToday() {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // month is Calendar's zero-based value (January is 0), the same convention
        // DatePickerDialog uses, and is passed to formatMonthDay unchanged.
        dateText.setText(StringUtil.formatMonthDay(month, day));
    }

    /**
     * Pushes the shared date into both recorded pages and reloads them: the country page through
     * refreshData and the friends page through requestRankings. The casts require slot 0 to hold
     * CountryRankingFragment and slot 1 FriendRankingFragment.
     */
    private void refreshChildRankings() {
        if (pagerAdapter.getFragments() == null) {
            return;
        }

        if (pagerAdapter.getFragments().length > 0) {
            CountryRankingFragment fragment = (CountryRankingFragment) pagerAdapter.getFragments()[0];
            fragment.setDate(year, month, day);
            fragment.refreshData();
        }

        if (pagerAdapter.getFragments().length > 1) {
            FriendRankingFragment fragment = (FriendRankingFragment) pagerAdapter.getFragments()[1];
            fragment.setDate(year, month, day);
            fragment.requestRankings();
        }
    }

    private void showDatePickerDialog() {
        // The picker opens at the currently selected date; the picked values, month still
        // zero-based, replace the shared date, update the label and reload both pages.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                RankFragment.this.year = year;
                RankFragment.this.month = month;
                RankFragment.this.day = dayOfMonth;
                dateText.setText(StringUtil.formatMonthDay(RankFragment.this.month, RankFragment.this.day));

                refreshChildRankings();
            }
        }, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        Calendar calendar = Calendar.getInstance();
        // A lower bound is set only when a logged-in user with detail info is cached; otherwise
        // the picker has no minimum.
        LoginUserInfo loginUserInfo = LoginUserCache.getInstance().getCurrentUser();
        if (loginUserInfo != null) {
            DetailUserInfo detailUserInfo = loginUserInfo.getUserInfo();
            if (detailUserInfo != null) {
                // createTime is in seconds and the picker expects milliseconds; for example,
                // 1,600,000,000 becomes 1,600,000,000,000. Multiplying by 1000L keeps the product
                // in long arithmetic.
                datePicker.setMinDate(detailUserInfo.getCreateTime() * 1000L);// 设置最小日期
            }
        }
        // The current moment is the upper bound, so future days cannot be picked.
        datePicker.setMaxDate(calendar.getTime().getTime());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewPager != null) {
            // The pager survives view recreation because rootView is cached, so the adapter is
            // detached here when the fragment itself is destroyed.
            viewPager.setAdapter(null);
            pagerAdapter = null;
        }
    }

    /**
     * Uses the child FragmentManager's list position as the page index, with tab 0 when tabLayout
     * is absent. If the list is shorter than that index, fragment stays null and neither branch
     * runs.
     */
    public void refreshCurrentTab() {
        int current = tabLayout != null ? tabLayout.getCurrentTab() : 0;
        Fragment fragment = null;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.size() > current) {
            fragment = fragments.get(current);
        }
        if (fragment instanceof CountryRankingFragment) {
            ((CountryRankingFragment)fragment).refreshData();
        }
        if (fragment instanceof FriendRankingFragment){
            ((FriendRankingFragment)fragment).requestRankings();
        }
    }

    private void updateLoginState() {
        // Tabs are hidden only when the user is logged out and the remote config has Facebook
        // login off; paging is then locked to the country page.
        if (!STLoginManager.getInstance().isLoggedIn() &&
            !RemoteConfigHelper.INSTANCE.isFbLoginEnabled()){
            tabLayout.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
            viewPager.setCurrentItem(0);
            if (noFbLayout != null)
                noFbLayout.setVisibility(View.VISIBLE);
        } else {
            // Restores the tabs and swiping but leaves the pager on whichever page it is showing.
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(true);
            if (noFbLayout != null)
                noFbLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
         // Only LOGIN_STATE_CHANGED is acted on; other events are ignored. Delivery on the main
         // thread is needed because updateLoginState changes view visibility.
         switch (event) {
             case LOGIN_STATE_CHANGED:
                 updateLoginState();
                 break;

        }
    }
}
