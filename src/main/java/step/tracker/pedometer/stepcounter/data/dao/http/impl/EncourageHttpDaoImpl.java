/*
 * Loads promotion data from the server's promotion endpoint: the promotion itself, its invite
 * list, and paged reward records. Each method posts a JSON body built from its arguments through
 * an auth request, parses the reply into the matching bean, and relays it to the caller's
 * callback. Every result is dropped when the callback is null. Two of the calls add the device's
 * mobile country code when one is available. A failure while building the body or enqueuing is
 * reported once through onFailed, wrapped in HttpFailedException with the original message.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utility;

import okhttp3.Request;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IEncourageHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.EncourageRecordsBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PromitionBean;

public class EncourageHttpDaoImpl extends BaseHttpDao implements IEncourageHttpDao {
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/promotion";
    }

    @Override
    public void getPromotion(final HttpLoadCallback<PromitionBean> callback) {
        // The promotion itself is fetched from the bare endpoint, with no sub-path appended.
        Request.Builder builder = newAuthRequest(getEndpoint(), null);
            try {
                JSONObject jsonObject = new JSONObject();
                // The country code is read from the application context on each call; when it is
                // empty, the body is posted as an empty object {}.
                String mcc = Utility.getMobileCountryCode(bbase.getApplication());
                if (!TextUtils.isEmpty(mcc)) {
                    jsonObject.put("mcc", mcc);
                }

                builder.post(jsonBody(jsonObject.toString()));
                // The parsed PromitionBean is forwarded unchanged, including when it is null.
                enqueueParsed(builder.build(), PromitionBean.class, new HttpLoadCallback<PromitionBean>() {
                    @Override
                    public void onLoaded(PromitionBean obj) {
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

    @Override
    public void getInviteList(String promitionName, final HttpLoadCallback<InviteListBean> callback) {
        Request.Builder builder = newAuthRequest(getEndpoint() + "/invite_list", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // promitionName goes into promotion_name as given, with no empty check.
            jsonObject.put("promotion_name", promitionName);
            builder.post(jsonBody(jsonObject.toString()));
            enqueueParsed(builder.build(), InviteListBean.class, new HttpLoadCallback<InviteListBean>() {
                @Override
                public void onLoaded(InviteListBean obj) {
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

    @Override
    public void getEncourageRecords(int start, int count, String promotionName, final HttpLoadCallback<EncourageRecordsBean> callback) {
        // start and count are sent as given with no range check, and the server decides how they
        // page the records.
        Request.Builder builder = newAuthRequest(getEndpoint() + "/records", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start", start);
            jsonObject.put("count", count);
            jsonObject.put("promotion_name", promotionName);
            // Follows the same mcc rule as getPromotion: when the code is empty it is omitted, and
            // the body then holds only start, count and promotion_name.
            String mcc = Utility.getMobileCountryCode(bbase.getApplication());
            if (!TextUtils.isEmpty(mcc)) {
                jsonObject.put("mcc", mcc);
            }
            builder.post(jsonBody(jsonObject.toString()));
            enqueueParsed(builder.build(), EncourageRecordsBean.class, new HttpLoadCallback<EncourageRecordsBean>() {
                @Override
                public void onLoaded(EncourageRecordsBean obj) {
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
            // Any failure before the request is queued reaches the caller once, as onFailed
            // carrying the exception's message.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
