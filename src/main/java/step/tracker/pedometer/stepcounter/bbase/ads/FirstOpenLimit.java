/*
 * Blocks ads until one opportunity has been recorded under the key: canShow reads a stored flag
 * that defaults to false, and opportunityIncrease sets it. As a result, the first LimitAds show
 * attempt is skipped and every later attempt passes this limit.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

import com.daltedex.business.utils.SharePreUtils;

public class FirstOpenLimit implements AdsLimit {

    public static final String SHARE_KEY = "first_open";

    private String mShareKey;

    public FirstOpenLimit(String shareKey) {
        mShareKey = shareKey;
    }

    @Override
    public boolean canShow() {
        boolean canShow = SharePreUtils.getInstance().getBoolean(SHARE_KEY + mShareKey, false);
        return canShow;
    }

    @Override
    public void opportunityIncrease() {
        SharePreUtils.getInstance().putBoolean(SHARE_KEY + mShareKey, true);
    }

    @Override
    public void showIncrease() {

    }
}
