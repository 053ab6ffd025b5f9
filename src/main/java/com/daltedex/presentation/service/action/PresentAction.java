/*
 * Base class for the actions read from the rules. Each subclass parses its attributes from the
 * parser positioned at its element and implements onClick. onClick ends either by marking the
 * toast clicked or by passing it to handleActionFailed. PresentationSystem.notifyEvent calls
 * matchesEvent to close a toast when the event its action waits for arrives.
 */
package com.daltedex.presentation.service.action;

import android.os.RemoteException;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * What a click on a toast does, read from an action element of the rules. Attribute
 * actionConfirm: a text the user confirms first.
 */
public abstract class PresentAction {
    /** The event that tells this action was carried out (0: none to wait for). */
    protected int cleanAckEvent;
    private final String actionConfirm;

    public PresentAction(XmlPullParser parser) {
        actionConfirm = parser.getAttributeValue(null, "actionConfirm");
    }

    public String getActionConfirm() {
        return actionConfirm;
    }

    public boolean isPackageAvailable() {
        return true;
    }

    /** Whether the event (with its parameters) is this action's result. */
    public boolean matchesEvent(int event, String[] para) {
        // With cleanAckEvent left at 0, no event ever matches; the parameters are not compared
        // here.
        return cleanAckEvent != 0 && event == cleanAckEvent;
    }

    public abstract void onClick(PresentToast toast, boolean willLaunchWebView);

    public void describe() {
    }

    /**
     * Launches the app when installed, else downloads it, through the host.
     */
    protected void launchOrDownload(PresentToast toast, String packageName, String url, boolean ignoreVerify) {
        PresentationSystem system = PresentationSystem.getInstance();
        if (system.getActionDriver() == null) {
            return;
        }
        // A result of 0 counts as failure and any other value as success; e.g. 1 marks the toast
        // clicked.
        int result = system.getActionDriver().launchOrDownloadApp("presentation", getClass().getSimpleName(),
                packageName, toast.getId(), url, ignoreVerify);
        if (result == 0) {
            system.handleActionFailed(toast);
            return;
        }
        toast.markClicked();
        // The toast is closed only after a successful launch or download, and only when it asks
        // for that.
        if (toast.closeAfterAction && system.getRemoteService() != null) {
            try {
                system.getRemoteService().closeToast(toast.getId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static String required(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing required attribute throws IllegalArgumentException carrying the attribute's
        // name, which fails the whole action's parse.
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
        return value;
    }
}
