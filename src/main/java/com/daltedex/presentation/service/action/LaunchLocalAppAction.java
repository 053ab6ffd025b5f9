/*
 * Opens an installed app through its launch intent. isPackageAvailable reports whether the package
 * is installed. If the launcher entry is missing at click time, the toast is closed and a failure
 * is reported.
 */
package com.daltedex.presentation.service.action;

import android.content.Context;
import android.content.Intent;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Opens an installed app (packageName).
 */
public class LaunchLocalAppAction extends PresentAction {
    private final String packageName;

    public LaunchLocalAppAction(XmlPullParser parser) {
        super(parser);
        packageName = required(parser, "packageName");
    }

    @Override
    public boolean isPackageAvailable() {
        // Checks installation through the package manager; an empty name counts as not installed.
        return PresentationSystem.getInstance().getPackageInfo(packageName) != null;
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        Context context = PresentationSystem.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            PresentationSystem.getInstance().handleActionFailed(toast);
            return;
        }
        // The application context has no activity task, so a new one is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        toast.markClicked();
    }
}
