package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean;

public interface ICountryRankHttpDao {
    /**
     * The async form loads the user's own rank; getCountryRank loads the top rankCount entries.
     */
    void getCountryRankAsync(String date, String countryCode, HttpLoadCallback<CountryRankResultBean> callback);
    void getCountryRank(String date, String countryCode, int rankCount, HttpLoadCallback<CountryRankResultBean> callback);
}
