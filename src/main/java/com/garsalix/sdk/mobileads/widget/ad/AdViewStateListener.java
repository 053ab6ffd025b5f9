/*
 * Callbacks an ad view uses to report a load error, being added, a click with its URL, exposure
 * and closing.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import com.garsalix.sdk.mobileads.exception.AdError;

public interface AdViewStateListener {
    void onViewLoadError(AdError error);

    void onViewAdded();

    void onViewClicked(String url);

    void onViewExposed();

    void onViewClosed();
}
