/*
 * View side of the MVP contracts, exposing the Context it currently runs in.
 */
package step.tracker.pedometer.stepcounter.workout.mvpcore;

import android.content.Context;

public interface IBaseMvpView {
    // 获取当前显示的上下文环境
    Context getContext();
}
