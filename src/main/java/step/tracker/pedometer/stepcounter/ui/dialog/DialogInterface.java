/*
 * Callback types parameterised by the dialog class, so each listener receives the concrete dialog
 * that raised it.
 */
package step.tracker.pedometer.stepcounter.ui.dialog;

public interface DialogInterface {
    interface CloseListener<T extends BaseDialog> {
        void onClose(T dialog);
    }

    interface ConfirmListener<T extends BaseDialog> {
        void onConfirm(T dialog);
    }

    interface CancelListener<T extends BaseDialog> {
        /**
         * 当 dialog 被取消时调用该回调（暂时不调用）
         */
        void onCancel(T dialog);
    }
}
