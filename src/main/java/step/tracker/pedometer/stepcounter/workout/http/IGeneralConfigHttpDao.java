/*
 * Declares the fetch of the server's general configuration; the keys to request are passed as
 * varargs, and the parsed GeneralProductConfig comes back through the callback.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import step.tracker.pedometer.stepcounter.workout.bean.GeneralProductConfig;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;

public interface IGeneralConfigHttpDao {
    /**
     * 拉取服务端通用配置信息
     *
     * @param callback 监听回调
     */
    void fetchGeneralConfig(SMLoadCallback<GeneralProductConfig> callback, String... configKeys);
}
