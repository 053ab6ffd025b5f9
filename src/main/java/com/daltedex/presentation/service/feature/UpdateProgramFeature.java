/*
 * Plain base feature; a missing id or a malformed number still rejects it at construction.
 */
package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

/**
 * A feature kind of the rules; it applies as its base does.
 */
public class UpdateProgramFeature extends PresentFeature {
    public UpdateProgramFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
