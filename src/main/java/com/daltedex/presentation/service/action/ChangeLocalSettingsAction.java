/*
 * Reads a list of typed settings from the action element's children and, on click, asks the host's
 * action driver to change each one. The toast counts as clicked only when every change succeeds.
 * Any refusal or unparsable number closes the toast and reports the failure.
 */
package com.daltedex.presentation.service.action;

import com.daltedex.presentation.sdk.IActionDriver;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.config.PresentConfigParser;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Changes the host's settings: child elements bool, integer, long, string, each with a name
 * attribute and the value as text.
 */
public class ChangeLocalSettingsAction extends PresentAction {
    private final List<String[]> settings = new ArrayList<>();

    public ChangeLocalSettingsAction(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
        // Moves from the action element to its first child; the loop ends at the first event that
        // is not a start tag.
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String type = parser.getName();
            String key = required(parser, "name");
            // Each entry is {element name, name attribute, text}, e.g. {integer, volume, 7}.
            settings.add(new String[]{type, key, PresentConfigParser.readText(parser)});
            parser.nextTag();
        }
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        IActionDriver driver = PresentationSystem.getInstance().getActionDriver();
        if (driver == null) return;
        boolean changed = true;
        for (String[] s : settings) {
            try {
                // Every setting is tried even after one fails, and an unknown element name is
                // skipped without changing the result.
                if ("bool".equals(s[0])) changed &= driver.changeBoolSetting(s[1], Boolean.parseBoolean(s[2]), false);
                else if ("integer".equals(s[0])) changed &= driver.changeIntSetting(s[1], Integer.parseInt(s[2]), false);
                else if ("long".equals(s[0])) changed &= driver.changeLongSetting(s[1], Long.parseLong(s[2]), false);
                else if ("string".equals(s[0])) changed &= driver.changeStringSetting(s[1], s[2], false);
            } catch (NumberFormatException e) {
                changed = false;
            }
        }
        if (changed) {
            toast.markClicked();
        } else {
            PresentationSystem.getInstance().handleActionFailed(toast);
        }
    }
}
