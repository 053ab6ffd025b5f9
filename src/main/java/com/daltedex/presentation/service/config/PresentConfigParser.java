/*
 * Walks the rule XML with one pull parser, three levels deep, and hands each start tag to the
 * feature, toast and action factories, which read the attributes where the parser stands. Each
 * level loops on nextTag until it meets its parent's end tag. Whatever a factory declines is
 * passed over by skip, which needs the depth recorded at that start tag. A feature is returned
 * even without a toast, and when a feature has several toasts the last one kept wins.
 */
package com.daltedex.presentation.service.config;

import android.util.Xml;

import com.daltedex.presentation.service.action.PresentAction;
import com.daltedex.presentation.service.action.PresentActionFactory;
import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.feature.PresentFeatureFactory;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.PresentToastFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rules: {@code <Rules>} holds features, a feature holds its toast, a toast holds its
 * {@code <action action="...">}. Elements of unknown or incomplete kinds are skipped.
 */
public class PresentConfigParser {

    /**
     * The features of the rules, in order; throws on XML that is not well formed or has no
     * Rules root.
     */
    public List<PresentFeature> parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // nextTag passes whitespace before the root; require then throws unless the first element
        // is Rules.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, PresentConfigXmlTag.RULES);
        List<PresentFeature> features = new ArrayList<>();
        // Each pass starts on a feature's start tag, and the loop ends when nextTag reaches the
        // Rules end tag. Non-whitespace text between features makes nextTag throw.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // The depth is taken at the start tag so skip can find the matching end tag; with
            // Rules as root, features sit at depth 2.
            int depth = parser.getDepth();
            PresentFeature feature = PresentFeatureFactory.createFeature(parser);
            if (feature == null) {
                skip(parser, depth);
                continue;
            }
            // Loops over the feature's children and ends on the feature's own end tag, so the
            // outer nextTag then moves on to the next feature.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                int toastDepth = parser.getDepth();
                PresentToast toast = PresentToastFactory.createToast(parser);
                if (toast != null) {
                    // readAction consumes everything through the toast's end tag, which is where
                    // the next nextTag must start from.
                    readAction(parser, toast);
                    feature.setToast(toast);
                } else {
                    skip(parser, toastDepth);
                }
            }
            features.add(feature);
        }
        return features;
    }

    /**
     * Reads the toast's children up to its end tag. Only children named action reach the action
     * factory; a null from it keeps any earlier action, while a later non-null one replaces it.
     * The skip afterwards runs for every child, so nested content is passed over whether or not
     * the factory moved the parser.
     */
    private void readAction(XmlPullParser parser, PresentToast toast) throws IOException, XmlPullParserException {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            int depth = parser.getDepth();
            if (PresentConfigXmlTag.ACTION.equals(parser.getName())) {
                PresentAction action = PresentActionFactory.createAction(parser);
                if (action != null) {
                    toast.setAction(action);
                }
            }
            skip(parser, depth);
        }
    }

    /** Moves to the end tag of the element that started at depth, unless already there. */
    private static void skip(XmlPullParser parser, int depth) throws IOException, XmlPullParserException {
        // Example: called at depth 1 on the start of a in <a><b/></a>, it passes b's start and end
        // tags (depth 2) and stops on a's end tag. On an empty element, next() yields its end tag
        // at the same depth and the loop stops there.
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of rules");
            }
        }
    }

    /**
     * The text of the current element; leaves the parser on its end tag.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // An empty element gives "": next() has already landed on its end tag, so no further move
        // is made.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
