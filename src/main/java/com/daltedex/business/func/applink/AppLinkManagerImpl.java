/*
 * Picks and opens a deferred deep-link target from two sources: a target_url parameter in the
 * install referrer string, and a URI that the Facebook AppLinkData SDK delivers later through a
 * callback into a field. fetchDeferredAppLink clears both launched flags and starts the Facebook
 * fetch; getTargetUri and launchTargetUri then check the referrer first and the stored Facebook
 * URI second. Each source is launched at most once until resetStartedFlags runs, and a launch
 * counts only when startActivity returns without throwing. The single instance is created lazily
 * and registered with bbase.Ext.
 */
package com.daltedex.business.func.applink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.referrer.ReferrerHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;

import java.util.HashMap;

public class AppLinkManagerImpl implements AppLinkManager
{

    private static final String LOG_TAG = "AppLinkManagerImpl";
    private static final String TARGET_URL_KEY = "target_url";

    private static AppLinkManagerImpl instance;
    private static final Object lock = new Object();

    /**
     * Set only after a successful startActivity for that source; while true, that source's start
     * method returns false without trying.
     */
    private boolean facebookStarted;
    private boolean adWordsStarted;
    /**
     * Filled by the Facebook fetch callback only when a non-empty URI arrives; it stays null
     * before the callback runs, and a later empty result does not clear it.
     */
    private Uri facebookUri;

    private AppLinkManagerImpl()
    {
    }

    /**
     * Creates the instance with double-checked locking on lock, then hands it to bbase.Ext on
     * every call, so repeated calls re-register the same object.
     */
    public static void ensureInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new AppLinkManagerImpl();
                }
            }
        }
        bbase.Ext.setAppLinkManager(instance);
    }

    @Override public void fetchDeferredAppLink()
    {
        // Clearing the flags first lets both sources be launched again after each new fetch,
        // including a referrer target that was launched earlier.
        resetStartedFlags();
        // The result arrives later in the completion handler, so facebookUri keeps its old value
        // until then, and a launchTargetUri call made right away may find nothing from this
        // source.
        AppLinkData.fetchDeferredAppLinkData(bbase.getApplication(), new AppLinkData.CompletionHandler()
        {
            @Override public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
            {
                if (appLinkData != null)
                {
                    Uri targetUri = appLinkData.getTargetUri();
                    bbase.logDebug(LOG_TAG, "fetchDeferredAppLinkData: targetUri " + targetUri);
                    if (targetUri != null && !TextUtils.isEmpty(targetUri.toString()))
                    {
                        facebookUri = targetUri;
                    }
                }
                else
                {
                    bbase.logDebug(LOG_TAG, "appLinkData == null");
                }
            }
        });
    }

    /**
     * Parses the referrer as &-separated name=value pairs and re-reads it on each call. Pieces
     * without an = are dropped, and only the text between the first and second = is kept, so
     * a=1&b&c=x=y yields {a=1, c=x}. A later duplicate name overwrites an earlier one, and values
     * are stored as raw text with no decoding.
     */
    @NonNull @Override public HashMap<String, String> getReferrerParams()
    {
        HashMap<String, String> params = new HashMap<>();

        String referrer = ReferrerHandler.getReferrer();
        // A null or empty referrer gives an empty map rather than null, which keeps the NonNull
        // contract.
        if (TextUtils.isEmpty(referrer))
        {
            return params;
        }
        String[] variables = referrer.split("&");

        for (String variable : variables)
        {
            String[] item = variable.split("=");
            if (item.length >= 2)
            {
                params.put(item[0], item[1]);
            }
        }
        return params;
    }

    /**
     * The referrer's target_url wins whenever it is non-empty, even if a Facebook URI was also
     * received; the launched flags play no part in this choice.
     */
    @Nullable @Override public Uri getTargetUri()
    {
        Uri referrerUri = getReferrerTargetUri();
        if (referrerUri != null)
        {
            return referrerUri;
        }
        Uri facebookUri = getFacebookUri();
        if (facebookUri != null)
        {
            return facebookUri;
        }
        return null;
    }

    @Nullable private Uri getFacebookUri()
    {
        return this.facebookUri;
    }

    @Nullable private Uri getReferrerTargetUri()
    {
        String targetUrl = getReferrerParams().get(TARGET_URL_KEY);
        if (TextUtils.isEmpty(targetUrl))
        {
            return null;
        }
        return Uri.parse(targetUrl);
    }

    /**
     * The || short-circuits: the Facebook URI is tried only when the referrer target was not
     * started by this call, because it was already launched, is absent, or its startActivity
     * threw. At most one activity is started per call.
     */
    @Override public boolean launchTargetUri(@NonNull Context context)
    {
        return startAdWordsTarget(context) || startFacebookTarget(context);
    }

    private boolean startAdWordsTarget(@NonNull Context context)
    {
        if (adWordsStarted)
        {
            bbase.logDebug(LOG_TAG, "isAdWordsDeferredAppLinkTargetUriStarted true");
            return false;
        }
        String targetUrl = getReferrerParams().get(TARGET_URL_KEY);

        if (TextUtils.isEmpty(targetUrl))
        {
            return false;
        }
        // The intent carries only data, with no action or component, so the system resolves a
        // handler from the URI alone.
        Intent intent = new Intent();
        try
        {
            intent.setData(Uri.parse(targetUrl));
            // Starting an activity from a non-Activity context such as the Application requires
            // FLAG_ACTIVITY_NEW_TASK; an Activity context opens the new screen in its own task.
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The flag is set only after startActivity returns, so a parse or resolution failure
            // leaves it false and a later call can retry.
            adWordsStarted = true;
            return true;
        }
        catch (Exception e)
        {
            // The failure is logged and sent to Crashlytics but not rethrown; the method then
            // returns false, so launchTargetUri goes on to try the Facebook target.
            bbase.logError(LOG_TAG, "startActivity failed: " + targetUrl);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Mirrors startAdWordsTarget for the URI stored by the Facebook callback, with its own started
     * flag.
     */
    private boolean startFacebookTarget(@NonNull Context context)
    {
        if (facebookStarted)
        {
            bbase.logDebug(LOG_TAG, "isFacebookDeferredAppLinkTargetUriStarted true");
            return false;
        }
        if (facebookUri == null)
        {
            return false;
        }
        Intent intent = new Intent();
        intent.setData(facebookUri);
        try
        {
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            facebookStarted = true;
            return true;
        }
        catch (Exception e)
        {
            bbase.logError(LOG_TAG, "startActivity failed: " + facebookUri);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    /**
     * Leaves facebookUri and the referrer untouched, so after a reset the same stored targets can
     * be launched again.
     */
    @Override public void resetStartedFlags()
    {
        adWordsStarted = false;
        facebookStarted = false;
    }
}
