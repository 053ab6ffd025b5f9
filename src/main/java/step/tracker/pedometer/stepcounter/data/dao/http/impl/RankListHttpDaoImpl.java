/*
 * Fetches one day's ranking list from the server's rank_list path and hands it to a page-oriented
 * callback. The body always asks with origin "me" for the given date name. The paged reply is
 * unpacked into its data, page count and item count before it reaches the caller.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import okhttp3.Request;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IRankListHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PagesDataHttpResultBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;

public class RankListHttpDaoImpl extends BaseHttpDao implements IRankListHttpDao {
    private static final String TAG = "RankListHttpDaoImpl";
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/rank_list";
    }

    @Override
    public void getRankList(String dateName, final PageLoadCallback<RankingBean> callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date_name", dateName);
            jsonObject.put("origin", "me");

            builder.post(jsonBody(jsonObject.toString()));
            // enqueuePagesData parses the reply as a PagesDataHttpResultBean wrapping RankingBean
            // items, which onLoaded below flattens for PageLoadCallback.
            enqueuePagesData(builder.build(), RankingBean.class, new HttpLoadCallback<PagesDataHttpResultBean<RankingBean>>() {
                @Override
                public void onLoaded(PagesDataHttpResultBean<RankingBean> obj) {
                    if (callback == null) {
                        return;
                    }
                    // The three values are passed in the order onPageLoaded takes them: the items,
                    // then the page count, then the item count.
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
            // Errors while building the body or enqueuing reach the callback as a single onFailed.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
