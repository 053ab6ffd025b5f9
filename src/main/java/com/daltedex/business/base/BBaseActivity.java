/*
 * Base activity that only adds a trace-value hook; subclasses override getActivityTraceValues to
 * attach values to the page's reported time.
 */
package com.daltedex.business.base;

import android.support.v7.app.AppCompatActivity;

import java.util.Map;

/**
 * Base of the app's activities; the app tracer reports each page's time with the values a
 * subclass adds.
 */
public class BBaseActivity extends AppCompatActivity {
    /** Values reported with this page's time when it ends; none by default. */
    public Map<String, Object> getActivityTraceValues() {
        // Returns null, not an empty map, so anything reading these values must accept null.
        return null;
    }
}
