/*
 * Reports one course run, with its type, id, start time and success flag, as a JSON POST to the
 * statistics endpoint. The built request goes through executeSimple with the caller's callback.
 */
package step.tracker.pedometer.stepcounter.workout.http.impl;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.workout.callback.SMSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.http.IStatisticsCourseHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMBaseHttpDao;

public class StatisticsCourseHttpDaoImpl extends SMBaseHttpDao implements IStatisticsCourseHttpDao {

    @Override
    public String getModuleName() {
        return getMatrixUrl() + "/statistics/course";
    }

    @Override
    public void reportCourseStatistics(int courseType, String courseId, long startTime, boolean isSuccess, final SMSimpleLoadCallback callback) {
        String url = getModuleName() + "/new";
        Request.Builder builder = newRequestBuilder(url, null);
        JSONObject bodyParams = new JSONObject();
        try {
            bodyParams.put("course_type", courseType);
            bodyParams.put("course_id", courseId);
            bodyParams.put("start_time", startTime);
            // The boolean is sent as an integer: 1 for success, 0 otherwise.
            bodyParams.put("status", isSuccess ? 1 : 0);
            builder.post(createJsonBody(bodyParams.toString()));
            executeSimple(builder.build(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only this local body-building failure is reported here, and it is the one path that
            // null-checks the callback.
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }
}
