/*
 * Methods the page's script can call: the share and preview clicks record usage events, and the
 * getters return an auth token, the mobile country code and the current promotion name as strings.
 * Only shareToFriends needs the activity, which is held weakly so the WebView's reference to this
 * object does not keep the activity alive.
 */
package step.tracker.pedometer.stepcounter.activity.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.Utility;

import java.lang.ref.WeakReference;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PromitionBean;

public class WebViewJsInterface {
    WeakReference<Activity> activityRef;

    public WebViewJsInterface(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 点击分享好友
     */
    @JavascriptInterface
    public void shareToFriends() {
        if (activityRef.get() != null) {
            bbase.getUsage().recordEvent("Encourage_Share_Click");
            // Logged-in users go to the share screen; everyone else is sent to login with an empty
            // source string.
            if (STLoginManager.getInstance().isLoggedIn()) {
                STNavigator.startShareEncourage(activityRef.get());
            } else {
                STNavigator.startLoginFromSource(activityRef.get(),"");
            }
        }
    }

    /**
     * 查看样例
     */
    @JavascriptInterface
    public void showPreview() {
        bbase.getUsage().recordEvent("Encourage_Preview_Click");
    }

    @JavascriptInterface
    public String getToken() {
        if (STLoginManager.getInstance().isLoggedIn()) {
            return STLoginManager.getInstance().getLoginUser().getAuthToken();
        }
        // Falls back to the token from TokenProvider when no user is logged in, so a string is
        // returned either way.
        return TokenProvider.getToken(bbase.getApplication());
    }

    @JavascriptInterface
    public String getMcc() {
        return Utility.getMobileCountryCode(bbase.getApplication());
    }

    @JavascriptInterface
    public String getPromotionName() {
        final PromitionBean bean = EncourageHelp.getInstance().getPromotion();
        // Returns an empty string rather than null when no promotion is set.
        return bean != null ? bean.getPromotionName() : "";
    }
}
