/*
 * Base of every toast. The XML constructor reads the shared attributes and then calls loadFromXml.
 * The parcel constructor reads id, webViewUrl and the flag in that order and then calls
 * readFromParcel. onShown runs onShow before recordDisplay. All hooks are empty here, so a kind
 * that overrides nothing records no display time.
 */
package com.daltedex.presentation.service.toast;

import android.os.Parcel;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.action.PresentAction;

import org.xmlpull.v1.XmlPullParser;

/**
 * A way of showing a feature to the user (notification, toolbar, ...), read from the rules'
 * XML: id, webViewUrl and closeAfterAction attributes, and the action done on a click. Subclasses
 * add their own fields in loadFromXml and the parcel hooks.
 */
public abstract class PresentToast {
    private String id;
    private String webViewUrl;
    private PresentAction action;
    public boolean closeAfterAction;

    /**
     * The action is not read from the parcel, so a toast rebuilt this way has none until setAction
     * is called.
     */
    protected PresentToast(Parcel source) {
        id = source.readString();
        webViewUrl = source.readString();
        closeAfterAction = source.readInt() != 0;
        readFromParcel(source);
    }

    /**
     * Throws IllegalArgumentException when the id is missing.
     */
    protected PresentToast(XmlPullParser parser) {
        id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new IllegalArgumentException("id");
        }
        webViewUrl = parser.getAttributeValue(null, "webViewUrl");
        // True unless the attribute is exactly "false"; a missing attribute and "False" both give
        // true.
        closeAfterAction = !"false".equals(parser.getAttributeValue(null, "closeAfterAction"));
        // Runs before the subclass's field initializers, so a subclass must not give initial
        // values to fields that loadFromXml sets, because they would overwrite what was read.
        loadFromXml(parser);
    }

    public String getId() {
        return id;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public PresentAction getAction() {
        return action;
    }

    public void setAction(PresentAction action) {
        this.action = action;
    }

    /** The user acted on the toast: it is done and not offered again. */
    public void markClicked() {
        PresentationSystem.getInstance().closeToast(id);
    }

    /** The toast was shown: its kind's display time is recorded. */
    public void onShown() {
        onShow();
        recordDisplay();
    }

    protected void onPrepare() {
    }

    protected void onRelease() {
    }

    protected void onStart() {
    }

    protected void onShow() {
    }

    protected void recordDisplay() {
    }

    public void loadFromXml(XmlPullParser parser) {
    }

    protected void readFromParcel(Parcel in) {
    }

    protected void writeToParcel(Parcel dest, int flags) {
    }
}
