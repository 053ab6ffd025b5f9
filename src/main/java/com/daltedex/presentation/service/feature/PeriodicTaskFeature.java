/*
 * Feature kind without overrides; its only requirements are the base id and numeric attributes.
 */
package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

/**
 * A feature kind of the rules; it applies as its base does.
 */
public class PeriodicTaskFeature extends PresentFeature {
    public PeriodicTaskFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
