/*
 * Builds today's report data, hands it to DailyReportView and turns the view's three callbacks
 * into actions: closing is forwarded to the host's listener, going to the tracker opens
 * MainActivity and finishes the current activity, and claiming coins bumps a stored counter and
 * opens the task center. A native ad is preloaded in onCreate, and onDestroy releases the view so
 * it drops its listener.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.fragment.BaseFragment;
import step.tracker.pedometer.stepcounter.reform.dailyreport.cache.DailyPopupRewardCache;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportBean;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportNativeAdsHelper;

public class DailyReportPopFragment extends BaseFragment {

    private DailyReportBean reportBean;
    private DailyReportHelper reportHelper;
    /**
     * Set by the host; after clearListener, close clicks reach no one.
     */
    private DailyReportPopLisenner listener;
    private DailyReportView reportView;

    public void setListener(DailyReportPopLisenner listener) {
        this.listener = listener;
    }

    public void clearListener(){
        this.listener = null;
    }

    public static DailyReportPopFragment newInstance(){
        return new DailyReportPopFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DailyReportNativeAdsHelper.preloadReceiveCoinNativeAd();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_report_pop, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

    }

    private void initViews(View view){
        // The helper is reused if the view is rebuilt while the fragment lives.
        if(reportHelper == null){
            reportHelper = new DailyReportHelper();
        }

        reportBean = reportHelper.createDailyReportBean();
        // Falls back to an empty bean so the view always receives data and logs a page view for
        // it.
        if(reportBean == null){
            reportBean = new DailyReportBean();
        }

        reportView = (DailyReportView)view.findViewById(R.id.view_daily_report);
        reportView.setListener(new DailyReportView.DailyReportPopLisenner() {
            @Override
            public void onClose() {
                if(listener != null){
                    listener.onClose();
                }
            }

            @Override
            public void onGoStepTracker() {
                returnToMain(false, 0);
            }

            @Override
            public void onGetCoins() {
                // The stored count is clamped to at least 0, incremented and written back before
                // navigating, e.g. -1 becomes 1 and 2 becomes 3; DailyReportView hides the coins
                // button once the stored count reaches 4.
                int rewardTimes = DailyPopupRewardCache.getRewardTimes();
                if (rewardTimes < 0) {
                    rewardTimes = 0;
                }
                rewardTimes = rewardTimes + 1;

                DailyPopupRewardCache.setRewardTimes(rewardTimes);

                STNavigator.startTaskCenterFromDailyReport("deskreport", true, rewardTimes);
            }
        });
        reportView.setReportData(reportBean);

        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_bottom_in);
        reportView.startAnimation(an);
    }

    /**
     * Marks the intent as coming from the daily report; in this file it is only called with false,
     * so the coin count extra is never added. finish() closes the hosting activity after
     * MainActivity is started.
     */
    private void returnToMain(boolean isOpenCoinRewards, int rewardTimes){
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("DAILY_REPORT", true);
        intent.putExtra("DAILY_REPORT_GET_COINS", isOpenCoinRewards);
        if (isOpenCoinRewards) {
            intent.putExtra("DAILY_REPORT_GET_COINS_COUNT", rewardTimes);
        }
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(reportView != null){
            reportView.release();
        }
    }

    /**
     * Only close is exposed to the host; the other view callbacks are handled inside this
     * fragment.
     */
    public interface DailyReportPopLisenner{
        void onClose();
    }
}
