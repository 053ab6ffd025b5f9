/*
 * Supplies the bbase SDK with this app's configuration through IBConfig: premium status from the
 * billing helper, a polling singleton, string resources for the feedback address, app name and
 * region-specific legal URLs, and the login token from STLoginManager. Most getters compute their
 * value on each call instead of caching it, so the SDK sees resource and login changes the next
 * time it asks.
 */
package step.tracker.pedometer.stepcounter.bbase;

import com.android.utils.hades.sdk.IIconAssist;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

import step.tracker.pedometer.stepcounter.IconAssistImpl;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;

public class BConfigImpl implements IBConfig {

    @Override
    public boolean isVip() {
        // Premium status is read from the billing helper on every call, so a purchase shows up
        // here as soon as the helper reports it.
        return BillingKitHelper.Companion.obtainInstance().isPremium();
    }

    @Override
    public IBBasePolling getBBasePolling() {
        return BbasePolling.INSTANCE;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String targetAppBuildTime() {
        return "20190708174753";
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {
    }

    @Override
    public String getFeedBackEmailAddress() {
        return bbase.getApplication().getString(R.string.bbase_feedback);
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        // Each of the four region getters resolves its string resource only when called, through
        // the bbase application context, so it uses whatever resources are current at that moment.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return bbase.getApplication().getString(R.string.privacy_policy_cn);
            }

            @Override
            public String getUS() {
                return bbase.getApplication().getString(R.string.privacy_policy_us);
            }

            @Override
            public String getEEA() {
                return bbase.getApplication().getString(R.string.privacy_policy_eea);
            }

            @Override
            public String getOther() {
                return bbase.getApplication().getString(R.string.privacy_policy_other);
            }
        };
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return new IRegionURL() {
            @Override
            public String getCN() {
                return bbase.getApplication().getString(R.string.user_agreement_cn);
            }

            @Override
            public String getUS() {
                return bbase.getApplication().getString(R.string.user_agreement_us);
            }

            @Override
            public String getEEA() {
                return bbase.getApplication().getString(R.string.user_agreement_eea);
            }

            @Override
            public String getOther() {
                return bbase.getApplication().getString(R.string.user_agreement_other);
            }
        };
    }

    @Override
    public String getAppName() {
        // The app name comes from this module's own R class, while the other strings here come
        // from the app's R class.
        return bbase.getApplication().getString(step.tracker.pedometer.stepcounter.bbase.R.string.app_name);
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // Every call builds a new list holding a single key, so a caller can modify it without
        // affecting later results.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("02267cc5e991515d8142e5ed8be635c35a1a0ab2");
        return keys;
    }

    @Override
    public boolean useTokenV2() {
        return true;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // Returns null rather than an empty map, and getBackupMediationConfigs does the same.
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }

    @Override
    public IIconAssist getIconAssist() {
        return new IconAssistImpl();
    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public String getLoginToken() {
        // Returns the auth token only when the user is logged in and both the user object and its
        // token are non-null. Every other case returns null; for example, a logged-in user whose
        // token is null gives null.
        if (STLoginManager.getInstance().isLoggedIn()) {
            LoginUserInfo user = STLoginManager.getInstance().getLoginUser();
            if (user != null && user.getAuthToken() != null) {
                return user.getAuthToken();
            }
        }
        return null;
    }
}
