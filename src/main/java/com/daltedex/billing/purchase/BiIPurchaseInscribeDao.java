/*
 * Defines the operation that uploads one purchase record and reports the outcome through a
 * callback.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.net.BiSimpleLoadCallback;

interface BiIPurchaseInscribeDao {
    void uploadPurchase(BiPurchaseRecord record, BiSimpleLoadCallback callback);
}
