/*
 * Stores a boolean flag in shared preferences under a fixed key and caches it in a static int,
 * where -1 means not yet read, 0 false and 1 true. setMockUs writes both the cache and the
 * preference.
 */
package step.tracker.pedometer.stepcounter.utils;

import com.daltedex.business.utils.SharePreUtils;

public class TestMockUtils {

    private static final String MOCK_US_KEY = "mock_utils_mock_us_key";

    private static int mockUsCache = -1;

    public static boolean isMockUs() {
        if (mockUsCache == -1) {
            mockUsCache = SharePreUtils.getInstance().getBoolean(MOCK_US_KEY, false) ? 1 : 0;
        }
        return mockUsCache == 1;
    }

    public static void setMockUs(boolean usCountry) {
        mockUsCache = usCountry ? 1 : 0;
        SharePreUtils.getInstance().putBoolean(MOCK_US_KEY, usCountry);
    }

}
