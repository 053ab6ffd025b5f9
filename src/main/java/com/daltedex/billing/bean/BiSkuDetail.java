/*
 * Holds SKU details copied from the billing library's SkuDetails, plus a local time stamp that
 * decides when the copy is too old. The SerializedName keys fix the JSON names when Gson handles
 * the class. updateTimeMills has no annotation, so Gson uses its field name.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

/**
 * Desc:
 * 1. sku详细信息
 */

public class BiSkuDetail {
    @SerializedName("productId")
    private String productId;
    @SerializedName("type")
    private String type;
    @SerializedName("price")
    private String price;
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;
    @SerializedName("subscriptionPeriod")
    private String subscriptionPeriod;

    private long updateTimeMills;




    /**
     * Leaves every field null or zero, so a new instance is stale until setUpdateTimeMills is
     * called.
     */
    public BiSkuDetail() {
    }

    public BiSkuDetail(SkuDetails detail) {
        copyFrom(detail);
    }

    /**
     * Copies the billing library's fields.
     */
    public void copyFrom(SkuDetails detail) {
        // Leaves updateTimeMills unchanged, so the caller sets the time stamp separately after
        // copying.
        productId = detail.getSku();
        type = detail.getType();
        price = detail.getPrice();
        priceAmountMicros = detail.getPriceAmountMicros();
        priceCurrencyCode = detail.getPriceCurrencyCode();
        subscriptionPeriod = detail.getSubscriptionPeriod();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public boolean isStale() {
        long current = System.currentTimeMillis();
        // Stale when never stamped, stamped in the future (clock moved back), or older than 600000
        // ms (10 minutes). Example: stamped at 1000000 and checked at 1700000 gives a gap of
        // 700000, so it is stale.
        return updateTimeMills == 0 ||
            updateTimeMills > current ||
            current - updateTimeMills > 10 * 60 * 1000;
    }

    public long getUpdateTimeMills() {
        return updateTimeMills;
    }

    public void setUpdateTimeMills(long updateTimeMills) {
        this.updateTimeMills = updateTimeMills;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }
}
