/*
 * Process-wide singleton holding the IDataCollect sink for recorded share data; code fetches it
 * with getCollector, and setCollector swaps it for every later caller.
 */
package com.daltedex.galrerix.sharekits;

import android.util.Log;

import com.daltedex.galrerix.sharekits.record.IDataCollect;

import java.util.Map;

public class ShareInst {

    /**
     * Default sink until setCollector runs: each method only writes the key and value to the error
     * log under tag "xxxx" and stores nothing.
     */
    private IDataCollect collector = new IDataCollect() {
        @Override
        public void recordBoolean(String key, boolean value) {
            Log.e("xxxx","IDataCollect path = " + key + " value = " + value);
        }

        @Override
        public void recordString(String key, String value) {
            Log.e("xxxx","IDataCollect path = " + key + " value = " + value);
        }

        @Override
        public void recordInt(String key, int value) {
            Log.e("xxxx","IDataCollect path = " + key + " value = " + value);
        }

        @Override
        public void recordMap(String key, Map value) {
            Log.e("xxxx","IDataCollect path = " + key + " value = " + value);
        }
    };


    private ShareInst() {
    }

    public static ShareInst getInstance() {
        return ShareInst.Holder.instance;
    }

    private static final class Holder {
        private static final ShareInst instance = new ShareInst();
    }

    public IDataCollect getCollector() {
        return collector;
    }

    /**
     * No null check, so passing null makes later getCollector calls return null.
     */
    public void setCollector(IDataCollect collector) {
        this.collector = collector;
    }
}
