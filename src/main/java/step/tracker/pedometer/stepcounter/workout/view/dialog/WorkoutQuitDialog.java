/*
 * A title-less dialog that forwards its three controls to one listener: the quit button, the
 * resume button and a reminder check box. Each time the dialog is created, the box's first state
 * is read from WorkoutHelper.isNotificationEnabled. Neither button dismisses the dialog, and the
 * dialog changes no setting itself; the listener decides what each choice does.
 */
package step.tracker.pedometer.stepcounter.workout.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

/**
 * Asked when the user closes a running workout: quit, or resume; its check box turns the daily
 * workout reminder on or off.
 */
public class WorkoutQuitDialog extends Dialog {

    /**
     * Callbacks for the dialog's choices. Each is called from a view listener, so it runs on the
     * UI thread.
     */
    public interface WorkoutQuitDialogInnerListener {
        void onQuit();

        void onResume();

        void onCheckBoxChanged(boolean isChecked);
    }

    /**
     * May stay null. Every callback checks for it, so without a listener the buttons do nothing
     * and the box only toggles.
     */
    private WorkoutQuitDialogInnerListener listener;

    public WorkoutQuitDialog(Context context) {
        super(context);
    }

    public void setListener(WorkoutQuitDialogInnerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_workout_quit);
        CheckBox reminder = findViewById(R.id.cb_quit_reminder);
        // Set before the change listener is attached, so this first value never reaches
        // onCheckBoxChanged.
        reminder.setChecked(WorkoutHelper.isNotificationEnabled());
        reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckBoxChanged(isChecked);
                }
            }
        });
        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuit();
                }
            }
        });
        findViewById(R.id.btn_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResume();
                }
            }
        });
    }
}
