/*
 * Walks context wrappers to find the hosting activity, and resolves theme attributes with a
 * fallback to the SDK's own theme.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import com.daltedex.veeu.BiuSdk;

/** Finds the activity behind a view or a context, and resolves the feeds' theme attributes. */
public class ContextUtil {

    public static Activity getActivityFromView(View view) {
        return view == null ? null : scanForActivity(view.getContext());
    }

    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Follows getBaseContext() down the chain; a chain ending in a non-Activity base, as the
        // application context does, yields null.
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * The resource an attribute of the feeds' theme points at: from the context's theme when it
     * sets the attribute, else from the SDK's theme (BiuSdk.getAppThemeId()).
     */
    public static int getCustomAttrValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        // An attribute that resolves to an inline value rather than a resource has resourceId 0,
        // so it also falls back.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        // A fresh theme is built on each call and styled from the SDK theme; the result is 0 when
        // that theme lacks the attribute too.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(BiuSdk.getAppThemeId(), true);
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
