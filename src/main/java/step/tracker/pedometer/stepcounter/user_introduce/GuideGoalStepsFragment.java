/*
 * Guide page where the user picks a daily step goal from five presets or types a custom one. Views
 * are looked up and the saved goal restored before listeners are attached, so restoring checks a
 * radio button without running the selection handler. The radio group handler keeps goalSteps and
 * customGoalSelected in step with the choice and enables the Go button; in custom mode the text
 * watcher enables it only while the field has text. Go saves the goal and a set flag to shared
 * preferences, records the event, resets step data and tells the host activity, which must
 * implement OnGoalSetLis.
 */
package step.tracker.pedometer.stepcounter.user_introduce;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.utils.AppUtils;

public class GuideGoalStepsFragment extends BBaseFragment {
    private static final String PAGE_INDICATOR_ARG = "arg_page_indicator";
    /**
     * Page key passed with every GuideRecorder event from this page.
     */
    private static final GuideRecorder.PageName PAGE_NAME = GuideRecorder.PageName.GOAL;
    private OnGoalSetLis goalListener;

    private View rootView;
    private View goalLayout;
    private EditText stepsEdit;
    private Button goButton;
    private RadioGroup goalGroup;
    private RadioButton stayActiveRadio;
    private RadioButton keepHealthyRadio;
    private RadioButton getOneRadio;
    private RadioButton getTwoRadio;
    private RadioButton getThreeRadio;
    private RadioButton customRadio;

    /**
     * True while the custom option is checked; Go then reads the goal from the edit text instead
     * of using goalSteps.
     */
    boolean customGoalSelected = false;

