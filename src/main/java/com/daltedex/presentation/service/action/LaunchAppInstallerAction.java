/*
 * Reads a package name and a required URL, then on click asks the host to launch or download the
 * app with verification kept (ignoreVerify false).
 */
package com.daltedex.presentation.service.action;

import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Gets an app (packageName) from url through the host: launched when installed, else downloaded.
 */
public class LaunchAppInstallerAction extends PresentAction {
    private final String packageName;
    private final String url;

    public LaunchAppInstallerAction(XmlPullParser parser) {
        super(parser);
        // packageName is optional; a missing url fails the parse.
        packageName = parser.getAttributeValue(null, "packageName");
        url = required(parser, "url");
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        launchOrDownload(toast, packageName, url, false);
    }
}
