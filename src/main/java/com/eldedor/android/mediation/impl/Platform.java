/*
 * Names the two ad networks the mediation distinguishes: applovin and facebook.
 */
package com.eldedor.android.mediation.impl;

public enum Platform {
    applovin,
    facebook
}
