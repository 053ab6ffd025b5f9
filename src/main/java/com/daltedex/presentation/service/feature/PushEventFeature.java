/*
 * Feature built from a pushEvent element that adds no fields and accepts any content.
 */
package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class PushEventFeature extends PresentFeature {

	public PushEventFeature(XmlPullParser parser) {
		super(parser);
	}

	@Override
	protected void describe() {
	}

	@Override
	public boolean accept(String content) {
		return true;
	}
}
