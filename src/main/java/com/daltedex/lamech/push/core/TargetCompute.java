/*
 * Decides whether a device value meets a targeting dimension by joining every rule with &&, so all
 * present rules must hold. The included and excluded lists compare strings exactly. Each bound
 * that is not null parses both sides as a long or as an SDKVersion, and a parse failure makes that
 * bound fail. A null list or bound adds no rule, so a dimension whose fields are all null matches
 * any value.
 */
package com.daltedex.lamech.push.core;

import android.support.annotation.NonNull;

import com.daltedex.lamech.push.client.SDKVersion;
import com.daltedex.lamech.push.model.ComparableDimension;
import com.daltedex.lamech.push.model.Dimension;

import java.util.Arrays;

/**
 * Compute devices dimension and return true if matches.
 */

public class TargetCompute {

    /**
     * Check dimension lists for matching.
     */
    static boolean matchesDimension(@NonNull Dimension targets, String value) {
        // Example: included ["a","b"] and excluded ["b"] give "a" true, "b" false and "c" false.
        return containsValue(value, targets.getIncluded()) && notContainsValue(value, targets.getExcluded());
    }

    /**
     * Check {@link ComparableDimension }for matching.
     */
    static boolean matchesComparableLong(@NonNull ComparableDimension dimension, String value) {
        // Example: minInclusive "10" and maxExclusive "20" give "10" true, "19" true, "20" false
        // and "abc" false. The list checks run on raw strings first, so "010" fails an included
        // list of ["10"].
        return containsValue(value, dimension.getIncluded()) && notContainsValue(value, dimension.getExcluded())
                && longAtLeast(value, dimension.getMinInclusive()) && longAtMost(value, dimension.getMaxInclusive())
                && longGreaterThan(value, dimension.getMinExclusive()) && longLessThan(value, dimension.getMaxExclusive());
    }

    /**
     * Check {@link ComparableDimension }for matching.
     */
    static boolean matchesComparableVersion(@NonNull ComparableDimension dimension, String value) {
        // Ordering comes from SDKVersion.compareTo, and each bound uses the same null and failure
        // rules as the long checks.
        return containsValue(value, dimension.getIncluded()) && notContainsValue(value, dimension.getExcluded())
                && versionAtLeast(value, dimension.getMinInclusive()) && versionAtMost(value, dimension.getMaxInclusive())
                && versionGreaterThan(value, dimension.getMinExclusive()) && versionLessThan(value, dimension.getMaxExclusive());
    }

    private static boolean containsValue(String value, String[] list) {
        // A null list imposes no restriction, while an empty list matches no value.
        return list == null || Arrays.asList(list).contains(value);
    }

    private static boolean notContainsValue(String value, String[] list) {
        // A null or empty list excludes nothing.
        return list == null || !Arrays.asList(list).contains(value);
    }

    /**
     * Checks integer if greater than or equal.
     * <p>
     * A null bound always matches.
     */
    private static boolean longAtLeast(String value, String lower) {
        if (lower == null) return true;
        boolean match = true;
        try {
            long left = Long.parseLong(value);
            long right = Long.parseLong(lower);
            if (left < right) {
                match = false;
            }
        } catch (NumberFormatException e) {
            // A value or bound that is not an integer, such as "1.5" or one beyond the long range,
            // fails the check.
            match = false;
        }
        return match;
    }

    /**
     * Checks integer if a value is not greater than an upper bound value (equal is allowed)
     */
    private static boolean longAtMost(String value, String upper) {
        if (upper == null) return true;
        boolean match = true;
        try {
            long left = Long.parseLong(value);
            long right = Long.parseLong(upper);
            if (left > right) {
                match = false;
            }
        } catch (Exception e) {
            match = false;
        }
        return match;
    }


    /**
     * Checks integer if greater than given value.
     * <p>
     * A null bound always matches.
     */
    private static boolean longGreaterThan(String value, String lower) {
        if (lower == null) return true;
        boolean match = true;
        try {
            long left = Long.parseLong(value);
            long right = Long.parseLong(lower);
            // Equality fails this strict bound: a value of "5" with a lower bound of "5" gives
            // false.
            if (left <= right) {
                match = false;
            }
        } catch (NumberFormatException e) {
            match = false;
        }
        return match;
    }

    /**
     * Checks integer if less than given value.
     */
    private static boolean longLessThan(String value, String upper) {
        if (upper == null) return true;
        boolean match = true;
        try {
            long left = Long.parseLong(value);
            long right = Long.parseLong(upper);
            // Equality fails here as well: "5" against an upper bound of "5" gives false.
            if (left >= right) {
                match = false;
            }
        } catch (Exception e) {
            match = false;
        }
        return match;
    }

    private static boolean versionAtLeast(String value, String lower) {
        if (lower == null) return true;
        boolean match = true;
        try {
            SDKVersion versionValue = SDKVersion.parse(value);
            SDKVersion versionLower = SDKVersion.parse(lower);
            // A negative compareTo means the value is older than the lower bound.
            if (versionValue.compareTo(versionLower) < 0) {
                match = false;
            }
        } catch (Exception e) {
            // Any exception from parsing or comparing makes the bound fail rather than propagate.
            match = false;
        }
        return match;
    }

    private static boolean versionAtMost(String value, String upper) {
        if (upper == null) return true;
        boolean match = true;
        try {
            SDKVersion versionValue = SDKVersion.parse(value);
            SDKVersion versionUpper = SDKVersion.parse(upper);
            if (versionValue.compareTo(versionUpper) > 0) {
                match = false;
            }
        } catch (Exception e) {
            match = false;
        }
        return match;
    }

    private static boolean versionGreaterThan(String value, String lower) {
        if (lower == null) return true;
        boolean match = true;
        try {
            SDKVersion versionValue = SDKVersion.parse(value);
            SDKVersion versionLower = SDKVersion.parse(lower);
            // Equal versions fail this strict lower bound.
            if (versionValue.compareTo(versionLower) <= 0) {
                match = false;
            }
        } catch (Exception e) {
            match = false;
        }
        return match;
    }

    private static boolean versionLessThan(String value, String upper) {
        if (upper == null) return true;
        boolean match = true;
        try {
            SDKVersion versionValue = SDKVersion.parse(value);
            SDKVersion versionUpper = SDKVersion.parse(upper);
            // Equal versions fail this strict upper bound.
            if (versionValue.compareTo(versionUpper) >= 0) {
                match = false;
            }
        } catch (Exception e) {
            match = false;
        }
        return match;
    }
}
