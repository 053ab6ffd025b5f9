/*
 * Width-by-height sizes a host may pass when creating an embedded source.
 */
package com.eldedor.android.mediation.api;

public enum StripSize {
    STRIP_320x50, STRIP_300x250
}
