/*
 * Shows a randomly chosen goodbye line from a string array, then finishes the host activity once
 * the timer has ticked three times while the fragment was visible. setContext optionally supplies
 * the context used for inflation and resources, with the activity as fallback. onResume and onStop
 * flip isResumed so ticks arriving while stopped are ignored, and onDestroy stops the timer.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;
import com.daltedex.coolocationlib.service.cache.HMCustomTimer;

public class DailyReportExitFragment extends Fragment {

    public static DailyReportExitFragment newInstance(){
        return new DailyReportExitFragment();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(resolveContext())
                .inflate(R.layout.fragment_daily_report_exit, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

    }

    private TextView goodbyeText;
    private void setupViews(View view){
        goodbyeText = (TextView)view.findViewById(R.id.tv_daily_exit_word);

        String[] words = resolveContext().getResources().getStringArray(R.array.app_exit_goodbye_word);

        // Math.random() lies in [0,1), so scaling by the length, adding 1, truncating and
        // subtracting 1 gives an index from 0 to length-1; with 3 words, 0.7 gives 3.1, then 3,
        // then index 2.
        double nextInt = Math.random();
        nextInt = nextInt * words.length + 1;

        int wordIndex = (int) nextInt - 1;

        // With an empty array the index computes to 0, which fails this check, so the text keeps
        // its layout default.
        if(wordIndex >= 0 && wordIndex < words.length){
            goodbyeText.setText(words[wordIndex]);
        }

        startTask();
    }

    private HMCustomTimer timer;
    private int tapCount = 0;
    /**
     * Starts true so ticks before the first onResume still count.
     */
    private boolean isResumed = true;

    private void startTask() {
        timer = new HMCustomTimer();

        timer.setDelegate(() -> onTick());

        timer.start(0, 1000);
    }

    // Closes the activity after the third tick while the fragment is visible.
    private void onTick() {
        if(!isResumed){
            return;
        }

        // The count is not reset on stop, so after resuming it continues from where it stopped.
        tapCount++;

        if(tapCount >= 3){
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping here keeps later ticks from finishing an activity after this fragment is
        // destroyed.
        if (timer != null) {
            timer.stop();

            if (timer.isRunning()) {
                timer.clearDelegate();
            }
        }
    }

    private Context resolveContext() {
        if (context == null) {
            return getActivity();
        } else {
            return context;
        }
    }
}
