/*
 * Base contract of every loaded ad: its type, source, expiry, destruction, and click and close
 * listeners. MaterialImpl expires it one hour after loading.
 */
package com.eldedor.android.mediation.api;

/**
 * An ad the mediation has loaded for a source.
 */
public interface IMaterial {
    int getMaterialType();

    /** The source id (davinci id) the material was loaded for. */
    String getMediationSpace();

    boolean isExpired();

    void destroy();

    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
