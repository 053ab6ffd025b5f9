/*
 * Material kinds, named in lowercase; valueOf on a config type string must match exactly, so
 * "Popup" would throw IllegalArgumentException.
 */
package com.daltedex.business.config;

/**
 * Kinds of material a position can hold; the account config names them by these names.
 */
public enum MaterialType {
    embedded, popup, strip, incentive
}
