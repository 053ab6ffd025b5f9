/*
 * Holds the feeds entry settings: which fragment hosts the feeds tab, whether the one-time reward
 * for entering feeds was received, and the third-party login info passed to the feeds SDK.
 * createFragment compares getFeedsFlag with VIDEO_FEEDS_FLAG, and since getFeedsFlag returns that
 * same constant, it returns a VideoFeedsFragment.
 */
package step.tracker.pedometer.stepcounter.feeds;

import android.support.v4.app.Fragment;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.fragment.AchievementFragment;

public class BiuFeedHelper {

    public static final String REWARD_RECEIVED_KEY = "is_receive_enter_feeds_reward";
    public static final String VIDEO_FEEDS_FLAG = "1";
    public static final String FEEDS_CHANNEL = "c_754";

    public static final VeeuConstant.FeedsType DEFAULT_FEEDS_TYPE = VeeuConstant.FeedsType.FOR_YOU;


    public static Fragment createFragment() {
        Fragment fragment = null;
        if (VIDEO_FEEDS_FLAG.equals(getFeedsFlag())) {
            fragment = new VideoFeedsFragment();
        } else {
            fragment = new AchievementFragment();
        }
        return fragment;
    }

    public static boolean isEnterRewardReceived() {
        // Reads false until setEnterRewardReceived has stored a value.
        return STSettings.getInstance().getBoolean(REWARD_RECEIVED_KEY, false);
    }

    public static void setEnterRewardReceived(boolean isReceived) {
        STSettings.getInstance().saveBoolean(REWARD_RECEIVED_KEY, isReceived);
    }

    public static ThirdPartyInfo createThirdPartyInfo() {
        // Returns null when no user is logged in; otherwise pairs the FACEBOOK login type with the
        // current Facebook access token.
        ThirdPartyInfo thirdPartyInfo = null;
        if (STLoginManager.getInstance().isLoggedIn()) {
            thirdPartyInfo = new ThirdPartyInfo(VeeuConstant.LoginType.FACEBOOK.toString(), STLoginManager.getInstance().getFacebookApi().getAccessToken());
        }
        return thirdPartyInfo;
    }

    public static String getFeedsFlag() {
        return VIDEO_FEEDS_FLAG;
    }
}
