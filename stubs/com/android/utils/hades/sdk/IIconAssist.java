/*
 * Stand-in for the Hades ad SDK's launcher-icon assist: what the host tells it about its launcher
 * icon and shortcut.
 */
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface IIconAssist {
    ComponentName a(Context context);

    ComponentName b(Context context);

    boolean c(Context context);

    String d(Context context);

    Intent e(Context context);

    String a();

    int b();
}
