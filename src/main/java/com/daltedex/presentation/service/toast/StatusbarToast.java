/*
 * Status bar toast that reads its own attributes during the base constructor and stamps the status
 * bar time in the history manager when shown.
 */
package com.daltedex.presentation.service.toast;

import com.daltedex.presentation.sdk.SystemFacade;
import com.daltedex.presentation.service.PresentationSystem;

import org.xmlpull.v1.XmlPullParser;

/**
 * A notification in the status bar: title, content, icon, and whether the user may clear it.
 */
public class StatusbarToast extends PresentToast {
    private String title;
    private String content;
    private String iconPath;
    private boolean clearable;
    public boolean useAlternateIcon;

    public StatusbarToast(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public void loadFromXml(XmlPullParser parser) {
        title = parser.getAttributeValue(null, "title");
        if (title == null) {
            // Checked after the base id, so a toast lacking both fails on id.
            throw new IllegalArgumentException("title");
        }
        content = parser.getAttributeValue(null, "content");
        iconPath = parser.getAttributeValue(null, "iconPath");
        // The two flags default oppositely: allowClean is true unless exactly "false", while
        // useAlternateIcon is false unless exactly "true".
        clearable = !"false".equals(parser.getAttributeValue(null, "allowClean"));
        useAlternateIcon = "true".equals(parser.getAttributeValue(null, "useAlternateIcon"));
    }

    @Override
    protected void recordDisplay() {
        // Uses the same clock, SystemFacade.getTime, as PresentFeature's expiry check.
        PresentationSystem.getInstance().getHistoryManager().setLastStatusbarToastTime(SystemFacade.getTime());
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconPath() {
        return iconPath;
    }

    public boolean isClearable() {
        return clearable;
    }
}
