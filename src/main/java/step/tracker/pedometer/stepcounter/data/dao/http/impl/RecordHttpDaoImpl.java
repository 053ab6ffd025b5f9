package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.utils.SharePreUtils;
import com.eldedor.android.resource.ui.core.CoreHelper;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IRecordHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.NewStepsRecordParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PagesDataHttpResultBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

/**
 * HTTP access to step records, plus findStepsRecord, which builds a record locally from the
 * database.
 */
public class RecordHttpDaoImpl extends BaseHttpDao implements IRecordHttpDao {
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/record";
    }

    /**
     * Paged fetch of the user's own records between two dates, with origin fixed to "me".
     */
    @Override
    public void getStepsRecordAsync(String startDate, String endDate, final PageLoadCallback<StepsRecordBean> callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("origin", "me");

            builder.post(jsonBody(jsonObject.toString()));
            enqueuePagesData(builder.build(), StepsRecordBean.class, new HttpLoadCallback<PagesDataHttpResultBean<StepsRecordBean>>() {
                @Override
                public void onLoaded(PagesDataHttpResultBean<StepsRecordBean> obj) {
                    if (callback == null) {
                        return;
                    }
                    callback.onPageLoaded(obj.getData(), obj.getPages(), obj.getNums());
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    if (callback == null) {
                        return;
                    }
                    callback.onFailed(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Built entirely from local data with no network call; the rank is always 1. An empty dateName
     * returns null.
     */
    @Override
    public StepsRecordBean findStepsRecord(String dateName) {
        if (TextUtils.isEmpty(dateName)) {
            return null;
        }
        StepsRecordBean stepsRecordBean = new StepsRecordBean();
        stepsRecordBean.setDateName(dateName);
        float distance, calularies;
        int steps;
        List<StepData> stepDataList = STDbUtils.queryStepDataByDay(dateName);
        // Live step count used when no stored row exists for the day; a stored row replaces it.
        steps = new StepHelper().getCurrentStepCount();
        // Defaults of 60 kg and 170 cm apply when neither the stature history nor the BMI table
        // has data.
        float weight = 60f;
        float height = 170f;
        // Only the first row for the day is used; any further rows are ignored.
        if (stepDataList!= null && stepDataList.size() > 0) {
            StepData stepData = stepDataList.get(0);
            steps = stepData.getStep();
            distance = stepData.getDistance();
            calularies = stepData.getCalories();
            stepsRecordBean.setDuration((int) stepData.getActiveTime());
            stepsRecordBean.setTargetSteps(stepData.getTargetSteps());
        } else {
            // Without a stored row, distance and energy are derived from the live steps and the
            // earliest recorded body data.
            HistoryStatureInfo statureInfo = STDbUtils.queryEarliestHistory();
            if (statureInfo != null) {
                weight = statureInfo.getWeight();
                height = statureInfo.getHeight();
            } else {
                // 如果最早历史数据不存在，则从bmi表获取
                SMBMI smbmi = STDbUtils.queryLatestBmi();
                if (smbmi != null) {
                    weight = smbmi.getWeightInKg();
                    height = smbmi.getHeightInCm();
                }
            }
            distance = StringUtil.calculateDistanceKm(height, steps);;
            calularies = StringUtil.calculateDistance(weight, distance);
            // Target defaults to 2000 steps when no plan has been saved.
            int planned = SharePreUtils.a().b("default_plan_step",2000);
            stepsRecordBean.setTargetSteps(planned);
        }






        // The casts truncate rather than round, so 3.9 km is stored as 3.
        stepsRecordBean.setDistance((int) distance);
        stepsRecordBean.setEnergy((int) calularies);
        stepsRecordBean.setSteps(steps);
        stepsRecordBean.setRank(1);
        return stepsRecordBean;
    }

    /**
     * Adds or changes one day's record; the date_name field is omitted when empty.
     */
    @Override
    public void addStepsRecord(NewStepsRecordParam param, HttpSimpleLoadCallback callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(param.getDateName())) {
                jsonObject.put("date_name", param.getDateName());
            }
            jsonObject.put("distance", param.getDistance());
            jsonObject.put("duration", param.getDuration());
            jsonObject.put("energy", param.getEnergy());
            jsonObject.put("steps", param.getSteps());
            jsonObject.put("target_steps", param.getTargetSteps());
            // The signed string uses a fixed field order (date_name, target_steps, steps,
            // distance, duration, energy) that differs from the JSON order, so keep it unchanged.
            // A null date appears as the text "null" here even though it is left out of the JSON.
            StringBuilder verifyBuilder = new StringBuilder();
            String verify = verifyBuilder.append("auth_token=")
                    .append(getAuthToken3())
                    .append("&date_name=")
                    .append(param.getDateName())
                    .append("&target_steps=")
                    .append(param.getTargetSteps())
                    .append("&steps=")
                    .append(param.getSteps())
                    .append("&distance=")
                    .append(param.getDistance())
                    .append("&duration=")
                    .append(param.getDuration())
                    .append("&energy=")
                    .append(param.getEnergy())
                    .toString();
            jsonObject.put("verify_code", CoreHelper.encrypt(verify));
            builder.post(jsonBody(jsonObject.toString()));
            enqueueSimple(builder.build(), callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Blocking version of getStepsRecordAsync; it must run off the main thread.
     */
    @Override
    public PagesDataHttpResultBean<StepsRecordBean> getStepsRecord(String startDate, String endDate) throws HttpFailedException {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("origin", "me");

            builder.post(jsonBody(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
        return executePagesData(builder.build(), StepsRecordBean.class);
    }

    @Override
    public void uploadSteps(List<StepData> stepDataList) throws HttpFailedException {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/batch_new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (StepData stepData : stepDataList) {
                //异常数据不上传
                if (stepData.getStep()<0 || stepData.getStep()>200000){
                    continue;
                }
                JSONObject object = new JSONObject();

                object.put("date_name", stepData.getToday());
                // Values are cast to int before both the JSON and the signed string, so the two
                // stay identical.
                object.put("distance", (int) stepData.getDistance());
                object.put("duration", (int) stepData.getActiveTime());
                object.put("energy", (int) stepData.getCalories());
                object.put("steps", stepData.getStep());
                object.put("target_steps", stepData.getTargetSteps());
                StringBuilder builder1 = new StringBuilder();
                String code = builder1.append("auth_token=")
                        .append(getAuthToken3())
                        .append("&date_name=")
                        .append(stepData.getToday())
                        .append("&target_steps=")
                        .append(stepData.getTargetSteps())
                        .append("&steps=")
                        .append(stepData.getStep())
                        .append("&distance=")
                        .append((int) stepData.getDistance())
                        .append("&duration=")
                        .append((int) stepData.getActiveTime())
                        .append("&energy=")
                        .append((int) stepData.getCalories())
                        .toString();
                object.put("verify_code", CoreHelper.encrypt(code));
                jsonArray.put(object);
            }
            jsonObject.put("records", jsonArray);

            builder.post(jsonBody(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
        // The response body is not inspected; only a failure raised by executeForBody reaches the
        // caller.
        executeForBody(builder.build());
    }
}
