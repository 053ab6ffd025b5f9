/*
 * Static helpers for Play Billing purchases that match a purchase by product id, wrap
 * billing-library purchases into PurchaseExt objects with optional signature checks, verify a
 * signature against a public key, and turn response codes into short names. When autoVerify is
 * set, toPurchaseExts relies on verifySignature and drops any purchase that fails it.
 */
package com.daltedex.billing.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.daltedex.billing.BiKeepEntry;
import com.daltedex.billing.bean.PurchaseExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BiPurchaseHelper implements BiKeepEntry {

    /**
     * Returns the first purchase whose sku equals productId, or null when none match or the list
     * is null; TextUtils.equals treats two nulls as equal, so a null productId matches a purchase
     * with a null sku.
     */
    public static PurchaseExt findPurchase(String productId, List<PurchaseExt> purchases) {
        if (purchases != null) {
            for (PurchaseExt purchase : purchases) {
                if (TextUtils.equals(productId, purchase.getSku())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    static List<PurchaseExt> toPurchaseExts(List<Purchase> purchases, final String publicKey, final boolean autoVerify) {
        // Null or empty input gives null, whereas a non-empty input whose purchases are all
        // dropped gives an empty list, so callers must handle both.
        if (purchases == null || purchases.isEmpty()) {
            return null;
        }
        final List<PurchaseExt> list = new ArrayList<>();
        for (Purchase googlePurchase : purchases) {
            try {
                // With autoVerify off every purchase is wrapped without a signature check; with it
                // on, a failed check skips that purchase.
                if (autoVerify && !verifySignature(publicKey, googlePurchase)) {
                    continue;
                }
                PurchaseExt purchaseExt = new PurchaseExt(googlePurchase.getOriginalJson(), googlePurchase.getSignature());
                list.add(purchaseExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    public static boolean verifySignature(String publicKey, Purchase purchase) {
        try {
            // An IOException from the check counts as a failed signature instead of propagating.
            return Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns a human-readable description for the given response code.
     *
     * @param code The response code
     * @return A short string describing the given response code.
     */
    public static String describeResponseCode(int code) {
        // Codes not listed here, such as 9, map to unknown.
        switch (code) {
            case 0:
                return "ok";
            case 1:
                return "user_canceled";
            case 2:
                return "service_unavailable";
            case -1:
                return "service_disconnected";
            case 3:
                return "billing_unavailable";
            case 4:
                return "item_unavailable";
            case 5:
                return "developer_error";
            case 6:
                return "error";
            case 7:
                return "item_already_owned";
            case 8:
                return "item_not_owned";
            case -2:
                return "feature_not_supported";
            default:
                return "unknown";
        }
    }

}
