/*
 * Compound view that inflates a three-field layout and shows a count of seconds as zero-padded
 * hours, minutes and seconds within a single day.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public class HhMmSsCounterView extends LinearLayout {

    private Context context;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    public HhMmSsCounterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HhMmSsCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HhMmSsCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the three TextViews are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hh_mm_ss_counter_view, this);
        hourView = view.findViewById(R.id.tv_time_counter_hour);
        minuteView = view.findViewById(R.id.tv_time_counter_minute);
        secondView = view.findViewById(R.id.tv_time_counter_second);
    }

    public void setDate(long pastSeconds) {

        // Whole days are dropped first, so for non-negative input hours stay from 0 to 23. For
        // example, 90061 becomes 3661, giving hh 1, a remainder of 61, mm 1 and ss 1, shown as 01,
        // 01, 01.
        long todayPastSeconds = pastSeconds % 86400;
        long hh = todayPastSeconds / 3600;
        long lastSeconds = todayPastSeconds % 3600;
        long mm = lastSeconds / 60;
        long ss = lastSeconds % 60;

        setHour((int) hh);
        setMinute((int) mm);
        setSecond((int) ss);


    }

    private void setHour(int hour) {
        // Values below 10 get a leading zero, so 7 shows as 07 and 12 stays 12.
        hourView.setText(hour < 10 ? "0" + hour : hour + "");
    }

    private void setMinute(int minute) {
        minuteView.setText(minute < 10 ? "0" + minute : minute + "");
    }

    private void setSecond(int second) {
        secondView.setText(second < 10 ? "0" + second : second + "");
    }


}
