/*
 * Persists purchase records as JSON strings in a preference store named bi_purchase_record, each
 * under the key "orderId_" plus its order id. save stamps the current time on the record before
 * writing, and remove uses the same key scheme. loadExpiredRecords scans every entry and returns
 * the valid records last updated before a cutoff. It deletes entries that cannot be parsed or that
 * are past the cutoff but invalid, and entries at or after the cutoff stay stored without being
 * returned.
 */
package com.daltedex.billing.purchase;

import android.content.Context;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.util.BiJsonTools;
import com.daltedex.billing.util.BiLog;
import com.daltedex.billing.util.BiSharePreCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BiOrderCache {
    private BiSharePreCache cache;

    public BiOrderCache(Context mContext) {
        cache = new BiSharePreCache(mContext, "bi_purchase_record");
    }

    /**
     * expireTime is an absolute time in milliseconds compared with each record's update stamp;
     * with a cutoff of 5000, a record stamped 4000 is returned if valid and one stamped 5000 is
     * kept but skipped.
     */
    public final List<BiPurchaseRecord> loadExpiredRecords(long expireTime) {
        List<BiPurchaseRecord> records = new ArrayList<>();
        Map<String, ?> all = cache.getAll();
        // A null or empty store yields an empty list, never null.
        if (all == null || all.isEmpty()) return records;

        Iterator iterator = all.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry)iterator.next();
            Object object = entry.getValue();
            boolean isValid = false;
            // Non-string values and parse failures leave isValid false, so the entry is deleted
            // below.
            if (object instanceof String) {
                try {
                    BiPurchaseRecord record = BiJsonTools.fromJson((String)object, BiPurchaseRecord.class);
                    if (record.getUpdateTimeMills() < expireTime) {
                        if (record.isValid()) {
                            isValid = true;
                            records.add(record);
                        }
                    } else {
                        isValid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!isValid) {
                // the stored key already carries the "orderId_" prefix
                cache.remove((String)entry.getKey());
            }
        }
        return records;
    }

    public final void save(BiPurchaseRecord record) {
        try {
            // This stamp is what loadExpiredRecords compares with its cutoff, so each save
            // restarts a record's age.
            record.setUpdateTimeMills(System.currentTimeMillis());
            cache.putString("orderId_" + record.getOrderId(), record.buildJsonStr());
        } catch (IOException e) {
            BiLog.logInfo("enqueue: exception occur when build orderInfoExt json");
            e.printStackTrace();
        }
    }

    /**
     * Takes the bare order id and adds the prefix here to match the key written by save.
     */
    public final void remove(String orderId) {
        cache.remove("orderId_" + orderId);
    }
}
