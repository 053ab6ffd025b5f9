/*
 * Adds four optional bounds to a Dimension. All are kept as the strings the JSON gives, so parsing
 * and comparing them is left to whoever reads the getters, and a bound absent from the JSON stays
 * null.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A dimension that also bounds its value (null: no bound).
 */
public class ComparableDimension extends Dimension {
    @SerializedName("min_inclusive")
    private String minInclusive;

    @SerializedName("max_inclusive")
    private String maxInclusive;

    @SerializedName("min_exclusive")
    private String minExclusive;

    @SerializedName("max_exclusive")
    private String maxExclusive;

    public String getMinInclusive() {
        return minInclusive;
    }

    public String getMaxInclusive() {
        return maxInclusive;
    }

    public String getMinExclusive() {
        return minExclusive;
    }

    public String getMaxExclusive() {
        return maxExclusive;
    }
}
