package com.daltedex.billing.annotation;

/**
 * -1 matches the default PurchaseExt.readPurchaseState returns when the state cannot be read.
 */
public @interface PurchaseState {
    int PURCHASED = 0; // 已购买, 非订阅类商品
    int CANCELED = 1;  // 取消订阅
    int REFUNDED = 2;  // 退货
    int UNKNOWN = -1;  // 未定义
}
