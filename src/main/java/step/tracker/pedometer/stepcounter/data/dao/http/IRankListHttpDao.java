/*
 * Declares one async load of the ranking list for a date, delivered through a PageLoadCallback.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;

public interface IRankListHttpDao {
    void getRankList(String date, PageLoadCallback<RankingBean> callback);
}
