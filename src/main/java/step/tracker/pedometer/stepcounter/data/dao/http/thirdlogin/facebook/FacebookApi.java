/*
 * Declares the Facebook login operations the app relies on: starting login from an Activity or a
 * support Fragment, wiring a CallbackManager and a LoginResult callback, fetching the profile as
 * an FbUserProfile through LoadCallback, and querying login state and the access token as a
 * string.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;

/**
 * @description:facebook登录接口
 */
public interface FacebookApi {

    void logOut();

    void logInWithActivity(Activity activity);

    void logInWithFragment(Fragment fragment);

    void registerCallbackManager(CallbackManager callbackManager);

    void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback);

    void fetchUserProfile(LoadCallback<FbUserProfile> callback);

    boolean isLoggedIn();

    String getAccessToken();

    CallbackManager getCallbackManager();
}
