/*
 * Holds the parsed outcome of a prefetch call: the experiment list and default parameters,
 * alongside the codes and message that HTTPServiceResult keeps through setResult. initResult fills
 * these fields after construction and returns this, so creation and setup can be chained.
 */
package com.daltedex.ezalter;

import java.util.ArrayList;
import java.util.HashMap;

class PrefetchResult extends HTTPServiceResult {

    private static final String LOG_TAG = "PrefetchResult";
    /**
     * Static, so it counts initResult calls across all PrefetchResult instances; getStatusCode
     * returns this count.
     */
    private static int resultCount;

    ArrayList<ExpMeta> expMetas;
    HashMap<String, String> defaultParams;

    PrefetchResult(String host, int network) {
        super(host, network);
    }

    PrefetchResult initResult(int httpCode, int resultCode, String errMsg, ArrayList<ExpMeta> expMetas,
                                HashMap<String, String> defaultParams) {
        // Null inputs are replaced by empty collections, so readers can iterate without null
        // checks.
        if (expMetas == null) {
            this.expMetas = new ArrayList<>();
        } else {
            this.expMetas = expMetas;
        }
        if (defaultParams == null) {
            this.defaultParams = new HashMap<>();
        } else {
            this.defaultParams = defaultParams;
        }

        resultCount++;
        setResult(httpCode, resultCode, errMsg);
        return this;
    }

    @Override
    public String toString() {
        return "PrefetchResult{" +
                "httpResponseCode=" + resultCode +
                ", resultCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", expMetas=" + expMetas +
                ", defaultParams=" + defaultParams +
                '}';
    }

    @Override
    String getResultBody() {
        return "prefetch";
    }

    @Override
    int getStatusCode() {
        return resultCount;
    }
}
