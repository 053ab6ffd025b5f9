/*
 * Purchase record enriched with SKU price and type, an update time and an upload attempt count.
 * copyFrom fills the price fields from a BiSkuDetail. isValid stops accepting a record once its
 * attempts reach the configured maximum. buildJsonStr serializes the record through BiJsonTools.
 */
package com.daltedex.billing.bean;

import android.text.TextUtils;

import com.daltedex.billing.BiSettings;
import com.daltedex.billing.util.BiJsonTools;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Desc: 购买记录
 */
public class BiPurchaseRecord extends BiPurchase {

    private long updateTimeMills; // 记录的更新时间

    private String price; // 本地化价格, 面向用户输出, 比如￥1.99 / US$1.99

    private long priceAmountMicros; // 价格, 如1990000

    private String priceCurrencyCode; // 货币单位, USD

    private String skuType; // 商品类型, subs | inapp

    private int tryTimes = 0;


    private String productName; // sku id


    // 将商品信息复制过来
    public void copyFrom(BiSkuDetail detail) {
        // Requires a non-null detail; productName takes the SKU id, while updateTimeMills and
        // tryTimes are left as they are.
        this.price = detail.getPrice();
        this.priceAmountMicros = detail.getPriceAmountMicros();
        this.priceCurrencyCode = detail.getPriceCurrencyCode();
        this.skuType = detail.getType();
        this.productName = detail.getProductId();
    }

    public boolean isSubscribed() {
        // True only for the billing type "subs"; "inapp" or a null type gives false.
        return TextUtils.equals(skuType, "subs");
    }

    public void increaseTryTimes() {
        tryTimes++;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    @Override
    public boolean isValid() {
        // Needs a config in BiSettings, so BillingKitTools.init must have run first; with the
        // default maxTryTimes of 3, only tryTimes 0 to 2 stay valid.
        return super.isValid() && tryTimes < BiSettings.getInstance().getConfig().getMaxTryTimes();
    }

    public String buildJsonStr() throws IOException {
        return BiJsonTools.toJson(this);
    }

    public long getUpdateTimeMills() {
        return updateTimeMills;
    }

    public void setUpdateTimeMills(long updateTimeMills) {
        this.updateTimeMills = updateTimeMills;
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

    public String getPriceValue() {
        // Converts micros to units and rounds half up to two places, so 1990000 gives 1.99. The
        // result is printed as a double, so 1000000 yields "1.0" and 1500000 yields "1.5", not
        // "1.50".
        BigDecimal big = new BigDecimal(priceAmountMicros * 1.0 / 1000000.0);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        return "" + big.doubleValue();
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
