/*
 * Shows the user's daily step records in a paged list, newest first, fetched one month at a time
 * going back from today. requestRefresh loads the latest month and resets the shared calendar
 * cursor. Each requestLoadMore reads that cursor and moves it back one more month, so a refresh
 * must have run first. Records with rank zero or below are dropped before they reach the list. A
 * header row above the list shows the year of the top visible record and the distance unit. When
 * ads are allowed, an exit interstitial is requested on create and shown on finish.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter;
import step.tracker.pedometer.stepcounter.adapter.RankingStepHistoryAdapter;
import step.tracker.pedometer.stepcounter.bbase.ads.AdsHelper;
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.STItemClickListener;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.IRecordHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;

public class RankingStepHistoryActivity extends step.tracker.pedometer.stepcounter.activity.BaseListActivity<StepsRecordBean> {
    /**
     * Formats the yyyyMMdd day names used as request bounds, and parses the date name carried by
     * each record.
     */
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat yearFormat;
    private IRecordHttpDao recordDao;
    private RankingStepHistoryAdapter historyAdapter;
    private String currentDateName;
    /**
     * Paging cursor that holds the start day of the last loaded window; a refresh replaces it.
     */
    private Calendar calendar;
    private TextView yearText;
    private TextView unitText;
    /**
     * onCreate shows kilometres when this is 30001 and miles for any other stored value.
     */
    private int distanceUnit = 30001;
    private View headerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        yearFormat = new SimpleDateFormat("yyyy");
        recordDao = STHttpDaoFactory.getRecordHttpDao();
        // The header reuses the list item layout and stays hidden until a refresh returns at least
        // one record.
        headerView = getLayoutInflater().inflate(R.layout.ranking_step_history_item, null);
        headerView.setVisibility(View.GONE);
        yearText = headerView.findViewById(R.id.date);
        unitText = headerView.findViewById(R.id.step_unit_name);
        // Starts as the current year; the scroll listener and the refresh callback later set it
        // from record dates.
        yearText.setText(yearFormat.format(Calendar.getInstance().getTime()));

        distanceUnit = SharePreUtils.getInstance().getInt("distance_unit", 30001);
        if (distanceUnit == 30001) {
            unitText.setText(R.string.unit_km);
        } else {
            unitText.setText(R.string.unit_mile);
        }

        LinearLayout rootView = findViewById(R.id.ll_base_list_root);
        // Index 1 puts the header second among the root layout's children, just after the first
        // one.
        rootView.addView(headerView, 1);

        // Adds the year-tracking scroll listener, but only when the list uses a
        // LinearLayoutManager.
        showFirstPageError();
        // Preloads the exit ad now so that finish can show it.
        showNextPageError();

        bbase.getUsage().recordEventValue("History_Report_PV", UsageConstant.getDefaultValue());
    }


    private void showFirstPageError() {
        RecyclerView recyclerView = findViewById(R.id.pull_recyclerView);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // keep the year label in sync with the first visible record
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (historyAdapter != null && historyAdapter.getRecords() != null) {
                        // The adapter position is shifted down by one before indexing the records,
                        // so position 1 maps to record 0. Position 0 gives -1, which the range
                        // check below skips.
                        int index = manager.findFirstVisibleItemPosition() - 1;
                        if (index >= historyAdapter.getRecords().size() || index < 0) {
                            return;
                        }
                        try {
                            String dateName = historyAdapter.getRecords().get(index).getDateName();

                            // Skips the parse while the top record's date is unchanged, which is
                            // the usual case during a scroll.
                            if (currentDateName != null && currentDateName.equals(dateName))
                                return;

                            // currentDateName is set before parsing, so a date that fails to parse
                            // is not retried on later scrolls.
                            currentDateName = dateName;

                            if (dateName != null) {
                                Date date = dayFormat.parse(dateName);

                                yearText.setText(yearFormat.format(date));
                            }
                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected BaseListRecyclerAdapter<StepsRecordBean> createAdapter() {
        // The adapter is built once and reused on later calls, so the click listener stays
        // attached.
        if (historyAdapter == null) {
            historyAdapter = new RankingStepHistoryAdapter(this);
            historyAdapter.setOnItemClickListener(new STItemClickListener<StepsRecordBean>() {
                @Override
                public void onItemClick(final StepsRecordBean bean, final int position) {
                    bbase.getUsage().recordEventValue("History_Report_Item_Click", UsageConstant.getDefaultValue());
                    STNavigator.startDailyReport(RankingStepHistoryActivity.this, bean);
                }
            });
        }
        return historyAdapter;
    }

    private void showNextPageError() {
        // Nothing is preloaded when ads are off; finish checks the same condition before showing.
        if (!AdvertiseHelper.Companion.shouldShowAds()) {
            return;
        }
        AdsHelper.getIns().getRankingExitAds().checkAndRequestAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsHelper.destroyAds(FnMaterial.steps_level_exit_interstitial.getPosition(), 1);
    }

    /**
     * Removes in place every record whose rank is zero or negative and returns the same list; null
     * is returned unchanged. For ranks [3, 0, 5], the list becomes [3, 5].
     */
    private List<StepsRecordBean> filterEmptyRecords(List<StepsRecordBean> records) {
        if (records == null) return records;

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // throws ConcurrentModificationException.
        Iterator<StepsRecordBean> iterator = records.iterator();
        while (iterator.hasNext()) {
            StepsRecordBean record = iterator.next();
            if (record.getRank() <= 0) {
                iterator.remove();
            }
        }
        return records;
    }

    @Override
    protected void requestRefresh() {
        // A fresh calendar resets paging to today, so pages loaded before the refresh are not
        // continued.
        calendar = Calendar.getInstance();

        final String endDay = dayFormat.format(calendar.getTime());
        // The window runs from one month back up to today. The calendar is left at that start day,
        // which requestLoadMore uses as its next end day.
        calendar.add(Calendar.MONTH, -1);
        final String startDay = dayFormat.format(calendar.getTime());
        recordDao.getStepsRecordAsync(startDay, endDay, new PageLoadCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(final List<StepsRecordBean> result, final int nextPage, final int totalPageCount) {
                // The activity may be closing by the time the response arrives; updating its views
                // is skipped then.
                if (isFinishing()) {
                    return;
                }

                if (result != null && result.size() > 0) {
                    try {
                        // The year comes from index 0 of the list as delivered, before the
                        // reversal below.
                        Date date = dayFormat.parse(result.get(0).getDateName());

                        yearText.setText(yearFormat.format(date));
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (result != null && !result.isEmpty()) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                // The reverse puts records newest first. A null result skips it and is passed on
                // after the header is hidden.
                if (result != null) {
                    Collections.reverse(result);
                }
                setData(filterEmptyRecords(result));
            }

            @Override
            public void onFailed(final HttpFailedException error) {
                showToast(R.string.common_loading_failed_check_network_try_later);
                if (isFinishing()) {
                    return;
                }
                // true marks a first-page failure; requestLoadMore passes false instead.
                onLoadError(true);
            }
        });

    }

    @Override
    protected void requestLoadMore() {
        // Continues from where the previous load stopped: the last start day becomes this end day,
        // and the calendar moves one more month back. After a refresh covering one month back to
        // today, the first load more covers two months back to one month back.
        final String endDay = dayFormat.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        final String startDay = dayFormat.format(calendar.getTime());

        recordDao.getStepsRecordAsync(startDay, endDay, new PageLoadCallback<StepsRecordBean>() {
            @Override
            public void onPageLoaded(final List<StepsRecordBean> result, final int nextPage, final int totalPageCount) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    Collections.reverse(result);
                }
                // Unlike a refresh, a load more leaves the header visibility and the year label as
                // they are.
                appendData(filterEmptyRecords(result));
            }

            @Override
            public void onFailed(final HttpFailedException error) {
                // The toast comes before the finishing check, so it still appears while the
                // activity is closing.
                showToast(R.string.common_loading_failed_check_network_try_later);
                if (isFinishing()) {
                    return;
                }
                onLoadError(false);
            }
        });

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.history_toolbar_title);
    }

    @Override
    protected void onBackClicked() {
        finish();
    }

    @Override
    public void finish() {
        // onBackClicked also ends up here, so back navigation offers the exit ad after finishing
        // whenever ads are allowed.
        super.finish();
        if (!AdvertiseHelper.Companion.shouldShowAds()) {
            return;
        }
        AdsHelper.getIns().getRankingExitAds().checkAndShowAds();
    }
}
