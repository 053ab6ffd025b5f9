/*
 * Toolbar toast: when shown, it stamps the toolbar time in the history manager, and every kind
 * extending it inherits that stamp.
 */
package com.daltedex.presentation.service.toast;

import com.daltedex.presentation.sdk.SystemFacade;
import com.daltedex.presentation.service.PresentationSystem;

import org.xmlpull.v1.XmlPullParser;

/**
 * A toast shown in the app's toolbar.
 */
public class ToolbarToast extends PresentToast {
    public ToolbarToast(XmlPullParser parser) {
        super(parser);
    }

    @Override
    protected void recordDisplay() {
        PresentationSystem.getInstance().getHistoryManager().setLastToolbarToastTime(SystemFacade.getTime());
    }
}
