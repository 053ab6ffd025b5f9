/*
 * Shows the loading layout in a 100 by 100 dp window, by default with the transparent-background
 * theme; each constructor sets the window size after the content view.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class LoadingDialog extends AppCompatDialog {
  public LoadingDialog(Context context) {
    this(context, R.style.AppTheme_ST_Transparent_Background);
  }

  public LoadingDialog(Context context, int theme) {
    super(context, theme);
    initWindow();
  }

  protected LoadingDialog(Context context, boolean cancelable,
      DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initWindow();
  }

  private void initWindow() {
    setContentView(R.layout.dialog_loading);
    WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
    // dpToPx converts for the screen density, so both sides keep the same density-independent size
    // across devices.
    layoutParams.width = ScreenUtil.dpToPx(getContext(), 100);
    layoutParams.height = ScreenUtil.dpToPx(getContext(), 100);
    this.getWindow().setAttributes(layoutParams);
  }
}
