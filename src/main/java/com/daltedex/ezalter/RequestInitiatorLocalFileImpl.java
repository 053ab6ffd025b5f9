/*
 * Implements RequestInitiator with both prefetch and syncExp returning null without making any
 * request.
 */
package com.daltedex.ezalter;

class RequestInitiatorLocalFileImpl implements RequestInitiator {

    @Override
    public PrefetchResult prefetch(RequestContext context) {
        return null;
    }

    @Override
    public SyncExpResult syncExp(RequestContext context, SyncExpRequest request) {
        return null;
    }
}
