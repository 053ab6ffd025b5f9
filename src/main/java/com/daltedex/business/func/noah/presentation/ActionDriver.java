/*
 * Carries out presentation SDK requests inside the app. It opens URLs in
 * PresentationWebViewActivity, shows confirmations through ActionConfirmActivity, and cancels
 * notifications through PresentationClient. Setting writes go to SharePreUtils and usage events go
 * to bbase's usage recorder. Action and cancel calls first do the local work, then notify
 * PresentationManager.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.presentation.sdk.IActionDriver;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.presentation.sdk.utils.ActionDriverHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDriver implements IActionDriver {
    private Context context;

    public ActionDriver(Context context) {
        this.context = context;
    }

    @Override
    public boolean openUrl(String url, String title, boolean multiSlot) {
        // NEW_TASK is needed because context may not be an activity. setPackage keeps the intent
        // inside this app.
        Intent intent = new Intent(context, PresentationWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PresentationClient.EXTRA_URL", url);
        intent.putExtra("PresentationClient.EXTRA_STRING_TITLE", title);
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Returning false lets launchOrDownloadApp report failure instead of crashing.
            return false;
        }
        return true;
    }

    @Override
    public void performAction(String toastId) {
        // The action is handled first, and PresentationManager is told only afterwards.
        ActionDriverHelper.handleAction(context, toastId);
        PresentationManager.onActionPerformed(toastId);
    }

    @Override
    public void cancelToast(String toastId) {
        // The system notification is removed before the SDK is told the toast was cancelled.
        PresentationClient.getInstance(context).cancelNotification(toastId);
        PresentationManager.onToastCancelled(toastId);
    }

    @Override
    public void showActionConfirm(String toastId, String actionConfirmText) {
        Intent intent = new Intent(context, ActionConfirmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PresentationClient.EXTRA_TOAST_ID", toastId);
        intent.putExtra("PresentationClient.EXTRA_STRING_ACTION_CONFIRM_TEXT", actionConfirmText);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public String getNonWifiReminderMessage() {
        return context.getResources().getString(R.string.presentation_download_non_wifi_reminder_msg);
    }

    @Override
    public String getDownloadConfirmMessage() {
        return context.getResources().getString(R.string.presentation_download_confirm_msg);
    }

    @Override
    public boolean changeBoolSetting(String key, boolean value, boolean isMulti) {
        // Each setter writes straight to preferences and always reports success.
        SharePreUtils.getInstance(context).putBoolean(key, value);
        bbase.logDebug("changeBoolSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean changeIntSetting(String key, int value, boolean isMulti) {
        SharePreUtils.getInstance(context).putInt(key, value);
        bbase.logDebug("changeIntSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean changeLongSetting(String key, long value, boolean isMulti) {
        SharePreUtils.getInstance(context).putLong(key, value);
        bbase.logDebug("changeLongSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean changeStringSetting(String key, String value, boolean isMulti) {
        SharePreUtils.getInstance(context).putString(key, value);
        bbase.logDebug("changeStringSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public void updateSettings(String json) {
    }

    @Override
    public void saveTypeUsage(String road, String command, String json) {
        Map<String,Object> e = new HashMap<>();
        try {
            // Copies only the top-level keys. Example: {"a":1,"b":{"c":2}} gives a=1 and b as a
            // JSONObject.
            JSONObject j = new JSONObject(json);
            Iterator<String> keys = j.keys();
            while (null != keys && keys.hasNext()) {
                String key = String.valueOf(keys.next());
                e.put(key, j.get(key));
            }
        } catch (JSONException ex) {
            // A parse error still records the event, with whatever keys were read before the
            // error, possibly none.
            ex.printStackTrace();
        }
        bbase.logDebug("saveTypeUsage->" + command);
        bbase.getUsage().recordTypedEventWithParams(road, command, e);
    }

    @Override
    public int launchOrDownloadApp(String road, String command, String module, String relativeAdId, String downloadUrl, boolean ignoreDownloadVerify) {
        // Return codes: 1 means the app launched, 2 means the download URL opened in the in-app
        // web view, 3 means it was handed to an external viewer, and 0 means the chosen path
        // failed.
        boolean installApp =
                ActionDriverHelper.launchApp(context,road,command,module,relativeAdId);
        if (installApp) {
            return 1;
        }

        // Skipping verification opens the URL in this app's web view. Otherwise an ACTION_VIEW
        // intent lets the system pick a handler.
        if (ignoreDownloadVerify) {
            if (openUrl(downloadUrl, null, false)) {
                return 2;
            }
            return 0;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return 0;
            }

            return 3;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean verifyApp(String adId, String downloadUrl, String productId, String s1) {
        return ActionDriverHelper.verifyApp(this.context, adId, downloadUrl, productId, s1);
    }

    @Override
    public void reportAction(int type, final String toastId, String action, final String extra, boolean success) {

    }
}
