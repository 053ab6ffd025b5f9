/*
 * Declares the contract for a permission guide. Callers choose which permission screens to cover
 * through boolean flags, control a run with start, stop, release and reset, and receive State
 * values through an OnStateChangeListener. Four methods return the Intent for each settings
 * screen.
 */
package com.daltedex.business.func.permissionguide;

import android.content.Context;
import android.content.Intent;

public interface PermissionGuideManager {

    void showGuide(Context context, boolean isAutoStart, boolean isDrawOverlays, boolean isUsageState);

    /**
     * The WithProtection forms take the same three flags plus isProtectApp.
     */
    void showGuideWithProtection(Context context, boolean isAutoStart, boolean isDrawOverlays, boolean isUsageState, boolean isProtectApp);

    void openGuide(Context context, boolean isAutoStart, boolean isDrawOverlays, boolean isUsageState);

    void openGuideWithProtection(Context context, boolean isAutoStart, boolean isDrawOverlays, boolean isUsageState, boolean isProtectApp);

    void start();

    void stop();

    void release();

    void reset();

    void setOnStateChangeListener(OnStateChangeListener l);

    enum State {
        AUTO_START,
        DRAW_OVERLAY,
        DRAW_OVERLAY_OPEN,
        PROTECT_APP,
        USAGE_STATE,
        USAGE_STATE_OPEN,
        FAIL,
        SUCCESS,
        SHOW,
        EXIT
    }

    interface OnStateChangeListener {
        void onStateChanged(State state);
    }

    Intent getAutoStartIntent(Context context);

    Intent getOverlayIntent(Context context);

    Intent getUsageAccessIntent(Context context);

    Intent getProtectAppIntent(Context context);
}
