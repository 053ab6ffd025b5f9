/*
 * Persists product details as JSON strings in a preference store named bi_sku_detail, keyed by
 * product id. saveDetail stamps the update time before writing, so staleness is measured from the
 * last save. loadDetail parses the stored string back and returns null when parsing throws.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.billing.bean.BiSkuDetail;
import com.daltedex.billing.util.BiJsonTools;
import com.daltedex.billing.util.BiSharePreCache;

import java.io.IOException;

/**
 * 缓存 sku 信息
 */

class BiSkuDetailCache {
    private BiSharePreCache prefCache;

    public BiSkuDetailCache(Context context) {
        prefCache = new BiSharePreCache(context, "bi_sku_detail");
    }

    /**
     * 缓存 bi  sku
     */
    public final void saveDetail(BiSkuDetail skuDetail) {
        // A detail without a product id cannot be keyed and is skipped.
        if (skuDetail == null || TextUtils.isEmpty(skuDetail.getProductId())) {
            return;
        }
        try {
            // 缓存时刷新覆盖原时间
            skuDetail.setUpdateTimeMills(System.currentTimeMillis());
            // A serialization failure is printed and the detail is not stored.
            prefCache.putString(skuDetail.getProductId(), BiJsonTools.toJson(skuDetail));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final BiSkuDetail loadDetail(String skuId) {
        String tmp = prefCache.getString(skuId, "");
        if (tmp != null) {
            try {
                return BiJsonTools.fromJson(tmp, BiSkuDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
