/*
 * Remembers each product's purchase type in the bi_sku_type preference store and reports only two
 * types back.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.billing.util.BiSharePreCache;

/**
 * 缓存  商品类型  ， in app or sub
 */

class BiSkuTypeCache {
    private BiSharePreCache prefCache;

    public BiSkuTypeCache(Context context) {
        prefCache = new BiSharePreCache(context, "bi_sku_type");
    }

    /**
     * 缓存商品 id 与类型
     */
    public final void saveType(String skuId, String skuType) {
        // Empty ids are not stored.
        if (TextUtils.isEmpty(skuId))
            return;
        prefCache.putString(skuId, skuType);
    }

    /**
     * 获取商品类型
     */
    public final String getType(String skuId) {
        // Anything other than a stored subs, including no entry, is reported as inapp; e.g. an
        // unknown id returns inapp.
        String s = prefCache.getString(skuId, "");
        if ((TextUtils.equals(s, "subs"))) {
            return "subs";
        }

        return "inapp";
    }
}
