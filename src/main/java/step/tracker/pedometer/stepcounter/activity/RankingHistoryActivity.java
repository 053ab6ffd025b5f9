/*
 * Shows the user's past daily step records, fetched a month at a time going backwards.
 * requestRefresh resets the calendar to today and loads the last month; each requestLoadMore loads
 * the month before that from the same calendar, so it depends on a refresh having run first. Each
 * page is reversed, has entries with rank 0 or below removed, and is then set or appended. An exit
 * interstitial is requested on create and shown on finish when ads are allowed, and released in
 * onDestroy.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter;
import step.tracker.pedometer.stepcounter.adapter.RankingHistoryAdapter;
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

public class RankingHistoryActivity extends BaseListActivity<StepsRecordBean> {

  private RankingHistoryAdapter historyAdapter;
  /**
   * yyyyMMdd with Locale.US keeps the date digits the same whatever the device language.
   */
  private SimpleDateFormat dateFormat;

  /**
   * Shared cursor: requestRefresh creates it at the current time, and each request moves it back
   * one month.
   */
  private Calendar calendar;
  private IRecordHttpDao recordDao;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    recordDao = STHttpDaoFactory.getRecordHttpDao();
    requestRankingExitAds();
    bbase.getUsage().recordEventValue("History_Report_PV", UsageConstant.getDefaultValue());
  }

  private void requestRankingExitAds() {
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

  @Override
  protected BaseListRecyclerAdapter<StepsRecordBean> createAdapter() {
    // Built once and reused on later calls, with the click listener attached only that first time.
    if (historyAdapter == null) {
      historyAdapter = new RankingHistoryAdapter(this);

      historyAdapter.setOnItemClickListener(new STItemClickListener<StepsRecordBean>() {
        @Override
        public void onItemClick(StepsRecordBean data, int position) {
          bbase.getUsage().recordEventValue("History_Report_Item_Click", UsageConstant.getDefaultValue());
          STNavigator.startDailyReport(RankingHistoryActivity.this, data);
        }
      });
    }

    return historyAdapter;
  }

  /**
   * 过滤掉排名小于等于0的数据
   */
  private List<StepsRecordBean> filterZeroRank(List<StepsRecordBean> list) {
    // A null list is returned as is.
    if (list == null) {
      return list;
    }

    Iterator<StepsRecordBean> iterator = list.iterator();
    StepsRecordBean bean;
    while (iterator.hasNext()) {
      bean = iterator.next();
      // Removes in place through the iterator, changing the caller's list; ranks 3, 0, 5 become 3,
      // 5.
      if (bean.getRank() <= 0) {
        iterator.remove();
      }
    }

    return list;
  }

  @Override
  protected void requestRefresh() {
    calendar = Calendar.getInstance();
    // toDate is today and fromDate is the same day one month earlier.
    String toDate = dateFormat.format(calendar.getTime());
    calendar.add(Calendar.MONTH, -1);
    String fromDate = dateFormat.format(calendar.getTime());

    recordDao.getStepsRecordAsync(fromDate, toDate, new PageLoadCallback<StepsRecordBean>() {
      @Override
      public void onPageLoaded(List<StepsRecordBean> data, int page, int total_pages) {
        if (isFinishing()) {
          return;
        }
        if (data != null) {
          // Reverses the order the server returned before filtering.
          Collections.reverse(data);
        }
        setData(filterZeroRank(data));
      }

      @Override
      public void onFailed(HttpFailedException exception) {
        showToast(R.string.common_loading_failed_check_network_try_later);
        if (isFinishing()) {
          return;
        }

        // true marks a failed refresh; requestLoadMore passes false.
        onLoadError(true);
      }
    });
  }

  @Override
  protected void requestLoadMore() {
    // toDate is the previous request's fromDate, so the boundary day is included in both windows.
    String toDate = dateFormat.format(calendar.getTime());
    calendar.add(Calendar.MONTH, -1);
    String fromDate = dateFormat.format(calendar.getTime());

    recordDao.getStepsRecordAsync(fromDate, toDate, new PageLoadCallback<StepsRecordBean>() {
      @Override
      public void onPageLoaded(List<StepsRecordBean> data, int page, int total_pages) {
        if (isFinishing()) {
          return;
        }
        if (data != null) {
          Collections.reverse(data);
        }
        // Adds the page after the rows already shown.
        appendData(filterZeroRank(data));
      }

      @Override
      public void onFailed(HttpFailedException exception) {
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

  /**
   * The exit ad is shown after super.finish, and only when shouldShowAds allows it.
   */
  @Override public void finish() {
    super.finish();

    if (!AdvertiseHelper.Companion.shouldShowAds()) {
      return;
    }

    AdsHelper.getIns().getRankingExitAds().checkAndShowAds();
  }
}
