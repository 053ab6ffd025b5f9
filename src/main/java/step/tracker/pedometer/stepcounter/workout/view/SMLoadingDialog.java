/*
 * A loading dialog with the dialog_sm_loading layout and a window of 100 by 100 dp. By default it
 * uses a transparent-background theme.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class SMLoadingDialog extends AppCompatDialog {

    public SMLoadingDialog(Context context) {
        this(context, R.style.AppTheme_SM_Transparent_Background);
    }

    public SMLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs after super, so the dialog window exists when its size is set.
        setupWindow();
    }

    public SMLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupWindow();
    }

    /**
     * Every constructor sets the same content and size, so a loading dialog looks the same however
     * it is built.
     */
    private void setupWindow(){
        setContentView(R.layout.dialog_sm_loading);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dpToPx(getContext(), 100);
        layoutParams.height = ScreenUtil.dpToPx(getContext(), 100);
        getWindow().setAttributes(layoutParams);
    }
}
