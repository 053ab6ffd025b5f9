/*
 * Fetches the general product configuration with an HTTP GET. fetchGeneralConfig builds the
 * endpoint URL from getModuleName and adds one query parameter per product name. On success it
 * parses the body into GeneralProductConfig and also keeps the raw body on that bean for later
 * parsing.
 */
package step.tracker.pedometer.stepcounter.workout.http.impl;

import com.daltedex.business.utils.JsonTools;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import step.tracker.pedometer.stepcounter.workout.bean.GeneralProductConfig;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.http.IGeneralConfigHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMBaseHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpClientManager;

public class GeneralConfigHttpDaoImpl extends SMBaseHttpDao implements IGeneralConfigHttpDao {

    @Override
    public String getModuleName() {
        return getHostUrl() + "/integrated/common_config";
    }

    @Override
    public void fetchGeneralConfig(final SMLoadCallback<GeneralProductConfig> callback, String... productNames) {
        String url = getModuleName();
        // Every name uses the same key, so the query repeats product_names once per product. Null
        // varargs send no parameters.
        List<Map.Entry<String, Object>> params = new ArrayList<>();
        if (productNames != null) {
            for (int i = 0; i < productNames.length; i++) {
                params.add(new AbstractMap.SimpleEntry<>("product_names", productNames[i]));
            }
        }
        url = SMHttpClientManager.buildUrlWithParams(url, params);
        Request.Builder builder = newRequestBuilder(url, null);
        builder.get();
        execute(builder.build(), new SMHttpCallback() {
            @Override
            public void onSuccess(String result) {
                GeneralProductConfig generalConfig = JsonTools.fromJson(result, GeneralProductConfig.class);
                if (generalConfig != null) {
                    // The full body is kept so CourseConfigBizImpl can read the per-product arrays
                    // from it.
                    generalConfig.setResp(result);
                }
                // A body that JsonTools can't parse reaches onLoaded as null rather than onError.
                // The callback is used without a null check.
                callback.onLoaded(generalConfig);
            }

            @Override
            public void onError(SMException e) {
                callback.onError(e);
            }
        });
    }
}
