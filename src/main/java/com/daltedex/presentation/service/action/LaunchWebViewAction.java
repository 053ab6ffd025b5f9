/*
 * Opens the url through the remote service's web view launch; success marks the toast clicked, and
 * a refusal closes it and reports a failure.
 */
package com.daltedex.presentation.service.action;

import android.os.RemoteException;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Opens a web page (url) in the host's web view.
 */
public class LaunchWebViewAction extends PresentAction {
    private final String url;

    public LaunchWebViewAction(XmlPullParser parser) {
        super(parser);
        url = required(parser, "url");
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        // No remote service means there is no action driver yet, so the click is ignored and the
        // toast stays as it was.
        if (PresentationSystem.getInstance().getRemoteService() == null) return;
        try {
            if (PresentationSystem.getInstance().getRemoteService().launchWebView(toast.getId(), url)) {
                toast.markClicked();
            } else {
                PresentationSystem.getInstance().handleActionFailed(toast);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
