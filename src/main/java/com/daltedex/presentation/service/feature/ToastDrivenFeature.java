/*
 * Feature whose constructor sets inherited display settings to fixed values and whose accept
 * rejects all content.
 */
package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class ToastDrivenFeature extends PresentFeature {

    public ToastDrivenFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
        // These are set after super(parser), so they replace any values set there.
        displayCount = 0;
        scale = 0.0F;
        minVersion = -1;
        priority = 2;
        message = null;
        lastShownTime = -1L;
        expiryTime = -1L;
        slotIndex = -1;
        position = -1;
    }

    @Override
    protected void describe() {

    }

    @Override
    protected boolean accept(String content) {
        return false;
    }
}
