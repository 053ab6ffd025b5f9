/*
 * Moves prefetched experiments into a join or abandon state when one of their diversion names is
 * triggered. Each changed entry is returned keyed by experiment name. The constructor shares the
 * metadata map and name set with the caller, and entries are changed in place.
 */
package com.daltedex.ezalter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class TriggerDiversionHandler {
    private static final String TAG = "TriggerDiversionHandler";

    private final HashMap<String, ExpMeta> expMetas;
    private final HashSet<String> expNames;

    TriggerDiversionHandler(HashMap<String, ExpMeta> expMetas, HashSet<String> expNames) {
        this.expMetas = expMetas;
        this.expNames = expNames;
    }

    /**
     * Each diversion name scans the whole map. Only PREFETCH entries change, and a changed entry
     * leaves PREFETCH, so a repeated diversion name does not change it twice. Example: a matching
     * CHANGE_TOLERABLE entry goes to JOIN_NOT_SYNCED. A matching CONSISTENT_EXPERIENCE entry goes
     * to ABANDON_NOT_SYNCED when the diversion name is in expNames, and to JOIN_NOT_SYNCED
     * otherwise.
     */
    HashMap<String, ChangedExpMeta> triggerDiversion(ArrayList<String> diversionNames) {
        HashMap<String, ChangedExpMeta> updatedExpMetas = new HashMap<>();

        TLog.debug(TAG, "triggerDiversion: mExpMetaHashMap=[%s]", expMetas.toString());

        for (String diversionName : diversionNames) {
            for (String expName : expMetas.keySet()) {
                ExpMeta expMeta = expMetas.get(expName);

                if (expMeta.expState != ExpState.PREFETCH) {
                    continue;
                }

                boolean modifiedFlag = false;
                // TextUtils.equals treats two nulls as equal, so a null in the list matches
                // entries that have no diversion name.
                if (TextUtils.equals(expMeta.diversionName, diversionName)) {
                    if (expMeta.expAttribute == ExpAttribute.CHANGE_TOLERABLE) {
                        expMeta.expState = ExpState.JOIN_NOT_SYNCED;
                        modifiedFlag = true;
                    } else if (expMeta.expAttribute == ExpAttribute.CONSISTENT_EXPERIENCE) {
                        // 对于一致性体验的实验，名字已在 expNames 中则放弃，否则加入
                        if (expNames.contains(diversionName)) {
                            expMeta.expState = ExpState.ABANDON_NOT_SYNCED;
                        } else {
                            expMeta.expState = ExpState.JOIN_NOT_SYNCED;
                        }
                        modifiedFlag = true;
                    }
                }

                // Matching entries with any other attribute stay in PREFETCH and are not reported.
                if (modifiedFlag) {
                    updatedExpMetas.put(expName, new ChangedExpMeta(expMeta, ChangedExpMeta.ChangeType.STATE_CHANGE));
                }
            }
        }
        return updatedExpMetas;
    }
}
