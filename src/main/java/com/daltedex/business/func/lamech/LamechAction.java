/*
 * Maps each push action type to what a tap does with its URL, such as opening a custom tab, a web
 * view, a deep link, a store link, another installed app or the browser. Each constant also
 * supplies the ActStatus.Info sent with the click report. BBaseLamechHandler.runAction and
 * LamechManagerImpl.handleClick obtain a constant through convert.
 */
package com.daltedex.business.func.lamech;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkHandler;
import com.daltedex.business.utils.OtherUtils;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.schema.ATData;

public enum LamechAction implements ILamechAction {
    CUSTOM_TAB {
        @Override
        public void run(String url) {
            bbase.getUrlHandler().open(url);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    WEBVIEW {
        @Override
        public void run(String url) {
            bbase.getUrlHandler().openWebView(url);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    DEEPLINK {
        @Override
        public void run(String url) {
            new DeepLinkHandler().openDeepLink(bbase.getApplication(), Uri.parse(url));
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    },
    /**
     * DEEPLINK, STORE_LINK and OTHER return null status info, so their clicks are reported without
     * detail.
     */
    STORE_LINK {
        @Override
        public void run(String url) {
            OtherUtils.openUri(bbase.getApplication(), url);
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    },
    /**
     * Here the url string is treated as a package name; nothing happens when no launch intent
     * exists for it.
     */
    PKG_NAME {
        @Override
        public void run(String url) {
            Intent intent = bbase.getApplication().getPackageManager().getLaunchIntentForPackage(url);
            if (intent != null) {
                try {
                    bbase.getApplication().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_APP;
        }
    },
    /**
     * NEW_TASK is required because the activity is started from the application context rather
     * than from an activity.
     */
    BROWSER {
        @Override
        public void run(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            try {
                bbase.getApplication().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return ActStatus.Info.CLICK_OPEN_URL;
        }
    },
    OTHER {
        @Override
        public void run(String url) {

        }

        @Override
        public ActStatus.Info getActStatusInfo() {
            return null;
        }
    };

    /**
     * Any type without a matching case maps to OTHER. actionType must be non-null, since a switch
     * on a null enum throws NullPointerException; both callers check for null first.
     */
    public static LamechAction convert(ATData.AndroidCustomData.Action.ActionType actionType) {
        switch (actionType) {
            case CUSTOM_TAB:
                return LamechAction.CUSTOM_TAB;
            case WEBVIEW:
                return LamechAction.WEBVIEW;
            case DEEPLINK:
                return LamechAction.DEEPLINK;
            case STORE_LINK:
                return LamechAction.STORE_LINK;
            case PKG_NAME:
                return LamechAction.PKG_NAME;
            case BROWSER:
                return LamechAction.BROWSER;
            default:
                return LamechAction.OTHER;
        }

    }

}
