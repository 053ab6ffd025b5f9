package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean;

public interface ICountryRankHttpDao {
    /**
     * The async form loads the first page; getCountryRank starts at the given fromPos.
     */
    void getCountryRankAsync(String countryCode, String date, HttpLoadCallback<CountryRankResultBean> callback);
    void getCountryRank(String countryCode, String date, int fromPos, HttpLoadCallback<CountryRankResultBean> callback);
}
