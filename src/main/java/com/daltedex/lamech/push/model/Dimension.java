/*
 * A pair of string arrays filled by Gson. Each stays null when its key is absent, which is
 * distinct from an empty array present in the JSON.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A target dimension: the values it takes in and the values it rules out (null: no limit).
 */
public class Dimension {
    @SerializedName("included")
    private String[] included;

    @SerializedName("excluded")
    private String[] excluded;

    public String[] getIncluded() {
        return included;
    }

    public String[] getExcluded() {
        return excluded;
    }
}
