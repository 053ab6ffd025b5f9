/*
 * Contract for fetching a deferred app link, exposing referrer key-value parameters, choosing a
 * target URI and launching it, with launch flags that can be reset.
 */
package com.daltedex.business.func.applink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

public interface AppLinkManager {
    void fetchDeferredAppLink();

    void resetStartedFlags();

    boolean launchTargetUri(@NonNull Context context);

    @NonNull
    HashMap<String, String> getReferrerParams();

    @Nullable
    Uri getTargetUri();  // AdWords first, Facebook second
}
