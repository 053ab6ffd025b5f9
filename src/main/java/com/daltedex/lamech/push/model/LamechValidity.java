/*
 * Either part may be absent and then reads null. simples is an array, so several windows can be
 * listed, while only one cartesian window fits.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * When an event may be shown: simple windows and/or a daily (cartesian) window.
 */
public class LamechValidity {
    @SerializedName("simple")
    private LamechSimple[] simples;

    @SerializedName("cartesian")
    private LamechCartesian cartesian;

    public LamechSimple[] getSimples() {
        return simples;
    }

    public LamechCartesian getCartesian() {
        return cartesian;
    }
}
