/*
 * Turns the XML element the parser is on into a PresentFeature subclass, choosing the class by the
 * element's tag name. The same parser goes to that class's constructor, which reads its own
 * attributes from it. An unrecognised or empty name yields null, and so does a constructor that
 * rejects the element.
 */
package com.daltedex.presentation.service.feature;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresentFeatureFactory {

	public static PresentFeature createFeature(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		String name = parser.getName();
		// The tag name is logged at error level, and only when the debug flag is set.
		if (PresentationSystem.DEBUG) Log.e("PresentFeatureFactory", name);
		
		PresentFeature f = null;
		try {
			// A null or empty name, as XmlPullParser gives for non-tag events, skips every branch
			// and returns null.
			if(!TextUtils.isEmpty(name)) {
				if (name.equals("promoApp")) {
					f = new AppPromoteFeature(parser);
				} else if (name.equals("keywordAppPromo")) {
					f = new KeywordAppPromoteFeature(parser);
		        } else if (name.equals("newWordsUpdate")) {
					f = new NewWordsUpdateFeature(parser);
				} else if (name.equals("periodicTask")) {
		        	f = new PeriodicTaskFeature(parser);
				} else if (name.equals("personalEvent")) {
					f = new PersonalEventFeature(parser);
		        } else if (name.equals("pushEvent")) {
					f = new PushEventFeature(parser);
		        } else if (name.equals("appSensitivePromo")) {
		        	f = new SensitiveAppPromoteFeature(parser);
		        } else if (name.equals("appSensitiveUsage")) {
					f = new SensitiveAppUsageFeature(parser);
				} else if(name.equals("updateProgram")) {
					f = new UpdateProgramFeature(parser);
				} else if (name.equals("extensionPointFeature")) {
					f = new ExtensionPointFeature(parser);
				} else if (name.equals("toastDriven")) {
					f = new ToastDrivenFeature(parser);
				} else if (name.equals("intervalPromote")) {
					f = new IntervalPromoteFeature(parser);
				}
			}
		} catch (IllegalArgumentException iae) {
			// Constructors reject a missing required attribute with IllegalArgumentException, for
			// example appSensitivePromo without app, and that becomes null here; parser and I/O
			// errors still reach the caller.
			return null;
		}
		return f;
	}

}
