/*
 * Callback that receives one StepsRecordBean result through onGetStep.
 */
package step.tracker.pedometer.stepcounter.service.step;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;

public interface StepRecordCallback {
    void onGetStep(StepsRecordBean result);
}
