/*
 * Fetches country ranking data from the server's country_rank paths: one call asks for the user's
 * own rank, the other for a ranked list limited by a count. Each call builds a JSON body with an
 * upper-cased country code and a date name, posts it through an auth request, and hands the parsed
 * CountryRankResultBean to the caller's callback. A null callback silences every result. Errors
 * while building the body arrive as onFailed with an HttpFailedException.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import okhttp3.Request;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.ICountryRankHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean;

public class CountryRankHttpDaoImpl extends BaseHttpDao implements ICountryRankHttpDao {
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/country_rank";
    }

    @Override
    public void getCountryRankAsync(String date, String countryCode, final HttpLoadCallback<CountryRankResultBean> callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get_user_rank", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // A null country code is sent as an empty string; otherwise the code is upper-cased,
            // so "us" goes out as "US".
            jsonObject.put("country_code", countryCode == null ? "" : countryCode.toUpperCase());
            jsonObject.put("date_name", date);
            builder.post(jsonBody(jsonObject.toString()));

            // Unlike the achievement lookup, a null parsed bean is still passed on to onLoaded.
            enqueueParsed(builder.build(), CountryRankResultBean.class, new HttpLoadCallback<CountryRankResultBean>() {
                @Override
                public void onLoaded(CountryRankResultBean obj) {
                    if (callback == null) {
                        return;
                    }
                    callback.onLoaded(obj);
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
            // Catches failures from building the body or enqueuing; newAuthRequest sits above the
            // try and is outside its reach.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Posts to get_list, and rankCount goes into the body unchanged as rank_count, with no bounds
     * applied here.
     */
    @Override
    public void getCountryRank(String date, String countryCode, int rankCount, final HttpLoadCallback<CountryRankResultBean> callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get_list", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("country_code", countryCode == null ? "" : countryCode.toUpperCase());
            jsonObject.put("date_name", date);
            jsonObject.put("rank_count", rankCount);
            builder.post(jsonBody(jsonObject.toString()));

            enqueueParsed(builder.build(), CountryRankResultBean.class, new HttpLoadCallback<CountryRankResultBean>() {
                @Override
                public void onLoaded(CountryRankResultBean obj) {
                    if (callback == null) {
                        return;
                    }
                    callback.onLoaded(obj);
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
}
