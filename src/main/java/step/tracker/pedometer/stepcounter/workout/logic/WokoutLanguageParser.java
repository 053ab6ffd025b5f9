/*
 * Reads an XML strings file into a map from each string element's name attribute to its text,
 * walking the document with a pull parser; any read or parse error yields null instead of a
 * partial map.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WokoutLanguageParser {
    public Map<String, String> parseStrings(File file) {
        Map<String, String> map = new HashMap<>();
        try {
            final FileInputStream fis = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            int ept = parser.getEventType();
            while (ept != XmlPullParser.END_DOCUMENT) {
                switch (ept) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tag names are compared without case, so both string and String elements
                        // count; a later element with the same name replaces the earlier value.
                        if (name.equalsIgnoreCase("String")) {
                            String key = parser.getAttributeValue(null, "name");
                            // nextText throws if the element holds child tags, which ends the
                            // whole parse with null.
                            String value = parser.nextText();
                            map.put(key, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                ept = parser.next();

            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
