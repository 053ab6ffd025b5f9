/*
 * No extra attributes; onShown runs the empty base hooks.
 */
package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

/**
 * A toast kind of the rules; the host shows it.
 */
public class ExitAppToast extends PresentToast {
    public ExitAppToast(XmlPullParser parser) {
        super(parser);
    }
}
