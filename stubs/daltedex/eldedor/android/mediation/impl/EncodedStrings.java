/*
 * Stand-in for the mediation's hidden-string decoder: the adapters keep their strings encoded, and
 * this build decodes none of them, so decode returns its argument unchanged.
 */
package daltedex.eldedor.android.mediation.impl;

public final class EncodedStrings {
    private EncodedStrings() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
