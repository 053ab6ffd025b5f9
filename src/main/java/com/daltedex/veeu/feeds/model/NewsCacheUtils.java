/*
 * Builds the preference key for a cached feed list from its feed type and id.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.feeds.view.items.RequestItem;

public class NewsCacheUtils {
    public static String requestItemToNewsCacheKey(RequestItem requestItem) {
        return "feedstype=" + requestItem.getFeedsType() + ",id=" + requestItem.getId();
    }
}
