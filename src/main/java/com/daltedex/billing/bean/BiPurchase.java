/*
 * A plain record of one purchase bound for the order server. It is built from a verified
 * PurchaseExt plus the device's mobile country code, or copied field by field from another
 * BiPurchase.
 */
package com.daltedex.billing.bean;

import android.text.TextUtils;

/**
 * Desc: 一次购买, 待上传到订单服务器
 */
public class BiPurchase {

    private String orderId;

    private String productId; // sku id

    private long purchaseTime; // 毫秒

    private String purchaseToken;

    private int purchaseState;

    private int mcc; // 移动国家码

    /**
     * Leaves the strings null and the numbers 0, so isValid is false until copyFrom fills the
     * record.
     */
    public BiPurchase() {
    }

    public BiPurchase(PurchaseExt purchase, int mcc) {
        this.orderId = purchase.getOrderId();
        this.productId = purchase.getSku();
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseState = purchase.readPurchaseState();
        this.mcc = mcc;
    }

    /**
     * Overwrites every field, nulls included. A null argument throws NullPointerException.
     */
    public void copyFrom(BiPurchase purchase) {
        this.orderId = purchase.orderId;
        this.productId = purchase.productId;
        this.purchaseTime = purchase.purchaseTime;
        this.purchaseToken = purchase.purchaseToken;
        this.purchaseState = purchase.purchaseState;
        this.mcc = purchase.mcc;
    }

    /**
     * An order the server can take: it has an order id, a product id and a purchase token.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike. purchaseTime, purchaseState and mcc are not
        // checked, so zeros still pass.
        return !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(purchaseToken);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getMcc() {
        return mcc;
    }
}
