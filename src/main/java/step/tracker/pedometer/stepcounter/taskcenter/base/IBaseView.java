/*
 * View contract for toasts and for showing or hiding a loading indicator.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

public interface IBaseView {

    void showToast(String msg, boolean longDuration);

    void showLoading(String msg);

    void hideLoading();
}
