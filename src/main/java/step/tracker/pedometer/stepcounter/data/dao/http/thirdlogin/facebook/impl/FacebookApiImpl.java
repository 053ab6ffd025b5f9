/*
 * Wraps the Facebook SDK for login, session checks and profile retrieval. Login goes through the
 * shared LoginManager with friends, public profile and email read permissions, and the result
 * reaches whatever callback was attached with registerCallback. fetchUserProfile chains two
 * asynchronous Graph API calls: requestBaseUserInfo reads the /me fields into an FbUserProfile,
 * then requestUserAvatar fetches a picture URL by the profile id before the caller's callback
 * fires. Both steps read the SDK's current access token when they run, so a login must have
 * completed first. A failure in either step goes to the caller's onError, and the profile is not
 * delivered.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FacebookApi;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FbUserProfile;

public class FacebookApiImpl implements FacebookApi {
  private static final String TAG = "FacebookApiImpl";

  @Override
  public void logInWithActivity(Activity activity) {
    LoginManager.getInstance().logInWithReadPermissions(activity,
        Arrays.asList("user_friends", "public_profile", "email"));
  }

  @Override
  public void logInWithFragment(Fragment fragment) {
    LoginManager.getInstance().logInWithReadPermissions(fragment,
        Arrays.asList("user_friends", "public_profile", "email"));
  }

  @Override
  public void logOut() {
    LoginManager.getInstance().logOut();
  }

  @Override
  public boolean isLoggedIn() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    return accessToken != null && !accessToken.isExpired();
  }

  @Override
  public String getAccessToken() {
    // Returns an empty string rather than null when no token is held, so callers can pass the
    // result on without a null check.
    return AccessToken.getCurrentAccessToken() == null ? "" : AccessToken.getCurrentAccessToken().getToken();
  }

  @Override
  public void fetchUserProfile(final LoadCallback<FbUserProfile> callback) {
    requestBaseUserInfo(AccessToken.getCurrentAccessToken(), new LoadCallback<FbUserProfile>() {
      @Override
      public void onLoaded(final FbUserProfile profile) {
        bbase.logDebug(TAG, "fb_user_id:" + profile.getId());
        // The avatar request starts only after the base profile arrives because it needs the
        // profile id for the /{id}/picture path, and the URL it returns replaces the one parsed
        // from the /me picture field.
        requestUserAvatar(AccessToken.getCurrentAccessToken(), profile.getId(), new LoadCallback<String>() {
          @Override
          public void onLoaded(String s) {
            profile.setPictureUrl(s);
            callback.onLoaded(profile);
          }

          @Override
          public void onError(Exception e) {
            callback.onError(e);
          }
        });
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  @Override
  public void registerCallbackManager(CallbackManager callbackManager) {

  }

  /**
   * Issues an asynchronous /me request limited to the fields set below and maps the JSON into an
   * FbUserProfile; any field that is absent becomes an empty string through optString.
   */
  public void requestBaseUserInfo(AccessToken accessToken, final LoadCallback<FbUserProfile> callback) {
    GraphRequest request = GraphRequest.newMeRequest(accessToken,
        new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject fbUserJson, GraphResponse response) {
            String message = "";
            // A null response, or one without a JSON body, is reported as an error with an empty
            // message.
            if (!isResponseValid(response) || response.getJSONObject() == null) {
              callback.onError(new Exception(message));
              return;
            }

            try {
              bbase.logError("fb login: requestBaseUserInfo "+fbUserJson);
              JSONObject infoJson = response.getJSONObject();
              String id = infoJson.optString("id");
              String name = infoJson.optString("name");
              String ageRange = infoJson.optString("age_range");
              String birthday = infoJson.optString("birthday");
              String email = infoJson.optString("email");
              String gender = infoJson.optString("gender");

              String firstName = infoJson.optString("first_name");
              String lastName = infoJson.optString("last_name");
              String link = infoJson.optString("link");
              String locale = infoJson.optString("locale");
              String profileImgUrl = "";
              // The picture URL is nested as picture.data.url; if either level is absent the URL
              // stays empty.
              JSONObject pictureJson = infoJson.optJSONObject("picture");
              if (pictureJson != null) {
                JSONObject data = pictureJson.optJSONObject("data");
                if (data != null) {
                  profileImgUrl = data.optString("url");
                }
              }
              String timezone = infoJson.optString("timezone");

              FbUserProfile profile = new FbUserProfile();
              profile.setId(id);
              profile.setName(name);
              profile.setAgeRange(ageRange);
              profile.setBirthday(birthday);
              profile.setEmail(email);
              profile.setGender(gender);
              profile.setFirstName(firstName);
              profile.setLastName(lastName);
              profile.setLink(link);
              profile.setLocale(locale);
              profile.setTimezone(timezone);
              profile.setPictureUrl(profileImgUrl);

              callback.onLoaded(profile);
              return;
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              message = e.getMessage();
            }
            callback.onError(new Exception(message));
          }
        });

    // Graph API requests return only a default subset of fields unless the fields parameter names
    // them, so each field read above must be listed here.
    Bundle parameters = new Bundle();
    parameters.putString("fields",
        "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
    request.setParameters(parameters);
    request.executeAsync();
  }

  /**
   * Requests the picture edge with redirect set to false so the API answers with JSON holding the
   * URL instead of redirecting to the image, and asks for a 350 by 350 size.
   */
  public void requestUserAvatar(AccessToken accessToken, String facebookId, final LoadCallback<String> callback) {
    Bundle parameters = new Bundle();
    parameters.putBoolean("redirect", false);
    parameters.putString("height", "350");
    parameters.putString("type", "normal");
    parameters.putString("width", "350");

    GraphRequest request = new GraphRequest(accessToken,
        "/" + facebookId + "/picture", parameters,
        HttpMethod.GET, new GraphRequest.Callback() {
      @Override
      public void onCompleted(GraphResponse response) {
        // Success needs a non-null response whose JSON has a data object; every other case is
        // reported through onError with an empty message.
        if (isResponseValid(response) && response.getJSONObject() != null) {
          bbase.logError("fb login:requestUserAvatar " + response.getJSONObject().toString());
          JSONObject avatar = response.getJSONObject().optJSONObject("data");
          if (avatar != null) {
            String profileImgUrl = avatar.optString("url");
            callback.onLoaded(profileImgUrl);
            return;
          }
        }
        callback.onError(new Exception(""));
      }
    });
    request.executeAsync();
  }

  @Override
  public void registerCallback(CallbackManager callbackManager,
      FacebookCallback<LoginResult> callback) {
    // Login results from logInWithActivity or logInWithFragment reach this callback only if the
    // host forwards its activity results to the same CallbackManager.
    LoginManager.getInstance().registerCallback(callbackManager, callback);
  }

  @Override
  public CallbackManager getCallbackManager() {
    // Each call creates a new CallbackManager, so a caller must keep the instance it registered
    // and forward results to that one.
    return CallbackManager.Factory.create();
  }

  /**
   * Only checks for null; callers add their own check that the JSON body is present.
   */
  private boolean isResponseValid(GraphResponse response) {
    return response != null;
  }
}
