/*
 * Immutable pair of a link name and its target activity; the name is matched case-sensitively
 * against a URI's host or last path segment.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import android.app.Activity;

/**
 * One deep link the app handles: its name in the link and the activity that opens it.
 */
public class LinkData {
    private final String name;
    private final Class<? extends Activity> target;

    public LinkData(String name, Class<? extends Activity> target) {
        this.name = name;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public Class<? extends Activity> getTarget() {
        return target;
    }
}
