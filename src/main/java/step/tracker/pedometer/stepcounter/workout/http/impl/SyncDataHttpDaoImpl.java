/*
 * Pushes local records to the sync endpoint and pulls remote ones, one data kind at a time. Each
 * push method serializes its beans to JSON objects with SMGsonUtils and sends them through
 * pushJsonData, whose reply is parsed into SyncPushResultBean. Each pull method sends its kind and
 * last sync tag through pullDataList, which turns the reply into a typed list with a finished flag
 * and a new tag. Push and pull for one kind use the same data_type string.
 */
package step.tracker.pedometer.stepcounter.workout.http.impl;

import android.text.TextUtils;

import com.daltedex.business.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullSingleResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.http.ISyncDataHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMBaseHttpDao;
import step.tracker.pedometer.stepcounter.workout.util.SMGsonUtils;

public class SyncDataHttpDaoImpl extends SMBaseHttpDao implements ISyncDataHttpDao {
    @Override
    public String getModuleName() {
        return getMatrixUrl() + "/sync";
    }

    @Override
    public void pushJsonData(String dataType, long syncTag, JSONArray dataArray, final SMLoadCallback<SyncPushResultBean> callback) {
        // The body carries the data kind, the caller's last sync tag and the prepared array.
        // loadObject parses the reply into SyncPushResultBean.
        String url = getModuleName() + "/push";
        Request.Builder builder = newRequestBuilder(url, null);
        JSONObject bodyParams = new JSONObject();
        try {
            bodyParams.put("data_type", dataType);
            bodyParams.put("last_sync_tag", syncTag);
            bodyParams.put("data", dataArray);
            builder.post(createJsonBody(bodyParams.toString()));
            loadObject(builder.build(), SyncPushResultBean.class, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new SMException(e.getMessage()));
            }
        }
    }

    @Override
    public <ResultDataType> void pullDataList(String dataType, long syncTag, final Class<ResultDataType> resultDataTypeClass, final SMLoadCallback<SyncPullListResultBean<ResultDataType>> callback) {
        String url = getModuleName() + "/pull";
        Request.Builder builder = newRequestBuilder(url, null);
        JSONObject bodyParams = new JSONObject();
        try {
            bodyParams.put("data_type", dataType);
            bodyParams.put("last_sync_tag", syncTag);
            // A pull sends no records, only the kind and the tag to continue from.
            builder.post(createJsonBody(bodyParams.toString()));
            execute(builder.build(), new SMHttpCallback() {
                @Override
                public void onSuccess(String result) {
                    boolean handled = false;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            // A missing sync_finished counts as finished, and a missing sync_tag
                            // becomes 0. An empty object {} therefore gives an empty, finished
                            // result with tag 0.
                            boolean syncFinished = resultObj.optBoolean("sync_finished", true);
                            long syncTag = resultObj.optLong("sync_tag", 0);
                            JSONArray dataArray = resultObj.optJSONArray("data");
                            List<ResultDataType> objectList = new ArrayList<>();
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // Each element is re-serialized and converted on its own with
                                    // JsonTools, and the converted value is added as returned.
                                    String itemJsonStr = dataArray.get(i).toString();
                                    ResultDataType obj = JsonTools.fromJson(itemJsonStr, resultDataTypeClass);
                                    objectList.add(obj);
                                }
                            }
                            SyncPullListResultBean<ResultDataType> resultBean = new SyncPullListResultBean<>();
                            resultBean.setSyncFinished(syncFinished);
                            resultBean.setTimestamp(syncTag);
                            resultBean.setData(objectList);
                            callback.onLoaded(resultBean);
                            // handled is set only after onLoaded has run. An empty body or a
                            // JSONException thus falls through to the "result parse failed" error
                            // below.
                            handled = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!handled) {
                        callback.onError(new SMException("result parse failed"));
                    }
                }

                @Override
                public void onError(SMException e) {
                    callback.onError(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // On every path in this method the callback is used without a null check.
            callback.onError(new SMException(e.getMessage()));
        }
    }

    @Override
    public void pushBadges(long syncTag, List<Badge> badges, SMLoadCallback<SyncPushResultBean> callback) {
        // A null or empty list fails at once with "data is empty" and sends no request.
        if (badges != null && !badges.isEmpty()) {
            JSONArray syncDataArray = new JSONArray();
            for (Badge badge : badges) {
                try {
                    String str = SMGsonUtils.toJson(badge, 1);
                    JSONObject jsonObject = new JSONObject(str);
                    syncDataArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pushJsonData("badge_record", syncTag, syncDataArray, callback);
        } else {
            callback.onError(new SMException("data is empty"));
        }
    }

    @Override
    public void pullBadges(long syncTag, SMLoadCallback<SyncPullListResultBean<Badge>> callback) {
        // Each pull passes its element class, so pullDataList can convert items without knowing
        // the kind.
        pullDataList("badge_record", syncTag, Badge.class, callback);
    }

    @Override
    public void pushExerciseRecords(long syncTag, List<ExerciseRecord> exerciseRecords, SMLoadCallback<SyncPushResultBean> callback) {
        if (exerciseRecords != null && !exerciseRecords.isEmpty()) {
            JSONArray syncDataArray = new JSONArray();
            for (ExerciseRecord record : exerciseRecords) {
                try {
                    String str = SMGsonUtils.toJson(record, 1);
                    JSONObject jsonObject = new JSONObject(str);
                    syncDataArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pushJsonData("single_workout_record", syncTag, syncDataArray, callback);
        } else {
            callback.onError(new SMException("data is empty"));
        }
    }

    @Override
    public void pullExerciseRecords(long syncTag, SMLoadCallback<SyncPullListResultBean<ExerciseRecord>> callback) {
        pullDataList("single_workout_record", syncTag, ExerciseRecord.class, callback);
    }

    @Override
    public void pushCourseSummaries(long syncTag, List<CourseWorkoutSummary> courseSummaries, SMLoadCallback<SyncPushResultBean> callback) {
        if (courseSummaries != null && !courseSummaries.isEmpty()) {
            JSONArray syncDataArray = new JSONArray();
            for (CourseWorkoutSummary summary : courseSummaries) {
                try {
                    String str = SMGsonUtils.toJson(summary, 1);
                    JSONObject jsonObject = new JSONObject(str);
                    syncDataArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pushJsonData("each_course_workout_summary", syncTag, syncDataArray, callback);
        } else {
            callback.onError(new SMException("data is empty"));
        }
    }

    @Override
    public void pullCourseSummaries(long syncTag, SMLoadCallback<SyncPullListResultBean<CourseWorkoutSummary>> callback) {
        pullDataList("each_course_workout_summary", syncTag, CourseWorkoutSummary.class, callback);
    }

    @Override
    public void pushWorkoutStatistics(long syncTag, WorkoutStatisticsBean bean, SMLoadCallback<SyncPushResultBean> callback) {
        if (bean == null) {
            callback.onError(new SMException("data is empty"));
        } else {
            // The single bean is wrapped in a one-element array so it uses the same push format as
            // the list kinds. If it fails to serialize, an empty array is still pushed.
            JSONArray syncDataArray = new JSONArray();
            try {
                String str = SMGsonUtils.toJson(bean, 1);
                JSONObject jsonObject = new JSONObject(str);
                syncDataArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pushJsonData("overall_workout_summary", syncTag, syncDataArray, callback);
        }
    }

    @Override
    public void pullWorkoutStatistics(long syncTag, final SMLoadCallback<SyncPullSingleResultBean<WorkoutStatisticsBean>> callback) {
        // Reuses the list pull and narrows it to its first element; the tag and finished flag are
        // copied over.
        pullDataList("overall_workout_summary", syncTag, WorkoutStatisticsBean.class, new SMLoadCallback<SyncPullListResultBean<WorkoutStatisticsBean>>() {
            @Override
            public void onLoaded(SyncPullListResultBean<WorkoutStatisticsBean> result) {
                SyncPullSingleResultBean<WorkoutStatisticsBean> resultBean = new SyncPullSingleResultBean<>();
                resultBean.setTimestamp(result.getTimestamp());
                resultBean.setSyncFinished(result.isSyncFinished());
                // With no data the result still arrives through onLoaded, with its data left
                // unset.
                if (result.getData() != null && !result.getData().isEmpty()) {
                    resultBean.setData(result.getData().get(0));
                }
                callback.onLoaded(resultBean);
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void pushChallengeRecords(long syncTag, List<ChallengeRecord> challengeRecords, SMLoadCallback<SyncPushResultBean> callback) {
        // Same push pattern as the other list kinds: no request for a null or empty list, and
        // beans that fail to serialize are skipped.
        if (challengeRecords != null && !challengeRecords.isEmpty()) {
            JSONArray syncDataArray = new JSONArray();
            for (ChallengeRecord record : challengeRecords) {
                try {
                    String str = SMGsonUtils.toJson(record, 1);
                    JSONObject jsonObject = new JSONObject(str);
                    syncDataArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pushJsonData("multi_stages_workout_record", syncTag, syncDataArray, callback);
        } else {
            callback.onError(new SMException("data is empty"));
        }
    }

    @Override
    public void pullChallengeRecords(long syncTag, SMLoadCallback<SyncPullListResultBean<ChallengeRecord>> callback) {
        pullDataList("multi_stages_workout_record", syncTag, ChallengeRecord.class, callback);
    }
}
