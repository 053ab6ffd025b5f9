/*
 * Describes one token upload call. buildUrl joins the base URL, the upload_token path, the type
 * and the auth token, and buildBody serializes the platform, third-party token and access id as
 * JSON. Either one returns null when a required field is empty, and PigeonRegistration then drops
 * the request. onResult does nothing here; subclasses override it to store the outcome.
 */
package com.daltedex.noah.presentation.pigeon;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PigeonRequest {

    private static final String DEFAULT_URL = "https://ws2.push.example";

    public static final String TYPE_BIND = "bind";

    public static final String TYPE_UNBIND = "unbind";

    public static final String UPLOAD_TOKEN_PATH = "/statistic/upload_token";

    private static final String KEY_PLATFORM = "platform";

    private static final String KEY_THIRDPARTY_TOKEN = "thirdparty_token";

    private static final String KEY_ACCESS_ID = "access_id";

    protected String type;

    protected String platform;

    protected String thirdPartyToken;

    protected String authToken;

    protected String accessId;

    protected String baseUrl;

    protected String buildUrl() {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(authToken)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(baseUrl)) {
            sb.append(baseUrl);
        } else {
            sb.append(DEFAULT_URL);
        }
        sb.append(PigeonRequest.UPLOAD_TOKEN_PATH);
        sb.append("?type=");
        sb.append(type);
        sb.append("&auth_token=");
        sb.append(authToken);
        return sb.toString();
    }

    protected String buildBody() {
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(thirdPartyToken)
                || TextUtils.isEmpty(accessId)) {
            return null;
        }

        try {
            // The body has the keys platform, thirdparty_token and access_id; for example, the
            // platform value is "GCM" for a GCM request.
            JSONObject object = new JSONObject();
            object.put(KEY_PLATFORM, platform);
            object.put(KEY_THIRDPARTY_TOKEN, thirdPartyToken);
            object.put(KEY_ACCESS_ID, accessId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onResult(Boolean result) {

    }
}
