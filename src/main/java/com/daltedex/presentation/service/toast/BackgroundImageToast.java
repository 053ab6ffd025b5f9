/*
 * Toast kind with only the base attributes; showing it records no display time.
 */
package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

/**
 * A toast kind of the rules; the host shows it.
 */
public class BackgroundImageToast extends PresentToast {
    public BackgroundImageToast(XmlPullParser parser) {
        super(parser);
    }
}
