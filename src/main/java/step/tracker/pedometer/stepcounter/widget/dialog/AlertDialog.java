/*
 * Builds a titled message dialog on BaseAlertDialog: the base constructor inflates this class's
 * layout through createContentView, and then this constructor finds the title and message views
 * and blanks them. Callers set the texts by string or resource id and may attach listeners that
 * take over the ok and cancel buttons from the default dismiss.
 */
package step.tracker.pedometer.stepcounter.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.sdk_wrap.R;

public class AlertDialog extends BaseAlertDialog {
  private TextView titleView;
  private TextView messageView;

  private View.OnClickListener okListener;
  private View.OnClickListener cancelListener;

  public AlertDialog(Context context) {
    super(context);
    initViews();
  }

  public AlertDialog(Context context, int themeResId) {
    super(context, themeResId);
    initViews();
  }

  protected AlertDialog(Context context, boolean cancelable,
      OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    initViews();
  }

  /**
   * Assigned by createContentView while the superclass constructor is still running. It must stay
   * without an initializer, since an initializer would run after super() and reset it to null
   * before initViews reads it.
   */
  private View contentView;

  private void initViews() {
    titleView = contentView.findViewById(R.id.tv_title);
    messageView = findViewById(step.tracker.pedometer.stepcounter.R.id.tv_content);
    // Starting with empty texts hides both views until a caller sets them.
    setTitleText("");
    setMessageText("");
  }

  @Override protected View createContentView() {
    contentView = View.inflate(getContext(), step.tracker.pedometer.stepcounter.R.layout.alert_dialog_content, null);
    return contentView;
  }

  /**
   * sets the title of the dialog
   */
  public void setTitleText(int resId) {
    setTitleText(getContext().getString(resId));
  }

  /**
   * sets the title of the dialog
   */
  public void setTitleText(String title) {
    titleView.setText(title);
    // Null or empty text collapses the view with GONE so it takes no space; any other text shows
    // it.
    titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
  }

  /**
   * sets the message of the dialog
   */
  public void setMessageText(int resId) {
    setMessageText(getContext().getString(resId));
  }

  /**
   * sets the message of the dialog
   */
  public void setMessageText(String message) {
    messageView.setText(message);
    messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
  }

  /**
   * sets the text of ok button
   */
  public void setOkText(String okText) {
    // Null or empty input falls back to the ok string, and the result is shown in upper case, so
    // "save" appears as "SAVE".
    okText = TextUtils.isEmpty(okText) ? getContext().getString(step.tracker.pedometer.stepcounter.R.string.ok) : okText;
    okButton.setText(okText.toUpperCase());
  }

  /**
   * sets the text of ok button
   */
  public void setOkText(int resId) {
    setOkText(getContext().getString(resId));
  }

  /**
   * sets the text of cancel button
   */
  public void setCancelText(String cancelText) {
    cancelText = TextUtils.isEmpty(cancelText) ? getContext().getString(step.tracker.pedometer.stepcounter.R.string.cancel) : cancelText;
    cancelButton.setText(cancelText.toUpperCase());
  }

  /**
   * sets the text of cancel button
   */
  public void setCancelText(int resId) {
    setCancelText(getContext().getString(resId));
  }

  /**
   * A set listener replaces the default dismiss, so the dialog stays open unless the listener
   * dismisses it.
   */
  @Override protected void onOkClick() {
    if (okListener != null) {
      okListener.onClick(okButton);
    } else {
      super.onOkClick();
    }
  }

  @Override protected void onCancelClick() {
    if (cancelListener != null) {
      cancelListener.onClick(cancelButton);
    } else {
      super.onCancelClick();
    }
  }

  public void setCancelListener(View.OnClickListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public void setOkListener(View.OnClickListener okListener) {
    this.okListener = okListener;
  }

  @Override
  protected float getWidthRatio() {
    return 0.85F;
  }
}
