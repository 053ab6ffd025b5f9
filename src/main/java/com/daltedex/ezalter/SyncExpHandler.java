/*
 * Applies server sync results to the shared experiment metadata map. Entries waiting for sync move
 * to a synced state on ACK or back to NONE on REJECT, and each changed entry is collected for the
 * caller.
 */
package com.daltedex.ezalter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class SyncExpHandler {
    private static final String TAG = "SyncExpHandler";
    /**
     * Shared with the caller and changed in place, so new states are visible through this map as
     * well as through the returned one.
     */
    private final HashMap<String, ExpMeta> expMetas;
    private final HashSet<String> expNames;

    SyncExpHandler(HashMap<String, ExpMeta> expMetas, HashSet<String> expNames) {
        this.expMetas = expMetas;
        this.expNames = expNames;
    }

    /**
     * Example: an entry in JOIN_NOT_SYNCED given ACK becomes JOIN_AND_SYNCED and is returned as
     * STATE_CHANGE; given REJECT it becomes NONE and is returned as DELETE. Unknown names and
     * entries not waiting for sync are skipped with a warning. Empty input gives an empty map. A
     * duplicated name is applied once, because the first result moves the entry out of the waiting
     * states and the second result is then skipped.
     */
    HashMap<String, ChangedExpMeta> handleSyncResults(ArrayList<SyncExpResultDetail> resultDetails) {
        HashMap<String, ChangedExpMeta> updatedExpMetas = new HashMap<>();

        for (SyncExpResultDetail detail : resultDetails) {
            String expName = detail.expName;

            ExpMeta expMeta = expMetas.get(expName);
            if (expMeta == null) {
                TLog.warn(TAG, "onSyncExpResult: unexpected expName=[%s] returned, continue!!!", expName);
                continue;
            }
            if (expMeta.expState != ExpState.JOIN_NOT_SYNCED && expMeta.expState != ExpState.ABANDON_NOT_SYNCED) {
                TLog.warn(TAG, "onSyncExpResult: unexpected expState=[%s:%s], continue!!!", expName, expMeta.expState);
                continue;
            }

            SyncExpConsts.ResultStatus resultStatus = detail.resultStatus;
            switch (resultStatus) {
                case ACK:
                    if (expMeta.expState == ExpState.JOIN_NOT_SYNCED) {
                        expMeta.expState = ExpState.JOIN_AND_SYNCED;
                    } else { // expMeta.expState == ExpState.ABANDON_NOT_SYNCED
                        expMeta.expState = ExpState.ABANDON_AND_SYNCED;
                    }

                    updatedExpMetas.put(expName, new ChangedExpMeta(expMeta, ChangedExpMeta.ChangeType.STATE_CHANGE));
                    break;
                case REJECT:
                    expMeta.expState = ExpState.NONE;

                    updatedExpMetas.put(expName, new ChangedExpMeta(expMeta, ChangedExpMeta.ChangeType.DELETE));
                    break;
                // Other statuses leave the entry unchanged and out of the result.
                default:
                    break;
            }
        }

        return updatedExpMetas;
    }
}
