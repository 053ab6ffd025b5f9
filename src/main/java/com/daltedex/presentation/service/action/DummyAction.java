/*
 * An action that only marks its toast clicked; it never fails and reads no attributes beyond the
 * base ones.
 */
package com.daltedex.presentation.service.action;

import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Does nothing but count the click (toasts that only report being shown).
 */
public class DummyAction extends PresentAction {
    public DummyAction(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        toast.markClicked();
    }
}
