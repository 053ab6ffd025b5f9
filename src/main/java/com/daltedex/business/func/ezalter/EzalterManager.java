/*
 * Contract for the remote configuration service. It is initialized once, accepts diversion names,
 * serves string and boolean values by key, and notifies a listener when initialization has
 * completed.
 */
package com.daltedex.business.func.ezalter;

import java.util.ArrayList;

public interface EzalterManager {
    interface OnInitializeListener {
        void onInitialized();
    }

    void init();

    void addDiversion(String diversion);

    void addDiversions(ArrayList<String> diversions);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    boolean contains(String key);

    String getConfig();

    void addOnInitializeListener(OnInitializeListener listener);

    void release();

}
