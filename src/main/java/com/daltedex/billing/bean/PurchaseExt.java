/*
 * Adds a purchaseState reader over the purchase's original JSON, which is parsed once and then
 * kept.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseExt extends Purchase {

    private JSONObject purchaseJson;
    public PurchaseExt(String purchaseJsonStr, String signature) throws JSONException {
        super(purchaseJsonStr, signature);
    }

    /**
     * Returns -1, matching PurchaseState.UNKNOWN, when the key is absent or parsing fails. A
     * failed parse leaves the cache null, so parsing is retried on the next call.
     */
    public int readPurchaseState() {
        if (purchaseJson == null) {
            try {
                purchaseJson = new JSONObject(getOriginalJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (purchaseJson != null) {
            return purchaseJson.optInt("purchaseState", -1);
        }
        return -1;
    }
}
