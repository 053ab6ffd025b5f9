/*
 * Parses dotted numeric version strings into int arrays and orders them numerically, part by part,
 * padding the shorter array with zeros.
 */
package com.daltedex.lamech.push.client;

import android.support.annotation.NonNull;

/**
 * A dotted version such as "1.0.0.2", ordered part by part; a missing part counts as 0.
 */
public class SDKVersion implements Comparable<SDKVersion> {
    private final int[] parts;

    private SDKVersion(int[] parts) {
        this.parts = parts;
    }

    /**
     * Throws NumberFormatException when a part is not a number.
     */
    public static SDKVersion parse(String version) {
        // Surrounding whitespace is trimmed first, and Java's split drops trailing empty items, so
        // "1.0." parses as [1, 0].
        String[] items = version.trim().split("\\.");
        int[] parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            parts[i] = Integer.parseInt(items[i]);
        }
        return new SDKVersion(parts);
    }

    @Override
    public int compareTo(@NonNull SDKVersion other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
