/*
 * Receives the broadcast sent when a posted notification is dismissed and reports that dismissal
 * as a CLEAN click status, using the PushAnalyzeInfo that buildAndPostNotification stored in the
 * delete intent.
 */
package com.daltedex.business.func.lamech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.PushAnalyzeInfo;

public class BBaseLamechRecordReceiver extends BroadcastReceiver {
    /**
     * Must match the action set on the delete intent in
     * BBaseLamechHandler.buildAndPostNotification.
     */
    public static final String NOTIFICATION_CLEAN_ACTION = "ACTION_BBASE_LAMECH_NOTIFICATION_CLEAN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            bbase.logDebug("BBaseLamechRecord", "onReceive: " + intent.getAction());
            if (NOTIFICATION_CLEAN_ACTION.equals(intent.getAction())) {
                PushAnalyzeInfo pushAnalyzeInfo = null;
                try {
                    pushAnalyzeInfo = JsonTools.fromJson(intent.getStringExtra(BBaseLamechHandler.PUSH_ANALYZE_INFO_KEY), PushAnalyzeInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reported even when the info could not be parsed; with a null info only the usage
                // event is recorded, not the LamechPush report.
                bbase.lamech().reportPushClick(ActStatus.CLEAN, null, pushAnalyzeInfo);
            }
        }
    }

}
