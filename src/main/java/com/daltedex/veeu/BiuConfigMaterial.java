/*
 * Holds one material entry: its key and davinciId, filled from JSON keys of the same names.
 */
package com.daltedex.veeu;

/** The feeds config (assets/feeds_config.json), read by Gson. */
public class BiuConfigMaterial {
    private String key;
    private int davinciId;

    public String getKey() {
        return key;
    }

    public int getDavinciId() {
        return davinciId;
    }

}
