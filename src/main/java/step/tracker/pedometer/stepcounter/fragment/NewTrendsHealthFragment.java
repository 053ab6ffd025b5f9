/*
 * Shows the user's latest BMI, weight, height and target weight, with a line chart of weight
 * history, and sends taps on them to the matching recording screens. onCreateView inflates the
 * layout once and keeps it in rootView, so binding, chart setup, listeners and the first history
 * load run only on first creation; later calls detach the kept view from its old parent and return
 * it. updateViews reads the latest BMI record on the calling thread and fills the text views,
 * while loadHistory queries history on a new thread and posts the blank state or the chart back
 * through MainHandler. The attached and viewCreated flags gate those posted callbacks and the
 * event-bus refresh. latestRecord, set by updateViews, decides which screen each tap opens.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.http.MainHandler;
import step.tracker.pedometer.stepcounter.stature.RecordHeightActivity;
import step.tracker.pedometer.stepcounter.stature.RecordStatureActivity;
import step.tracker.pedometer.stepcounter.stature.RecordTargetWeightActivity;
import step.tracker.pedometer.stepcounter.stature.RecordWeightActivity;
import step.tracker.pedometer.stepcounter.utils.CUtils;
import step.tracker.pedometer.stepcounter.widget.dialog.NewBmiDescDialog;
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;

public class NewTrendsHealthFragment extends BBaseFragment implements OnChartValueSelectedListener {
    private LineChart chart;
    private TextView bmiValue;
    private TextView weightValue; // weight display
    private TextView heightValue;

    private TextView weightUnit;
    private TextView heightUnit;

    private TextView targetWeight;
    private TextView targetWeightUnit;

    // interactive icon
    private ImageView setHeightIcon;
    private ImageView setTargetHeightIcon;

    private TextView nextButton;
    private ImageView bmiInfoIcon;

    private View notAvailableLayout;

    private View rootView;

    /**
     * attached follows onAttach/onDetach and viewCreated follows onViewCreated/onDestroyView;
     * posted chart work and bus events touch views only while both are true.
     */
    private boolean attached = false;
    private boolean viewCreated = false;

    /**
     * Stays null until updateViews runs, or when no record exists; the click handlers read it to
     * decide whether a tap does anything and which screen to open.
     */
    private SMBMI latestRecord = null;

    public static NewTrendsHealthFragment newInstance() {
        return new NewTrendsHealthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives onDestroyView, so setup, the first history load and the page-view
        // event happen once per fragment instance rather than once per view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trends_health_new, container, false);
            bindViews();
            setupChart();
            setupListeners();
            loadHistory();

            bbase.getUsage().recordEvent("Trends_Health_Page_PV");
        }

        // A view can belong to only one parent, so the kept view is taken off its previous
        // container before it is returned; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * This can be called before the view exists, so refreshing is gated on viewCreated; the first
     * load instead comes from onCreateView and onViewCreated.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (viewCreated) {
                HiUsageHelper.recordTrendsPv("weight");
                updateViews();
                loadHistory();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            updateViews();
        }
        // Registration is paired with the unregister in onDestroyView, so the fragment receives
        // bus events only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that any showChart or showBlankState still queued on the main thread
        // returns without touching views.
        viewCreated = false;

        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    private void bindViews() {
        bmiValue = (TextView) rootView.findViewById(R.id.tv_bmi);
        bmiInfoIcon = (ImageView) rootView.findViewById(R.id.bmiInfo);

        weightValue = (TextView) rootView.findViewById(R.id.tv_weight);
        heightValue = (TextView) rootView.findViewById(R.id.tv_height);

        heightValue = (TextView) rootView.findViewById(R.id.tv_height);

        weightUnit = (TextView) rootView.findViewById(R.id.tv_weight_unit);
        heightUnit = (TextView) rootView.findViewById(R.id.tv_height_unit);

        targetWeight = (TextView) rootView.findViewById(R.id.tv_target_weight);

        setHeightIcon = (ImageView) rootView.findViewById(R.id.iv_set_height_ic);
        setTargetHeightIcon = (ImageView) rootView.findViewById(R.id.iv_set_target_height_ic);

        targetWeightUnit = (TextView) rootView.findViewById(R.id.tv_target_weight_unit);

        nextButton = (TextView) rootView.findViewById(R.id.btnNext);
        chart = (LineChart) rootView.findViewById(R.id.bmiChart);
        notAvailableLayout = rootView.findViewById(R.id.not_available_layout);
    }

    /**
     * Scaling by gesture is off while dragging is on; showChart sets the minimum scale, so the
     * user scrolls sideways through history instead of zooming.
     */
    private void setupChart() {
        chart.setOnChartValueSelectedListener(this);
        chart.setDescription("");
        chart.setNoDataTextDescription("You need to provide data for the chart.");
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(bbase.getApplication().getResources().getColor(R.color.track_background));
        Legend l = chart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.parseColor("#ffffff"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#77f1e0"));
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisLineColor(Color.TRANSPARENT);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
    }

    /**
     * The value, its unit and its icon share one handler, so each group acts as a single tap
     * target.
     */
    private void setupListeners() {
        bmiInfoIcon.setOnClickListener(v -> onBmiInfoClick(bmiInfoIcon));
        bmiValue.setOnClickListener(v -> onBmiInfoClick(bmiValue));

        heightValue.setOnClickListener(v -> onHeightClick(heightValue));
        heightUnit.setOnClickListener(v -> onHeightClick(heightUnit));

        setHeightIcon.setOnClickListener(v -> onHeightClick(setHeightIcon));

        setTargetHeightIcon.setOnClickListener(v -> onTargetWeightClick(setTargetHeightIcon));
        targetWeightUnit.setOnClickListener(v -> onTargetWeightClick(targetWeightUnit));
        targetWeight.setOnClickListener(v -> onTargetWeightClick(targetWeight));

        nextButton.setOnClickListener(v -> onNextClick(nextButton));

        notAvailableLayout.setOnClickListener(v -> onBlankStateClick(notAvailableLayout));
    }

    private void onBmiInfoClick(View v) {
        // With no record the dialog is given a BMI of 0.
        float bmi = latestRecord == null ? 0 : latestRecord.getBmi();

        new NewBmiDescDialog(getActivity(), bmi).show();
    }

    private void onHeightClick(View v) {
        // Editing height needs an existing record, so taps are ignored until one exists; the
        // height icon is also hidden in that case.
        if (latestRecord == null) return;

        RecordHeightActivity.Companion.start(getContext());
        HiUsageRecorder.record("set_height_click");
    }

    private void onTargetWeightClick(View v) {
        // Same rule as height: a target weight can only be set once a record exists.
        if (latestRecord == null) return;

        HiUsageRecorder.record("set_target_weight_click");
        RecordTargetWeightActivity.Companion.launch(this.getContext());
    }

    private void onNextClick(View v) {
        bbase.getUsage().recordEvent("Trends_Health_WeightSet_Click");
        openWeightRecord();
    }

    private void onBlankStateClick(View v) {
        bbase.getUsage().recordEvent("Trends_Health_BlankState_Click");
        openWeightRecord();
    }

    /**
     * With no record the full stature entry opens; otherwise only a new weight is recorded.
     */
    private void openWeightRecord() {
        if (latestRecord == null) {
            RecordStatureActivity.Companion.start(this.getContext());
        } else {
            RecordWeightActivity.Companion.launch(this.getContext());
        }
    }

    private void updateViews() {
        // Runs the database query on the calling thread, which is the main thread when reached
        // from lifecycle or bus callbacks.
        latestRecord = STDbUtils.queryLatestBmi();

        // The stature screen is opened automatically only once; the saved flag stops later visits
        // without a record from opening it again.
        if (null == latestRecord && !STSettings.getInstance().getBoolean("init_weight_dg_has_shown", false)) {
            RecordStatureActivity.Companion.start(this.getContext());
            STSettings.getInstance().saveBoolean("init_weight_dg_has_shown", true);
        }

        // Only units and icons are hidden here; text values keep whatever they showed before.
        if (null == latestRecord) {
            // hide units and icons
            heightUnit.setVisibility(View.GONE);
            setHeightIcon.setVisibility(View.GONE);

            weightUnit.setVisibility(View.GONE);
            setTargetHeightIcon.setVisibility(View.GONE);

            return;
        }

        heightUnit.setVisibility(View.VISIBLE);
        setHeightIcon.setVisibility(View.VISIBLE);

        weightUnit.setVisibility(View.VISIBLE);
        setTargetHeightIcon.setVisibility(View.VISIBLE);

        // This is always in kg
        float target = latestRecord.getTargetWeightInKg();

        bmiValue.setText(String.valueOf(latestRecord.getBmi()));
        // Initialize weight
        if (latestRecord.isWeightMetric()) {
            weightValue.setText(String.format(Locale.US, "%.1f", latestRecord.getWeightInKg()));
            String unit = getString(R.string.guide_kg);
            weightUnit.setText(unit);
            targetWeightUnit.setText(unit);

            // A target of -1 means none is set; the target text is then left unchanged and its
            // unit is hidden further down.
            if (target != -1) {
                targetWeight.setText(String.format(Locale.US, "%.1f", target));
            }
        } else {
            // Imperial weight is shown in whole pounds, metric weight to one decimal.
            weightValue.setText(String.format(Locale.US, "%.0f", latestRecord.getWeightInPound()));
            String unit = getString(R.string.guide_lb);
            weightUnit.setText(unit);
            targetWeightUnit.setText(unit);

            if (target != -1) {
                // The stored target is in kilograms, so it is converted before being shown rounded
                // to whole pounds.
                targetWeight.setText(String.format(Locale.US, "%.0f", CUtils.kgToLb(target)));
            }
        }

        if (target == -1) { // if target is not updated, hide the unit
            targetWeightUnit.setVisibility(View.GONE);
        } else {
            targetWeightUnit.setVisibility(View.VISIBLE);
        }

        // Initialize height
        if (latestRecord.isHeightMetric()) {
            heightValue.setText(String.format(Locale.US, "%.0f", latestRecord.getHeightInCm()));
            heightUnit.setText(getString(R.string.guide_cm));
        } else {
            // Shows feet and inches, each followed by an apostrophe; the inch part is padded to
            // two characters, so 5 and 9 give "5' 9'" and 5 and 11 give "5'11'".
            heightValue.setText(
                    String.format(Locale.US, "%1.0f\'%2.0f\'",
                            latestRecord.getHeightFootPart(), latestRecord.getHeightInchPart()));
            heightUnit.setText(getString(R.string.guide_ft));
        }

        nextButton.setText(R.string.record_weight);
    }

    /**
     * load history data
     */
    private void loadHistory() {
        // Each call starts its own thread, and each thread posts its own result to the main
        // thread.
        new Thread(this::queryHistory).start();
    }

    private void queryHistory() {
        List<HistoryStatureInfo> list = STDbUtils.queryHistoryFilled();

        // A null or empty list shows the blank state; the usage event is recorded on the
        // background thread.
        if (list == null || list.size() <= 0) {

            bbase.getUsage().recordEvent("Trends_Health_BlankState_Show");

            MainHandler.getInstance().post(this::showBlankState);
        } else {

            // The size is taken here and passed to the posted work together with the list.
            final int SIZE = list.size();
            MainHandler.getInstance().post(() -> showChart(list, SIZE));
        }
    }

    private void showBlankState() {
        if (!viewCreated || !attached) return;

        notAvailableLayout.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    private void showChart(List<HistoryStatureInfo> list, final int SIZE) {
        if (!viewCreated || !attached) return;

        notAvailableLayout.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);

        // scale the chart based on the weight
        float minWeight = Integer.MAX_VALUE;
        float maxWeight = Integer.MIN_VALUE;

        for (HistoryStatureInfo bmiInfo : list) {
            float w = bmiInfo.getWeight();
            if (w < minWeight && w != 0) minWeight = w;
            if (w > maxWeight) maxWeight = w;
        }


        // Makes roughly six entries visible across the chart: with 18 entries the minimum
        // horizontal scale is 3, showing a third of the range at a time.
        chart.setScaleMinima(SIZE / 6f, 1);
        chart.getAxisLeft().setAxisMaxValue(((int) (maxWeight / 10) + 1) * 10);
        chart.getAxisLeft().setAxisMinValue(((int) (minWeight / 10)) * 10);

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < SIZE; i++) {
            // only get the Month-Day
            String time = list.get(i).getCurrentDay().substring(5);
            xVals.add(time);
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            HistoryStatureInfo info = list.get(i);

            // Entries with zero BMI are skipped but later ones keep their index i, so every point
            // stays under its own date label and the line joins across the gap.
            if (info.getBmi() != 0) {
                yVals.add(new Entry(info.getWeight(), i));
            }
        }

        final int LINE_COLOR = getResources().getColor(R.color.blue);

        LineDataSet set = new LineDataSet(yVals, "Weight Set");

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(LINE_COLOR);
        set.setCircleColor(LINE_COLOR);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setFillAlpha(65);
        set.setFillColor(LINE_COLOR);
        // The transparent highlight color here and value text color below hide the selection lines
        // and the per-point labels.
        set.setHighLightColor(Color.TRANSPARENT);
        set.setDrawCircleHole(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTextSize(9f);

        // set data
        chart.setData(data);
        // Scrolls the visible window to the last entry, the most recent day.
        chart.moveViewToX(SIZE - 1);
        chart.invalidate();
        chart.notifyDataSetChanged();
    }

    /**
     * Selection callbacks are required by the listener interface and do nothing.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onDestroy() {
        // The chart listener and these click lambdas hold a reference to this fragment, and
        // rootView outlives each view cycle, so they are dropped when the fragment is destroyed.
        super.onDestroy();

        if (chart != null) {
            chart.setOnChartValueSelectedListener(null);
        }

        if (bmiInfoIcon != null) bmiInfoIcon.setOnClickListener(null);
        if (nextButton != null) nextButton.setOnClickListener(null);
        if (notAvailableLayout != null) notAvailableLayout.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Runs on the main thread; both events re-read the latest record and reload history, but only
     * while attached with a view, and every other message value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent message) {
        switch (message) {
            case STATURE_RECORD_CHANGE:
            case DATA_SYNCHRONIZED_FINISH:
                if (attached && viewCreated) {
                    updateViews();
                    loadHistory();
                }
                break;
        }
    }
}
