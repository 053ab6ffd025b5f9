/*
 * Caches the battery level in a static field: the receiver overwrites it on each broadcast it
 * receives, and BatteryHolder reads the sticky ACTION_BATTERY_CHANGED intent when no value has
 * been cached yet.
 */
package com.daltedex.business.anticheat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.business.bbase;

class BBaseBatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            BatteryHolder.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    }


    static class BatteryHolder {

        /**
         * -1 means not yet known. getLevel returns -1 if no sticky intent is available.
         */
        static int level = -1;

        static int getLevel() {
            if (level == -1) {
                // Passing a null receiver returns the current sticky battery intent without
                // registering anything.
                Intent batteryIntent = bbase.getApplication().getApplicationContext().
                        registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryIntent != null) {
                    level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                }
            }
            return level;
        }
    }
}
