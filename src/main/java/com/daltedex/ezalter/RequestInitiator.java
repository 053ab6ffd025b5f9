/*
 * Defines the two network calls, prefetch and syncExp, that RequestProxy forwards to.
 */
package com.daltedex.ezalter;

interface RequestInitiator {
    PrefetchResult prefetch(RequestContext context);
    SyncExpResult syncExp(RequestContext context, SyncExpRequest request);
}
