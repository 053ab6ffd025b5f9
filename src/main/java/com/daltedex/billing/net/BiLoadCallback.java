package com.daltedex.billing.net;

/**
 * Generic callback with no methods; result delivery cannot go through it.
 */
public interface BiLoadCallback<V> {
}
