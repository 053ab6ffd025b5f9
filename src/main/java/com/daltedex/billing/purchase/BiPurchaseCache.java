/*
 * Stores purchases as JSON in a preference store named bi_purchase, keyed by the raw order id.
 * loadAll parses every entry, returns those that parse and deletes the rest after the scan. save
 * overwrites any purchase with the same order id.
 */
package com.daltedex.billing.purchase;

import android.content.Context;

import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.util.BiJsonTools;
import com.daltedex.billing.util.BiLog;
import com.daltedex.billing.util.BiSharePreCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BiPurchaseCache {
    private BiSharePreCache cache;

    public BiPurchaseCache(Context context) {
        cache = new BiSharePreCache(context, "bi_purchase");
    }

    public final List<BiPurchase> loadAll() {
        List<BiPurchase> purchases = new ArrayList<>();
        Map<String, ?> all = cache.getAll();
        if (all == null || all.isEmpty()) {
            return purchases;
        }

        // Bad keys are collected and removed only after iteration, so the store is not changed
        // while the entry set from getAll is being walked.
        List<String> needRemoveKey = new ArrayList<>();
        Iterator it = all.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry) it.next();
            Object object = entry.getValue();
            boolean isValid = false;
            if (object instanceof String) {
                try {
                    BiPurchase record = BiJsonTools.fromJson((String) object, BiPurchase.class);
                    // Any value that parses is returned, and the purchase content itself is not
                    // checked.
                    purchases.add(record);
                    isValid = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!isValid) {
                needRemoveKey.add(entry.getKey());
            }
        }
        for (String key : needRemoveKey) {
            remove(key);
        }

        return purchases;
    }

    public final void save(BiPurchase purchase) {
        try {
            // The key is the order id with no prefix, so remove must be given that same id to
            // delete this entry.
            cache.putString(purchase.getOrderId(), BiJsonTools.toJson(purchase));
        } catch (IOException e) {
            BiLog.logInfo("enqueue: exception occur when build orderInfoExt json");
            e.printStackTrace();
        }
    }

    /**
     * Takes the exact stored key, which for saved purchases is the order id.
     */
    public final void remove(String key) {
        cache.remove(key);
    }
}
