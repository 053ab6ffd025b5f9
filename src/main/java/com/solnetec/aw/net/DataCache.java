/*
 * Process-wide lazy singleton that holds the latest Product and raw JSON from DataRequest. A null
 * product means nothing usable has loaded; DataRequest.isDataLoaded and addCallback test exactly
 * that.
 */
package com.solnetec.aw.net;

import android.support.annotation.Nullable;

import com.solnetec.aw.bean.Product;

public class DataCache {

    private static DataCache instance;
    private Product product;
    /**
     * Holds the raw response text even when error_code is not "0" or Gson parsing fails, so it can
     * be newer than product.
     */
    private String data;

    private DataCache() {

    }

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }

        return instance;
    }

    public Product getProduct() {
        return this.product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setData(String json) {
        this.data = json;
    }

    @Nullable
    public String getData() {
        return this.data;
    }
}
