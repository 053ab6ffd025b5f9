package com.daltedex.presentation.service.action;

import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresentActionFactory {
    private static final String TAG = "PresentActionFactory";

    public static PresentAction createAction(XmlPullParser parser) throws XmlPullParserException, IOException {
        String action = parser.getAttributeValue(null, "action");
        if (PresentationSystem.DEBUG) {
            Log.d(TAG, action);
        }
        if (action == null) {
            return null;
        }

        PresentAction retAction = null;

        try {
            if (action.equals("launchLocalApp")) {
                retAction = new LaunchLocalAppAction(parser);
            } else if (action.equals("downloadInStatus")) {
                retAction = new DownloadInStatusAction(parser);
            } else if (action.equals("launchWebView")) {
                retAction = new LaunchWebViewAction(parser);
            } else if (action.equals("launchAppInstaller")) {
                retAction = new LaunchAppInstallerAction(parser);
            } else if (action.equals("changeLocalSettings")) {
                retAction = new ChangeLocalSettingsAction(parser);
            } else if (action.equals("downloadInBackground")) {
                retAction = new DownloadInBackgroundAction(parser);
            } else if (action.equals("silentUninstallApp")) {
                retAction = new SilentUninstallAppAction(parser);
            } else if (action.equals("dummy")) {
                retAction = new DummyAction(parser);
            } else if (action.equals("executeOther")){
                retAction = new ExecuteToastAction(parser);
            } else if (action.equals("sendBroadcast")) {
                retAction = new SendBroadcastAction(parser);
            } else if (action.equals("search")) {
                retAction = new SearchAction(parser);
            }
            return retAction;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
