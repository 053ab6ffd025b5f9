/*
 * Provides named app facts as enum constants: each constant's getValue computes a string, and its
 * key is the constant's name. getAllMetaDataString writes every constant, and getMetaDataString
 * writes only those passed, into JSON text such as {"installer":"...","gp_version":"..."}. A null
 * value becomes an empty string.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public enum MetaData {
    installer {
        @Override
        public String getValue(Context context) {

            String installer;
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
                installer = pm.getInstallerPackageName(info.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                installer = "";
            }
            // The installer lookup can return null, for example for a sideloaded app, so both null
            // and a failed lookup give "".
            return installer == null ? "" : installer;
        }
    },
    gp_version {
        @Override
        public String getValue(Context context) {
            return Utils.getGpVersion(context);
        }
    };

    public abstract String getValue(Context context);

    /**
     * No constant overrides toString, so the keys are the names "installer" and "gp_version".
     */
    public String getKey() {
        return this.toString();
    }

    public static String getAllMetaDataString(Context context) {
        JSONObject jsonObject = new JSONObject();
        for (MetaData data : values()) {
            try {
                // If put throws JSONException, the error is logged and that key is left out; the
                // other keys are still written.
                jsonObject.put(data.getKey(), data.getValue(context) == null ? "" : data.getValue(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * With no arguments the result is "{}"; a constant passed twice is written once, because put
     * replaces the existing key.
     */
    public static String getMetaDataString(Context context, MetaData... data) {
        JSONObject jsonObject = new JSONObject();
        for (MetaData d : data) {
            try {
                jsonObject.put(d.getKey(), d.getValue(context) == null ? "" : d.getValue(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
