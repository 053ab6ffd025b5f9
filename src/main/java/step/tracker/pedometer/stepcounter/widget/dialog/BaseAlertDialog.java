/*
 * Provides a dialog frame with a content container and ok and cancel buttons, and subclasses
 * supply their own view through createContentView. Both buttons route clicks through onClick to
 * overridable handlers that dismiss by default. The window width is a fraction of the screen width
 * given by getWidthRatio.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public abstract class BaseAlertDialog extends AppCompatDialog implements View.OnClickListener {

  private FrameLayout container;
  protected TextView cancelButton;
  protected TextView okButton;

  public BaseAlertDialog(Context context) {
    this(context, 0);
  }

  public BaseAlertDialog(Context context, int themeResId) {
    super(context, themeResId);
    initViews();
  }

  protected BaseAlertDialog(Context context, boolean cancelable,
      OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initViews();
  }

  /**
   * Runs from the constructor, so createContentView and getWidthRatio are called on a subclass
   * whose own field initializers and constructor body have not run yet. A null content view leaves
   * the container empty.
   */
  private void initViews() {
    setContentView(R.layout.base_alert_dialog);
    container = findViewById(R.id.fl_container);
    View contentView = createContentView();
    if(contentView != null) {
      container.addView(contentView);
    }
    okButton = findViewById(R.id.tv_dlg_action_ok);
    okButton.setOnClickListener(this);
    cancelButton = findViewById(R.id.tv_dlg_action_cancel);
    cancelButton.setOnClickListener(this);

    okButton.setText(getContext().getString(R.string.ok).toUpperCase());
    cancelButton.setText(getContext().getString(R.string.cancel).toUpperCase());

    WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
    // The result is truncated to int: a 1080 px screen with the default 0.8 ratio gives 864 px.
    layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * getWidthRatio());
    this.getWindow().setAttributes(layoutParams);
  }

  /**
   * to provide content view
   */
  protected abstract View createContentView();

  @Override
  public void onClick(View v) {
    if(v == cancelButton) {
      onCancelClick();
    } else if(v == okButton) {
      onOkClick();
    }
  }

  protected void onOkClick() {
    dismiss();
  }

  protected void onCancelClick() {
    dismiss();
  }

  protected float getWidthRatio() {
    return 0.8F;
  }
}
