/*
 * Uploads one purchase record to the billing server as a POST to the host's /pay/order path and
 * reports the outcome both to the caller and to usage analytics. The record's fields are flattened
 * into a string-keyed map, mostly as strings, which buildRequestBody turns into the request body.
 * A usage event is recorded before sending. The wrapping callback forwards success or failure to
 * the caller first, then records a matching event with the order, product and price.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.BiSettings;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.net.BiBaseHttpDao;
import com.daltedex.billing.net.BiException;
import com.daltedex.billing.net.BiSimpleLoadCallback;
import com.daltedex.billing.usage.BiUsageRecorder;
import com.daltedex.billing.util.BiHttpHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

class BiIPurchaseInscribeDaoImpl extends BiBaseHttpDao implements BiIPurchaseInscribeDao {

    @Override
    public final void uploadPurchase(final BiPurchaseRecord record, final BiSimpleLoadCallback callback) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("order_id", record.getOrderId());
        jsonMap.put("product_id", record.getProductId());
        jsonMap.put("goods_price", "" + record.getPriceValue());
        jsonMap.put("price_locale", record.getPriceCurrencyCode());
        jsonMap.put("mcc", "" + record.getMcc());
        jsonMap.put("pay_type", "PlayStore");
        jsonMap.put("purchase_status","" + record.getPurchaseState());
        // Long division truncates, so a time of 1699999999999 ms becomes 1699999999 s.
        jsonMap.put("purchase_time", "" + record.getPurchaseTime() / 1000L); // milliseconds -> seconds
        jsonMap.put("purchase_token", record.getPurchaseToken());
        jsonMap.put("subscribed", record.isSubscribed());

        // The base comes from the tool setting's host, and pay and order are appended, giving base
        // + "/pay/order".
        String p_url = BiHttpHelper.buildUrl(BiSettings.getInstance().getToolSetting().getHost());
        String url = p_url + "/" + "pay"
                + "/" + "order";

        Request.Builder builder = buildRequest(url, null);
        builder.post(buildRequestBody(jsonMap));

        BiUsageRecorder.getInstance().recordEvent("Purchase_Send_to_Server");
        execute(builder.build(), new BiSimpleLoadCallback() {
            @Override
            public void onSuccess() {
                // The caller is notified first, so an exception thrown from its onSuccess means
                // the success event below is never recorded.
                callback.onSuccess();
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", record.getOrderId());
                map.put("product_id", record.getProductId());
                map.put("goods_price", "" + record.getPriceValue());
                map.put("price_locale", record.getPriceCurrencyCode());
                BiUsageRecorder.getInstance().recordEventMap("Purchase_Send_to_Server_Success", map);
            }

            @Override
            public void onError(BiException e) {
                // As on success, the caller hears of the error before the failure event is
                // recorded.
                callback.onError(e);
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", record.getOrderId());
                map.put("product_id", record.getProductId());
                map.put("goods_price", "" + record.getPriceValue());
                map.put("price_locale", record.getPriceCurrencyCode());
                BiUsageRecorder.getInstance().recordEventMap("Purchase_Send_to_Server_Failed", map);
            }
        });
    }
}
