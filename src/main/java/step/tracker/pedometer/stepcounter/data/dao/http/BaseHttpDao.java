/*
 * Supplies the auth token for HTTP DAOs built on HttpDao, and takes it first from the logged-in
 * user cache.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;

import step.tracker.pedometer.stepcounter.HttpDao;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;

public abstract class BaseHttpDao extends HttpDao {

    @Override
    protected String getAuthToken() {
        String token = LoginUserCache.getInstance().getAuthToken();
        // If the cached token is null or empty, the token from TokenProvider is used instead.
        if (TextUtils.isEmpty(token)) {
            token = TokenProvider.getToken(bbase.getApplication());
        }
        return token;
    }
}
