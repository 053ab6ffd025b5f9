/*
 * Base-only toast: an id, an optional webViewUrl and closeAfterAction, nothing more.
 */
package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

/**
 * A toast kind of the rules; the host shows it.
 */
public class DummyToast extends PresentToast {
    public DummyToast(XmlPullParser parser) {
        super(parser);
    }
}
