/*
 * Forwards a click to the action of another toast, found by id in the stored rules, then marks
 * this toast clicked.
 */
package com.daltedex.presentation.service.action;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Carries out another toast's action (toastId).
 */
public class ExecuteToastAction extends PresentAction {
    private final String toastId;

    public ExecuteToastAction(XmlPullParser parser) {
        super(parser);
        toastId = required(parser, "toastId");
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        PresentToast other = PresentationSystem.getInstance().findToast(toastId);
        // Forwarding to another ExecuteToastAction is refused, so two toasts that point at each
        // other can't recurse without end.
        if (other == null || other.getAction() == null || other.getAction() instanceof ExecuteToastAction) {
            PresentationSystem.getInstance().handleActionFailed(toast);
            return;
        }
        other.getAction().onClick(other, willLaunchWebView);
        // This toast is marked clicked whatever the other action did.
        toast.markClicked();
    }
}
