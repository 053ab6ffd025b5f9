/*
 * Queries the host answers. PresentationManager calls none of them; it only hands the instance,
 * together with the action driver, to PresentationSystem.start.
 */
package com.daltedex.presentation.sdk;

import android.view.inputmethod.EditorInfo;

/**
 * What the host app tells the presentation service: its settings and state.
 */
public interface INativeAppInfo {
    int getInt(String key);

    String getString(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    long getFirstInstallTime();

    boolean isAllowed(String s, String s1);

    boolean isMatched(String s, String s1, String s2);

    int getMode();

    boolean isPermitted(String s, String s1);

    int getLevel();

    boolean isAvailable(String s, String s1);

    EditorInfo getEditorInfo();

    String getTag();

    String getLabel();

    /** How often the rules are fetched, in ms. */
    long getUpdateInterval();

    String getExtra();

    boolean isActive();
}
