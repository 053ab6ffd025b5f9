/*
 * Matches incoming URIs against a static list of LinkData entries in registration order. The first
 * entry whose name equals the URI host or last path segment wins. Its activity is started with the
 * URI as data and each query parameter as a string extra. Unmatched or null URIs return false.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.bbase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the app's deep links: the link's host or last path segment names a registered
 * {@link LinkData}; its query parameters go along as string extras.
 */
public class DeepLinkHandler {
    /**
     * Static, so links registered on any instance are shared. Duplicates are kept, and the earlier
     * one always wins.
     */
    private static final List<LinkData> links = new CopyOnWriteArrayList<>();

    public void registerLinks(List<LinkData> linkData) {
        // Appends without clearing, and a null list throws NullPointerException.
        links.addAll(linkData);
    }

    /** True when a registered link matched and its activity was started. */
    public boolean openDeepLink(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        for (LinkData link : links) {
            // A URI whose host is "profile", or whose path ends in "/profile", matches a LinkData
            // named "profile". A LinkData with a null name throws here.
            if (link.getName().equals(uri.getHost()) || link.getName().equals(uri.getLastPathSegment())) {
                Intent intent = new Intent(context, link.getTarget());
                intent.setData(uri);
                for (String key : uri.getQueryParameterNames()) {
                    // For a key repeated in the query, only its first value is passed.
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
                // NEW_TASK lets this start from a non-activity context such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        bbase.logDebug("DeepLinkHandler", "no link for " + uri);
        return false;
    }
}
