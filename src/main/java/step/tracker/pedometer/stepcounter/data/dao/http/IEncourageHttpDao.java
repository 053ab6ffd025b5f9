/*
 * Declares three callback-based loads (the invite list, a page of encourage records and the
 * promotion), each reporting its bean through an HttpLoadCallback.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.EncourageRecordsBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PromitionBean;

public interface IEncourageHttpDao {
    void getInviteList(String from, HttpLoadCallback<InviteListBean> callback);
    /**
     * fromPos and pageSize select the page.
     */
    void getEncourageRecords(int fromPos, int pageSize, String from, HttpLoadCallback<EncourageRecordsBean> callback);
    void getPromotion(HttpLoadCallback<PromitionBean> callback);
}
