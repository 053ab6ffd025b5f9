/*
 * Base for dialogs that return their concrete subclass T from chained setters, so calls can be
 * strung together on the subclass type. Every chained method returns the self field, which stays
 * null until setSelf is called, as DialogFactory does right after construction; chaining on a
 * directly constructed dialog yields null. The listener fields are stored here for subclasses to
 * invoke.
 */
package step.tracker.pedometer.stepcounter.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog<T extends BaseDialog> extends Dialog {
    protected Context context;
    /**
     * The concrete dialog returned by the chain methods, set through setSelf.
     */
    private T self;
    protected DialogInterface.CloseListener<T> closeListener;
    protected DialogInterface.ConfirmListener<T> confirmListener;
    protected DialogInterface.CancelListener<T> cancelListener;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setSelf(T self) {
        this.self = self;
    }

    /**
     * 设置关闭监听
     *
     * @param closeListener 关闭监听
     * @return self
     */
    public T setCloseListener(DialogInterface.CloseListener<T> closeListener) {
        this.closeListener = closeListener;
        return self;
    }

    /**
     * 设置确认按钮监听
     *
     * @param confirmListener 确认监听
     * @return self
     */
    public T setConfirmListener(DialogInterface.ConfirmListener<T> confirmListener) {
        this.confirmListener = confirmListener;
        return self;
    }

    public T setCancelListener(DialogInterface.CancelListener<T> cancelListener) {
        this.cancelListener = cancelListener;
        return self;
    }

    /**
     * 设置默认宽度比例
     *
     * @return self
     */
    protected T applyDefaultWidth() {
        return setWidthRatio(0.8333333134651184);
    }

    /**
     * 按比例设置 Dialog 的宽度
     *
     * @param ratio 宽度比例 0.0~1.0
     * @return self
     */
    public T setWidthRatio(double ratio) {
        // Without a window nothing is sized, and self is returned unchanged.
        Window window = getWindow();
        if (window == null) {
            return self;
        }
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();  //获取dialog当前参数值
        // The width is in pixels and truncated: a ratio of 0.5 on a 720 px display gives 360. The
        // height stays as the window attributes had it.
        params.width = (int) (display.getWidth() * ratio);  //宽度为屏幕宽度乘以比例
        getWindow().setAttributes(params);
        return self;
    }

    /**
     * 是否可以通过回退按钮关闭弹窗，链式调用
     *
     * @param cancelable true为点击回退关闭，false为不响应回退事件
     * @return T 对象本身
     */
    public T setCancelableChain(boolean cancelable) {
        super.setCancelable(cancelable);
        return self;
    }

    /**
     * 相对于窗口，点击透传是否取消弹窗，链式调用
     *
     * @param cancel true为点空白区域关闭弹窗，false不响应点空白事件
     * @return T对象本身
     */
    public T setCanceledOutsideChain(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return self;
    }

    /**
     * 取消弹窗回调，链式调用
     *
     * @param cancelListener 回调监听
     * @return T 对象本身
     */
    public T setCancelHandler(@Nullable android.content.DialogInterface.OnCancelListener cancelListener) {
        // Installs Android's own cancel listener on the dialog; the cancelListener field set by
        // setCancelListener is a separate callback.
        super.setOnCancelListener(cancelListener);
        return self;
    }

    public T showDialog() {
        super.show();
        return self;
    }
}
