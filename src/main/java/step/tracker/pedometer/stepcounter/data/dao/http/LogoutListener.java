/*
 * Receives the outcomes of STLoginManager.logout; fromUser is passed through unchanged from the
 * logout call.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;

public interface LogoutListener  {
    void onLogout(String result, boolean fromUser);
    void onLogoutFailed(HttpFailedException e);
}
