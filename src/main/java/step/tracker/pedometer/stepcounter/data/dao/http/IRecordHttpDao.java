/*
 * Declares the step-record operations, mixing blocking forms that throw HttpFailedException with
 * async forms that report through callbacks.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import java.util.List;

import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.NewStepsRecordParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PagesDataHttpResultBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;

public interface IRecordHttpDao {

    /**
     * Returns its result directly and declares no checked exception.
     */
    StepsRecordBean findStepsRecord(String date);
    /**
     * Blocking paged fetch for a date range; getStepsRecordAsync is its callback form.
     */
    PagesDataHttpResultBean<StepsRecordBean> getStepsRecord(String startDate, String endDate) throws HttpFailedException;
    void getStepsRecordAsync(String startDate, String endDate, PageLoadCallback<StepsRecordBean> callback);
    /**
     * Blocking upload of local StepData rows; a failure arrives as HttpFailedException.
     */
    void uploadSteps(List<StepData> stepDataList) throws HttpFailedException;

    void addStepsRecord(NewStepsRecordParam param, HttpSimpleLoadCallback callback);
}