    /**
     * Current goal in steps; it starts at 2000 and is replaced from preferences in
     * restoreSelection.
     */
    private int goalSteps = 2000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_goal_steps, container, false);
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> onBackClick(view));
        return rootView;
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
    }

    private void initViews() {
        TextView indicatorTxt = rootView.findViewById(R.id.tv_header_title);
        // Requires the argument bundle that newInstance sets; the header shows the page indicator
        // text passed there.
        indicatorTxt.setText(getArguments().getCharSequence(PAGE_INDICATOR_ARG));
        goalLayout = rootView.findViewById(R.id.rl_guide_goal);
        goButton = rootView.findViewById(R.id.btn_next);
        goalGroup = rootView.findViewById(R.id.rg_goal_set);
        stayActiveRadio = rootView.findViewById(R.id.rb_stay_active);
        keepHealthyRadio = rootView.findViewById(R.id.rb_keep_healthy);
        getOneRadio = rootView.findViewById(R.id.rb_get_one);
        getTwoRadio = rootView.findViewById(R.id.rb_get_two);
        getThreeRadio = rootView.findViewById(R.id.rb_get_three);
        customRadio = rootView.findViewById(R.id.rb_custom);
        stepsEdit = rootView.findViewById(R.id.et_goal_steps);
        stepsEdit.clearFocus();
        rootView.findViewById(R.id.tv_skip).setOnClickListener(view -> onSkipClick(view));
        // This replaces the back handler set in onCreateView, so back records an app-back and
        // calls onGoalStepsBack rather than onBackPressed.
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> onAppBackClick(view));
        // Runs before bindListeners, so the radio and text changes made here do not trigger
        // onGoalChecked or the text watcher, and the Go button keeps its layout state.
        restoreSelection();
    }

    private void onSkipClick(View view) {
        GuideRecorder.INSTANCE.recordSkip(PAGE_NAME);
        if (goalListener != null) {
            goalListener.onSkip();
        }
    }

    private void onAppBackClick(View view) {
        GuideRecorder.INSTANCE.recordAppBack(PAGE_NAME);
        if (goalListener != null) {
            goalListener.onGoalStepsBack();
        }
    }

    private void bindListeners() {
        goalLayout.setOnClickListener(view -> onGoalLayoutClick(view));
        // Focusing the field checks the custom radio, which runs onGoalChecked in custom mode.
        stepsEdit.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChange(view, hasFocus));
        goalGroup.setOnCheckedChangeListener((group, checkedId) -> onGoalChecked(group, checkedId));
        stepsEdit.addTextChangedListener(new MyTextWatcher());
        goButton.setOnClickListener(view -> onGoButtonClick(view));
        rootView.findViewById(R.id.goal_1Tv).setOnClickListener(view -> selectStayActive(view));
        rootView.findViewById(R.id.goal_2Tv).setOnClickListener(view -> selectKeepHealthy(view));
        rootView.findViewById(R.id.goal_3Tv).setOnClickListener(view -> selectGetOne(view));
        rootView.findViewById(R.id.goal_4Tv).setOnClickListener(view -> selectGetTwo(view));
        rootView.findViewById(R.id.goal_5Tv).setOnClickListener(view -> selectGetThree(view));
        rootView.findViewById(R.id.goal_CustomTv).setOnClickListener(view -> selectCustom(view));
    }

    private void onGoalLayoutClick(View view) {
        hideKeyboard();
    }

    private void onEditFocusChange(View view, boolean hasFocus) {
        // Only gaining focus matters; losing focus leaves the selection as it is.
        if (hasFocus) {
            goalGroup.check(customRadio.getId());
        }
    }

    private void onGoalChecked(RadioGroup group, int checkedId) {
        goButton.setEnabled(true);
        // Cleared on every change and set again only in the custom branch below.
        customGoalSelected = false;
        if (checkedId == stayActiveRadio.getId()) {
            goalSteps = 2000;
        } else if (checkedId == keepHealthyRadio.getId()) {
            goalSteps = 5000;
        } else if (checkedId == getOneRadio.getId()) {
            goalSteps = 10000;
        } else if (checkedId == getTwoRadio.getId()) {
            goalSteps = 15000;
        } else if (checkedId == getThreeRadio.getId()) {
            goalSteps = 20000;
        }

        // Choosing custom leaves goalSteps at its previous value, because the real number is read
        // from the field on Go. An empty field disables Go until text is typed.
        if (checkedId == customRadio.getId()) {
            customGoalSelected = true;
            if (TextUtils.isEmpty(stepsEdit.getText().toString().trim())) {
                goButton.setEnabled(false);
            }
            // Moves the cursor to the end of the existing text and opens the keyboard for editing.
            stepsEdit.requestFocus();
            stepsEdit.setSelection(stepsEdit.length());
            AppUtils.showKeyboard(stepsEdit, getContext());
        } else {
            hideKeyboard();
        }
    }

    private void onGoButtonClick(View view) {
        // In custom mode an empty field shows a toast and returns, so nothing is saved.
        if (customGoalSelected) {
            String goalStr = stepsEdit.getText().toString().trim();
            if (TextUtils.isEmpty(goalStr)) {
                Toast.makeText(bbase.getApplication(), getString(R.string.no_goal_steps_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // If parsing fails, for example for a number too large for int, goalSteps keeps
                // its previous value, and that value is what gets saved.
                goalSteps = Integer.parseInt(goalStr);
            } catch (Exception e) {
                bbase.logDebug(e.getMessage());
            }
            // Custom goals are reported as "Custom" rather than the number; presets report their
            // step count, such as 10000.
            bbase.getUsage().recordEventValue("Guide_Goal_Go_Click", "Custom");
        } else {
            bbase.getUsage().recordEventValue("Guide_Goal_Go_Click", goalSteps);
        }
        // The goal is saved before the listener runs, so "default_plan_step" already holds it when
        // onGoalSet is called.
        SharePreUtils.getInstance().putInt("default_plan_step", goalSteps);
        SharePreUtils.getInstance().putBoolean("set_plan_flag", true);
        GuideRecorder.INSTANCE.recordNext(PAGE_NAME);
        STNavigator.resetStepData(getActivity());
        if (goalListener != null) {
            goalListener.onGoalSet();
        }
    }

    private void selectStayActive(View view) {
        goalGroup.check(stayActiveRadio.getId());
    }

    private void selectKeepHealthy(View view) {
        goalGroup.check(keepHealthyRadio.getId());
    }

    private void selectGetOne(View view) {
        goalGroup.check(getOneRadio.getId());
    }

    private void selectGetTwo(View view) {
        goalGroup.check(getTwoRadio.getId());
    }

    private void selectGetThree(View view) {
        goalGroup.check(getThreeRadio.getId());
    }

    private void selectCustom(View view) {
        goalGroup.check(customRadio.getId());
    }

    /**
     * Keeps Go enabled only while the custom field is non-empty, and acts only when custom is
     * checked; with a preset checked, text edits leave Go alone.
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * Latest text as reported by the two earlier callbacks; afterTextChanged checks its
         * length.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!customGoalSelected) {
                return ;
            }
            if (temp.length() > 0) {
                if (!goButton.isEnabled()) {
                    goButton.setEnabled(true);
                }
            } else {
                if (goButton.isEnabled()) {
                    goButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Clears focus and hides the keyboard; clearing focus does not uncheck the custom radio,
     * because only gaining focus is handled.
     */
    private void hideKeyboard() {
        stepsEdit.clearFocus();
        AppUtils.hideKeyboard(stepsEdit, getContext());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnGoalSetLis, otherwise attaching throws, so
        // goalListener is set whenever the fragment is attached.
        if (context instanceof OnGoalSetLis) {
            goalListener = (OnGoalSetLis) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    public void restoreSelection() {
        // Any stored value other than the five presets, such as 7500, selects custom and fills the
        // field with that number.
        goalSteps = SharePreUtils.getInstance().getInt("default_plan_step", 2000);
        customGoalSelected = false;
        switch (goalSteps) {
            case 2000:
                stayActiveRadio.setChecked(true);
                stepsEdit.setText("2000"); //防止EditText为空
                break;
            case 5000:
                keepHealthyRadio.setChecked(true);
                stepsEdit.setText("2000"); //防止EditText为空
                break;
            case 10000:
                getOneRadio.setChecked(true);
                stepsEdit.setText("2000"); //防止EditText为空
                break;
            case 15000:
                getTwoRadio.setChecked(true);
                stepsEdit.setText("2000"); //防止EditText为空
                break;
            case 20000:
                getThreeRadio.setChecked(true);
                stepsEdit.setText("2000"); //防止EditText为空
                break;
            default:
                customRadio.setChecked(true);
                stepsEdit.setText(goalSteps + "");
                customGoalSelected = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a page show each time the fragment starts, including when it starts again after
        // being stopped.
        GuideRecorder.INSTANCE.recordPageShow(PAGE_NAME);
    }

    /**
     * Builds the page with the header text stored in its arguments; use this rather than the
     * constructor so that initViews finds the argument.
     */
    public static Fragment newInstance(CharSequence pageIndicator) {
        Fragment fragment = new GuideGoalStepsFragment();
        Bundle arg = new Bundle();
        arg.putCharSequence(PAGE_INDICATOR_ARG, pageIndicator);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Host callbacks: onSkip runs after the skip is recorded, onGoalSet after the goal is saved,
     * and onGoalStepsBack from the header back button.
     */
    public interface OnGoalSetLis {
        void onSkip();

        void onGoalSet();

        void onGoalStepsBack();
    }
}
