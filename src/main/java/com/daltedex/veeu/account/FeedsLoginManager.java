/*
 * Signs users in with Facebook or Google, exchanges the result with the backend and keeps the host
 * user profile in shared preferences. A process-wide singleton holds the Facebook CallbackManager
 * and the Google API client. Both are created by initThirdPartySDK, which must run before logout,
 * clearThirdPartyAccountInfo or either login method uses them. Facebook results arrive through the
 * callback registered in loginWithFacebook, and Google results arrive when the host activity
 * passes its result to onGoogleActivityResult. Both paths then call onAuthorizationSuccess, which
 * runs AuthLoginTask and then fetches the host user. Static helpers let an embedding app supply
 * its own login UI through BiuSdk's login callback.
 */
package com.daltedex.veeu.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ILoginResultCallback;
import com.daltedex.veeu.account.api.AuthLoginTask;
import com.daltedex.veeu.account.api.AuthLogoutTask;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedsLoginManager
{
    public static final String TAG = "FeedsLoginManager";
    private static final int RC_SIGN_IN = 269;
    public static final int PLATFORM_FACEBOOK = 0;
    public static final int PLATFORM_GOOGLE = 1;
    public static final String PLATFORM = "platform";
    public static final String RETURN_CODE = "return_code";
    public static final String AUTH_RESULT = "result";
    public static final String AUTH_MSG = "error_msg";
    public static final int LOGOUT_OK = 0;
    public static final int GET_INFO_OK = 2000;
    public static final String GET_INFO_RESULT = "result";
    /**
     * loginType codes passed to onAuthorizationSuccess, AuthLoginTask and MonitorAssist;
     * onAuthorizationSuccess maps PHONE_GOOGLE to "google" and any other value to "facebook".
     */
    public static final int PHONE_GOOGLE = 15;
    public static final int PHONE_FACEBOOK = 16;
    public static final String LOGIN_RESULT = "result";
    public static final String LOGIN_FACEBOOK = "facebook";
    public static final String LOGIN_GOOGLE = "google";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed instance.
     */
    private static volatile FeedsLoginManager sInstance;
    /**
     * Both clients stay null until initThirdPartySDK runs.
     */
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only by register; unregister checks it for null, so calling unregister first does
     * nothing.
     */
    private LocalBroadcastManager broadcastManager;

    private FeedsLoginManager()
    {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static FeedsLoginManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (FeedsLoginManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new FeedsLoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null before initThirdPartySDK. The host activity has to pass its onActivityResult
     * data to this manager so the Facebook callback registered in loginWithFacebook fires.
     */
    public CallbackManager getFBCallbackManager()
    {
        return mCallbackManager;
    }

    /**
     * Listens on the local broadcast bus for plain string actions, so senders must use exactly
     * these literals; any other action falls through the switch with no effect.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so a broadcast without an
            // action returns here.
            if (intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "INTENT_ACTION_TOKEN_INVALID":
                    FeedsLoginManager.this.clearThirdPartyAccountInfo();
                    MonitorAssist.tokenInvalidFromServer(System.currentTimeMillis());
                    break;
                case "INTENT_ACTION_NEED_LOGIN":
                    Intent flIntent = new Intent(BiuSdk.getContext(), ThirdPartyLoginActivity.class);
                    // The receiver's context need not be an activity, and starting an activity
                    // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    flIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(flIntent);
                    MonitorAssist.needLoginFromServer(System.currentTimeMillis());
                    break;
            }
        }
    };

    /**
     * The trigger doubles as the request code, so the caller's onActivityResult gets it back to
     * tell login entry points apart.
     */
    public static void login(Activity activity, int trigger) {
        Intent loginIntent = new Intent(activity, ThirdPartyLoginActivity.class);
        activity.startActivityForResult(loginIntent, trigger);
    }

    /**
     * Does nothing if no login callback is set on BiuSdk. Results are routed to sdkLoginFailed or
     * sdkLoginSuccess, and the trigger handed back in onLoginSuccess is not used.
     */
    public static void loginWithDialog(final Activity activity, int trigger)
    {
        if (BiuSdk.getLoginCallback() != null)
        {
            BiuSdk.getLoginCallback().goLogin(activity, trigger, new ILoginResultCallback()
            {
                @Override
                public void onLoginFailed(VeeuConstant.LoginType platform, String failure_reason)
                {
                    sdkLoginFailed(platform.toString(), failure_reason);
                }

                @Override
                public void onLoginSuccess(VeeuConstant.LoginType platform, ThirdPartyInfo thirdPartyInfo, int trigger)
                {
                    sdkLoginSuccess(platform.toString(), thirdPartyInfo);
                }
            });
        }
    }

    /**
     * Removes both stored host-user keys, then broadcasts logout so listeners drop their state,
     * then records a failure event with the given reason.
     */
    private static void sdkLoginFailed(String login_platform, String failure_reason)
    {
        SPUtils.getIns().remove("HOST_USER_INFO");
        SPUtils.getIns().remove("HOST_USER_ID");
        VeeuIntentMaker.logoutBroadcast();
        EventLog.LoginData loginData = new EventLog.LoginData();
        loginData.login_result = "failure";
        loginData.failure_reason = failure_reason;
        loginData.login_platform = login_platform;
        VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
    }


    /**
     * A null or empty platform or token returns silently, with no failure event. Otherwise only
     * the platform and token are posted. A successful response with a body is stored and broadcast
     * as a login, and any other outcome, including a network failure, goes to sdkLoginFailed.
     */
    public static void sdkLoginSuccess(final String platform, ThirdPartyInfo thirdPartyInfo)
    {
        if (thirdPartyInfo == null || platform == null)
            return;
        String token = thirdPartyInfo.getThirdparty_token();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(platform))
        {
            return;
        }
        VeeuApiService.getHostUserByPost(new ThirdPartyInfo(platform, token), new Callback<HostUserInfo>()
        {
            @Override
            public void onResponse(Call<HostUserInfo> call, Response<HostUserInfo> response)
            {
                TLog.i(TAG, "getHostUserByPost --> response = [%s]", response);
                if (response.isSuccessful() && response.body() != null)
                {
                    HostUserInfo hostUserInfo = response.body();
                    // The whole profile is stored as Gson JSON under HOST_USER_INFO, and the user
                    // id is stored separately under HOST_USER_ID.
                    SPUtils.getIns().putString("HOST_USER_INFO", new Gson().toJson(hostUserInfo));
                    SPUtils.getIns().putString("HOST_USER_ID", hostUserInfo.getUser().getUser_id());
                    VeeuIntentMaker.loginBroadcast();
                    EventLog.LoginData loginData = new EventLog.LoginData();
                    loginData.login_result = "success";
                    loginData.login_platform = platform;
                    VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
                } else
                {
                    sdkLoginFailed(platform, "post me: response not successed!");
                }
            }

            @Override
            public void onFailure(Call<HostUserInfo> call, Throwable t)
            {
                TLog.i(TAG, "getHostUserByPost --> onFailure t = [%s]", t.toString());
                sdkLoginFailed(platform, "post me failed!");
            }
        });
    }

    /**
     * Initializes the Facebook SDK and builds a Google client asking for the drive.appdata scope,
     * an ID token and a server auth code (both for the same server client id), plus email and id.
     * The client is built but not connected here, and its connection callbacks only log. The
     * Facebook CallbackManager is created last.
     */
    public void initThirdPartySDK()
    {
        TLog.i(TAG, "initThirdPartySDK");
        FacebookSdk.sdkInitialize(BiuSdk.getContext());

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(BiuSdk.getContext().getResources().getString(R.string.server_client_id))
                .requestServerAuthCode(BiuSdk.getContext().getResources().getString(R.string.server_client_id))
                .requestEmail()
                .requestId()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(BiuSdk.getContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(@Nullable Bundle bundle)
                    {
                        TLog.i(TAG, "onConnected");
                    }

                    @Override
                    public void onConnectionSuspended(int i)
                    {
                        TLog.i(TAG, "onConnectionSuspended i = [%s]", i);
                    }
                })
                .addOnConnectionFailedListener(connectionResult ->
                {
                    TLog.w(TAG, "connectionResult = [%s]", connectionResult);
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_TOKEN_INVALID");
        filter.addAction("INTENT_ACTION_NEED_LOGIN");
        filter.addAction("INTENT_ACTION_ACTIVITY_RESULT");
        // The receiver goes on the local bus of the SDK context; pair each register with
        // unregister.
        broadcastManager = LocalBroadcastManager.getInstance(BiuSdk.getContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    public void unregister()
    {
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Acts only when trigger is 10230 or 20231; any other code returns with no callback. Each
     * failure branch (null result, unsuccessful status, null account) calls onLoginFailed(1),
     * records a PHONE_GOOGLE monitor failure and sends a tracker failure event. On success the
     * email is stored and the account id goes on.
     */
    public void onGoogleActivityResult(final LoginCallback callback, int trigger, Intent data)
    {
        TLog.i(TAG, "onGoogleSignResult trigger: %s", trigger);
        if (trigger == 10230 || trigger == 20231)
        {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult != null)
            {
                TLog.i(TAG, "result code = [%s]", googleSignInResult.getStatus());
                if (googleSignInResult.isSuccess())
                {
                    GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
                    if (acct != null)
                    {
                        TLog.i(TAG, "accountName = [%s]", acct.getEmail());
                        SPUtils.getIns().putString("THIRD_PARTY_ACCOUNT_NAME", acct.getEmail());
                        // Google supplies no token, so onAuthorizationSuccess stores null under
                        // THIRD_PARTY_TOKEN, and the later host-user request reads that value
                        // back.
                        onAuthorizationSuccess(callback, null, acct.getId(), trigger, PHONE_GOOGLE);
                    }
                    else
                    {
                        TLog.w(TAG, "acct == null");
                        callback.onLoginFailed(1);
                        MonitorAssist.loginResult(PHONE_GOOGLE, "failure", "acct == null; Status : " + googleSignInResult.getStatus() + "code = " + googleSignInResult.getStatus().getStatusCode() , System.currentTimeMillis());
                        // Page type comes from the trigger: 20231 is above 20000 and gives
                        // "popup_page", while 10230 gives "full_page".
                        String pageType = trigger > 20000 ? "popup_page" : "full_page";
                        EventLog.LoginData loginData = new EventLog.LoginData();
                        loginData.login_result = "failure";
                        loginData.failure_reason = "acct == null; Status : " + googleSignInResult.getStatus() + "code = " + googleSignInResult.getStatus().getStatusCode();
                        loginData.login_page_type = pageType;
                        loginData.login_platform = LOGIN_GOOGLE;
                        VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
                    }
                }
                else
                {
                    TLog.w(TAG, "google+ auth failed");
                    callback.onLoginFailed(1);
                    MonitorAssist.loginResult(PHONE_GOOGLE, "failure", "google+ auth failed; Status : " + googleSignInResult.getStatus() + "code = " + googleSignInResult.getStatus().getStatusCode(), System.currentTimeMillis());
                    String pageType = trigger > 20000 ? "popup_page" : "full_page";
                    EventLog.LoginData loginData = new EventLog.LoginData();
                    loginData.login_result = "failure";
                    loginData.failure_reason = "google+ auth failed; Status : " + googleSignInResult.getStatus() + "code = " + googleSignInResult.getStatus().getStatusCode();
                    loginData.login_page_type = pageType;
                    loginData.login_platform = LOGIN_GOOGLE;
                    VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
                }
            }
            else
            {
                TLog.w(TAG, "result == null");
                callback.onLoginFailed(1);
                MonitorAssist.loginResult(PHONE_GOOGLE, "failure", "result == null", System.currentTimeMillis());
                String pageType = trigger > 20000 ? "popup_page" : "full_page";
                EventLog.LoginData loginData = new EventLog.LoginData();
                loginData.login_result = "failure";
                loginData.failure_reason = "result == null";
                loginData.login_page_type = pageType;
                loginData.login_platform = LOGIN_GOOGLE;
                VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
            }
        }
    }

    public void logout(final ILogoutCallback callback) {
        TLog.i(TAG, "logout");
        //先clear第三方账号信息，不管之后成功还是失败。
        clearThirdPartyAccountInfo();

        // Only a result equal to LOGOUT_OK (0) broadcasts logout and records the tracker event;
        // any other value only reaches onLogoutFailed. The callback may be null, as when
        // onAuthorizationSuccess calls logout(null).
        new AuthLogoutTask(result -> {
            TLog.i(TAG, "result = [%s]", result);

            if (result == LOGOUT_OK) {
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
                VeeuIntentMaker.logoutBroadcast();
                VeeuApplicationTracker.getIns().logout(System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.onLogoutFailed();
                }
                TLog.w(TAG, "logout failed !!!");
            }
        }).execute();

        // Recorded as soon as the task is started, before its result is known, so it appears for
        // failed logouts too.
        MonitorAssist.logout(System.currentTimeMillis());
    }

    /**
     * If a Facebook token exists, a DELETE on /me/permissions/ revokes the app's permissions. The
     * local Facebook logout and callback unregistering run only once that request answers. Throws
     * if initThirdPartySDK has not run, because mGoogleApiClient is dereferenced.
     */
    public void clearThirdPartyAccountInfo() {
        TLog.i(TAG, "clearThirdPartyAccountInfo");
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, response ->
            {
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().unregisterCallback(mCallbackManager);
            }).executeAsync();
        }

        mGoogleApiClient.connect();
        // Google sign-out is sent only if isConnected() is true at this check; connect() starts
        // its connection asynchronously, and the sign-out status is only logged.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback
                    (status -> TLog.i(TAG, "status = [%s]", status));
        }
    }

    public void loginWithFacebook(Activity activity, int trigger, LoginCallback callback)
    {
        TLog.i(TAG, "loginFB trigger: %s", trigger);
        // An existing session is revoked as in clearThirdPartyAccountInfo. The request is
        // asynchronous, and the new login below starts without waiting for it.
        if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null)
        {
            TLog.w(TAG, "already login");
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, response ->
            {
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().unregisterCallback(mCallbackManager);
            }).executeAsync();
        }
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle parameters = new Bundle();
        // Reads the token after the login was started: 0 if a token is present, 1 if not.
        parameters.putInt("logging_in", (AccessToken.getCurrentAccessToken() != null) ? 0 : 1);
        logger.logEvent("fb_login_view_usage", parameters);
        // A new callback is registered on each call, and results reach it only through
        // mCallbackManager. Success passes the Facebook token and user id on, cancel only records
        // metrics and tracking without telling the callback, and an error calls onLoginFailed(0).
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                TLog.i(TAG, "registerCallback, onSuccess : %s", loginResult);
                // A null result is ignored silently, so the callback gets neither success nor
                // failure.
                if (loginResult != null)
                {
                    AccessToken accessToken = loginResult.getAccessToken();
                    onAuthorizationSuccess(callback, accessToken.getToken(), accessToken.getUserId(), trigger, PHONE_FACEBOOK);
                }
            }

            @Override
            public void onCancel()
            {
                TLog.i(TAG, "registerCallback, onCancel ");
                MonitorAssist.loginResult(PHONE_FACEBOOK, "cancel", "onCancel", System.currentTimeMillis());
                String pageType = trigger > 20000 ? "popup_page" : "full_page";
                EventLog.LoginData loginData = new EventLog.LoginData();
                loginData.login_result = "cancel";
                loginData.failure_reason = "result == null";
                loginData.login_page_type = pageType;
                loginData.login_platform = LOGIN_FACEBOOK;
                VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
            }

            @Override
            public void onError(FacebookException e)
            {
                TLog.i(TAG, "registerCallback, onError : %s", e.getMessage());
                callback.onLoginFailed(0);
                MonitorAssist.loginResult(PHONE_FACEBOOK, "failure", e.toString(), System.currentTimeMillis());
                String pageType = trigger > 20000 ? "popup_page" : "full_page";
                EventLog.LoginData loginData = new EventLog.LoginData();
                loginData.login_result = "failure";
                loginData.failure_reason = "exception=" + e.getMessage();
                loginData.login_page_type = pageType;
                loginData.login_platform = LOGIN_FACEBOOK;
                VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
            }
        });
    }

    /**
     * The trigger is the request code, so the result must come back to onGoogleActivityResult with
     * the same value, which accepts only 10230 or 20231.
     */
    public void loginWithGoogle(Activity activity, int trigger)
    {
        TLog.i(TAG, "loginGoogle trigger: %s", trigger);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, trigger);
    }

    /**
     * Stores the third-party token and uid, starts the animation and runs AuthLoginTask with
     * token, trigger and loginType as strings. A null response or failed login calls logout(null),
     * which also clears third-party state, and reports failure. On success the host user is
     * fetched and stored, and then the Firebase token and timezone are reported.
     */
    private void onAuthorizationSuccess(final LoginCallback callback, String token, String id, int trigger, int loginType)
    {
        // the access token itself is kept out of the log
        TLog.i(TAG, "onAuthorizationSuccess token  = [%s], id = [%s], trigger = [%s], loginType = [%s]", token == null ? null : "<hidden>", id, trigger, loginType);
        SPUtils.getIns().putString("THIRD_PARTY_TOKEN", token);
        SPUtils.getIns().putString("THIRD_PARTY_UID", id);
        callback.startAnimation();
        // Inside the anonymous Callback below, "this" would mean the Callback, so the manager is
        // captured here for the logout calls.
        final FeedsLoginManager manager = this;
        new AuthLoginTask(response ->
        {
            if (response == null)
            {
                manager.logout(null);
                callback.onLoginFailed(-1);
                callback.stopAnimation();
                TLog.w(TAG, "login response return null!!");
                return;
            }

            TLog.i(TAG, "login ret = [%s]", response);
            if (response.isLoginSuccess())
            {
                final String accountType = response.getAccountType();
                SPUtils.getIns().putString("THIRD_PARTY_TYPE", accountType);
                // Uses the account type returned by the server, not the platform, and reads the
                // token back from preferences (null for Google).
                VeeuApiService.getHostUserByPost(new ThirdPartyInfo(accountType, SPUtils.getIns().getString("THIRD_PARTY_TOKEN"))
                        , new Callback<HostUserInfo>()
                        {
                            @Override
                            public void onResponse(Call<HostUserInfo> call, Response<HostUserInfo> response)
                            {
                                TLog.i(TAG, "response = [%s]", response);
                                callback.stopAnimation();

                                if (response.isSuccessful() && response.body() != null)
                                {
                                    HostUserInfo hostUserInfo = response.body();
                                    // onLoginSuccess runs before the profile is written, so
                                    // reading HOST_USER_INFO inside it gives the previous value;
                                    // onDataSetSuccess is called after the writes.
                                    callback.onLoginSuccess(hostUserInfo, trigger);
                                    SPUtils.getIns().putString("HOST_USER_INFO", new Gson().toJson(hostUserInfo));
                                    SPUtils.getIns().putString("HOST_USER_ID", hostUserInfo.getUser().getUser_id());
                                    SPUtils.getIns().putBoolean("LOGIN_STATUS", true);
                                    callback.onDataSetSuccess();
                                    SPUtils.getIns().putBoolean("is_new_vip", hostUserInfo.getUser().is_new_vip());
                                    // The detail is a JSON string, e.g. {"is_new_vip": true} for a
                                    // new VIP user.
                                    MonitorAssist.loginResult(loginType, "success", String.format("{\"is_new_vip\": %s}", hostUserInfo.getUser().is_new_vip()), System.currentTimeMillis());
                                    String token = FirebaseInstanceId.getInstance().getToken();
                                    // Both outcomes of the location report are ignored.
                                    VeeuApiService.reportLocationInfo(new LocationInfo(token, DateUtil.getTimezoneName())
                                            , new Callback<Void>()
                                            {
                                                @Override
                                                public void onResponse(Call<Void> call, Response<Void> response)
                                                {
                                                }

                                                @Override
                                                public void onFailure(Call<Void> call, Throwable t)
                                                {
                                                }
                                            });
                                }
                                else
                                {
                                    // On this path only logout runs; stopAnimation was already
                                    // called above, and no failure callback or monitor record
                                    // follows.
                                    manager.logout(null);
                                }
                            }

                            @Override
                            public void onFailure(Call<HostUserInfo> call, Throwable t)
                            {
                                TLog.i(TAG, "onFailure t = [%s]", t.toString());
                                callback.stopAnimation();
                                manager.logout(null);
                                // Here "response" is the enclosing LoginResponse, because this
                                // onFailure has no response parameter, so its login type is
                                // reported.
                                callback.onLoginFailed(response.getLoginType());
                                MonitorAssist.loginResult(loginType, "failure", t.toString(), System.currentTimeMillis());
                            }
                        });
            } else
            {
                manager.logout(null);
                callback.onLoginFailed(response.getLoginType());
                MonitorAssist.loginResult(loginType, "failure", response.toString(), System.currentTimeMillis());
                callback.stopAnimation();
            }
        }).execute(token, String.valueOf(trigger), String.valueOf(loginType));
        // Example: loginType 15 gives "google"; 16, or any other value, gives "facebook".
        String platform = loginType == PHONE_GOOGLE ? LOGIN_GOOGLE : LOGIN_FACEBOOK;
        String pageType = trigger > 20000 ? "popup_page" : "full_page";
        // Recorded as "success" as soon as the task starts, before the server answers, so it is
        // also sent when the login later fails.
        EventLog.LoginData loginData = new EventLog.LoginData();
        loginData.login_result = "success";
        loginData.login_page_type = pageType;
        loginData.login_platform = platform;
        VeeuApplicationTracker.getIns().loginResult(loginData, System.currentTimeMillis());
    }

    /**
     * On a full success the UI gets startAnimation, stopAnimation, onLoginSuccess and
     * onDataSetSuccess, in that order. onLoginFailed receives 0 for Facebook errors, 1 for Google
     * failures, -1 for a null login response, or the login type returned by the server.
     */
    public interface LoginCallback
    {
        void onLoginSuccess(HostUserInfo hostUserInfo, int trigger);

        void onLoginFailed(int loginType);

        void onDataSetSuccess();

        void stopAnimation();

        void startAnimation();
    }

    /**
     * Each logout calls one of these two methods, chosen by the task's result, when a callback is
     * given.
     */
    public interface ILogoutCallback {
        void onLogoutSuccess();

        void onLogoutFailed();
    }
}
