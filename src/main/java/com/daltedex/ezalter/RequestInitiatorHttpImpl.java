/*
 * Turns each call into an HTTP request and its answer into a result object. Both calls build the
 * shared fields with baseParams, send them through HTTPRequestLauncher and parse the JSON reply.
 * Neither throws: network and parse errors come back as a result with code -1 and the exception
 * message.
 */
package com.daltedex.ezalter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Prefetch and sync over HTTP: a JSON POST to the server address plus "/prefetch" or "/sync_exp".
 * The answer carries result_code (0 for success) and error_message; a prefetch answer lists the
 * experiments under "exps" and the default params under "default_params", a sync answer lists each
 * experiment's result_status under "exps".
 */
class RequestInitiatorHttpImpl implements RequestInitiator {

    private static final String TAG = "RequestInitiatorHttpImpl";
    static final String PREFETCH_PATH = "/prefetch";
    static final String SYNC_EXP_PATH = "/sync_exp";

    private final Context context;

    RequestInitiatorHttpImpl(Context context) {
        this.context = context;
    }

    @Override
    public PrefetchResult prefetch(RequestContext requestContext) {
        // The result is made first with the address and network type, so every exit, including the
        // catch, fills and returns that same object.
        PrefetchResult result = new PrefetchResult(requestContext.serverAddress, Utils.getNetworkType(context));
        try {
            HTTPRequestLauncher.EzalterHTTPResponse response = HTTPRequestLauncher.launchHTTPRequest(
                    requestContext.serverAddress + PREFETCH_PATH, baseParams(requestContext));
            JSONObject json = response.jsonResponse;
            // With no JSON the HTTP code is kept, but the body code is -1, so the result reads as
            // failed whatever the HTTP status.
            if (json == null) {
                return result.initResult(response.httpResultCode, -1, "no answer", null, null);
            }
            ArrayList<ExpMeta> expMetas = new ArrayList<>();
            JSONArray exps = json.optJSONArray("exps");
            // A missing exps array gives an empty list rather than an error.
            for (int i = 0; exps != null && i < exps.length(); i++) {
                JSONObject exp = exps.getJSONObject(i);
                ExpAttribute attribute;
                // An attribute name not in ExpAttribute skips only that entry; a missing
                // exp_attribute or exp_name throws JSONException and fails the whole prefetch.
                try {
                    attribute = ExpAttribute.valueOf(exp.getString("exp_attribute"));
                } catch (IllegalArgumentException e) {
                    TLog.warn(TAG, "prefetch: unknown attribute in [%s], continue!!!", exp);
                    continue;
                }
                // State is passed as null and join time as 0L; an absent diversion_name becomes
                // null.
                ExpMeta expMeta = new ExpMeta(exp.getString("exp_name"), null, attribute,
                        exp.optString("diversion_name", null), 0L);
                expMeta.params.putAll(toStringMap(exp.optJSONObject("params")));
                expMetas.add(expMeta);
            }
            // result_code defaults to -1, so a body without it reads as failure; an absent
            // default_params gives an empty map, not null.
            return result.initResult(response.httpResultCode, json.optInt("result_code", -1),
                    json.optString("error_message", null), expMetas, toStringMap(json.optJSONObject("default_params")));
        } catch (IOException | JSONException e) {
            TLog.printException(e);
            // HTTP code -1 and null lists mark a request that never got a usable answer.
            return result.initResult(-1, -1, e.getMessage(), null, null);
        }
    }

    @Override
    public SyncExpResult syncExp(RequestContext requestContext, SyncExpRequest request) {
        SyncExpResult result = new SyncExpResult(requestContext.serverAddress, Utils.getNetworkType(context));
        try {
            JSONObject params = baseParams(requestContext);
            JSONArray details = new JSONArray();
            // Attribute and status go as enum names, e.g. LOCAL_DIVERT and JOIN, and join_ts as a
            // long.
            for (SyncExpRequestDetail detail : request.details) {
                JSONObject exp = new JSONObject();
                exp.put("exp_name", detail.expName);
                exp.put("exp_attribute", detail.expAttribute.name());
                exp.put("status", detail.requestStatus.name());
                exp.put("join_ts", detail.joinTimestamp);
                details.put(exp);
            }
            params.put("exps", details);
            HTTPRequestLauncher.EzalterHTTPResponse response = HTTPRequestLauncher.launchHTTPRequest(
                    requestContext.serverAddress + SYNC_EXP_PATH, params);
            JSONObject json = response.jsonResponse;
            if (json == null) {
                return result.setResult(response.httpResultCode, -1, "no answer", null);
            }
            ArrayList<SyncExpResultDetail> resultDetails = new ArrayList<>();
            JSONArray exps = json.optJSONArray("exps");
            for (int i = 0; exps != null && i < exps.length(); i++) {
                JSONObject exp = exps.getJSONObject(i);
                SyncExpResultDetail detail = new SyncExpResultDetail();
                detail.expName = exp.getString("exp_name");
                // An unknown result_status becomes UNKNOWN and the entry is kept, unlike prefetch,
                // which drops an entry with an unknown attribute.
                try {
                    detail.resultStatus = SyncExpConsts.ResultStatus.valueOf(exp.getString("result_status"));
                } catch (IllegalArgumentException e) {
                    detail.resultStatus = SyncExpConsts.ResultStatus.UNKNOWN;
                }
                detail.errorMessage = exp.optString("error_message", null);
                resultDetails.add(detail);
            }
            return result.setResult(response.httpResultCode, json.optInt("result_code", -1),
                    json.optString("error_message", null), resultDetails);
        } catch (IOException | JSONException e) {
            TLog.printException(e);
            return result.setResult(-1, -1, e.getMessage(), null);
        }
    }

    /**
     * The identifier sent is the md5 value held in the request context, not the raw id.
     */
    private static JSONObject baseParams(RequestContext requestContext) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("app_name", requestContext.appName);
        params.put("app_version", requestContext.appVersion);
        params.put("token", requestContext.appToken);
        params.put("identifier", requestContext.md5Identifier);
        return params;
    }

    /**
     * getString turns non-string values into text, e.g. 3 becomes "3" and true becomes "true"; a
     * null object gives an empty map.
     */
    private static HashMap<String, String> toStringMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
