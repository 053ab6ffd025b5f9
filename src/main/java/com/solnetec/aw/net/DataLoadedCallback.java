/*
 * Receives the loaded Product, which may be null when neither a fresh fetch nor the cache produced
 * one.
 */
package com.solnetec.aw.net;

import com.solnetec.aw.bean.Product;

public interface DataLoadedCallback {
    void onDataLoaded(Product product);
}
