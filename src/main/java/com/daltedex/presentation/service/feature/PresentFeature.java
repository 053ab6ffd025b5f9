/*
 * Base of every rule. The constructor reads the shared attributes straight from the parser at the
 * feature's start tag and throws IllegalArgumentException on a missing id or an unparsable number.
 * isValid filters by time and app version, and accepts hands the content to the overridable
 * accept.
 */
package com.daltedex.presentation.service.feature;

import android.util.Log;

import com.daltedex.presentation.sdk.SystemFacade;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * One rule of the presentation config: what is promoted (by the subclass), when, and the toast
 * that shows it. Attributes: id (required), priority, displayCount, message, minVersion (the
 * app's version code), expiryTime (ms since the epoch, -1: never).
 */
public abstract class PresentFeature {
    protected String id;
    protected int displayCount;
    protected float scale;
    protected int minVersion;
    protected int priority;
    protected String message;
    protected long lastShownTime;
    protected long expiryTime;
    protected int slotIndex;
    protected int position;

    private PresentToast toast;

    public PresentFeature(XmlPullParser parser) throws IllegalArgumentException {
        id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new IllegalArgumentException("id");
        }
        try {
            // Defaults go through the same parse, so only a value that is present but malformed
            // fails, for instance an empty displayCount. The exception then carries the
            // NumberFormatException message.
            displayCount = intAttribute(parser, "displayCount", 0);
            // A default of -1 lets every app version pass the minVersion check.
            minVersion = intAttribute(parser, "minVersion", -1);
            priority = intAttribute(parser, "priority", 2);
            expiryTime = Long.parseLong(attribute(parser, "expiryTime", "-1"));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        message = parser.getAttributeValue(null, "message");
        // These three start at -1, and no code here changes them afterwards.
        lastShownTime = -1L;
        slotIndex = -1;
        position = -1;
    }

    private static String attribute(XmlPullParser parser, String name, String defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }

    private static int intAttribute(XmlPullParser parser, String name, int defaultValue) {
        return Integer.parseInt(attribute(parser, name, String.valueOf(defaultValue)));
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public PresentToast getToast() {
        return toast;
    }

    public void setToast(PresentToast toast) {
        this.toast = toast;
    }

    /**
     * Not expired, and the app is at least minVersion.
     */
    public boolean isValid(int appVersion) {
        // Expiry is strict: with expiryTime 1000, time 999 is valid and 1000 is not. The version
        // bound is inclusive: minVersion 5 admits appVersion 5.
        return (expiryTime == -1 || SystemFacade.getTime() < expiryTime) && appVersion >= minVersion;
    }

    /**
     * Whether this feature applies to the content (a pushed message, a typed word...); all do
     * unless a subclass says otherwise.
     */
    protected boolean accept(String content) {
        return true;
    }

    public boolean accepts(String content) {
        // Public entry point; subclasses override accept, not this.
        return accept(content);
    }

    protected void describe() {
        // AppPromoteFeature calls this first, so the base line is logged before its own.
        if (PresentationSystem.DEBUG) {
            Log.i(getClass().getSimpleName(), "id: " + id + ", priority: " + priority);
        }
    }
}
