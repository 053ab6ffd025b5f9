/*
 * Compares a server prefetch list with the locally stored experiments and builds a map of
 * ChangedExpMeta entries for ModificationHandler. New names become NEW, and known names with
 * different parameters become PARAM_CHANGE. Stored names missing from the list become DELETE,
 * except LOCAL_DIVERT experiments, which prefetch never deletes.
 */
package com.daltedex.ezalter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class PrefetchHandler {

    private static final String LOG_TAG = "PrefetchHandler";
    /**
     * The caller's map of stored experiments, keyed by name; computeChanges only reads it.
     */
    private final HashMap<String, ExpMeta> expMetas;
    private final HashSet<String> reservedNames;

    PrefetchHandler(HashMap<String, ExpMeta> expMetas, HashSet<String> reservedNames) {
        this.expMetas = expMetas;
        this.reservedNames = reservedNames;
    }

    HashMap<String, ChangedExpMeta> computeChanges(ArrayList<ExpMeta> prefetchedExpMetas) {
        HashMap<String, ChangedExpMeta> changedExpMetas = new HashMap<>();

        TLog.debug(LOG_TAG, "prefetchedExpMetas: prefetchedExpMetas=[%s]", prefetchedExpMetas);
        TLog.debug(LOG_TAG, "prefetchedExpMetas: mExpMetaHashMap=[%s]", expMetas);
        // Starts as every stored name minus the LOCAL_DIVERT ones. The loop removes each
        // prefetched name, so whatever remains afterwards is the delete set.
        HashSet<String> expNames = new HashSet<>(expMetas.keySet());
        for (String expName : expMetas.keySet()) {
            if (expMetas.get(expName).expAttribute == ExpAttribute.LOCAL_DIVERT) {
                expNames.remove(expName);
            }
        }
        for (ExpMeta prefetchExpMeta : prefetchedExpMetas) {
            String expName = prefetchExpMeta.expName;
            // This branch sets expState on the prefetched object itself, so the element in the
            // caller's list changes too.
            if (!expMetas.containsKey(expName)) {
                // 新实验
                if (prefetchExpMeta.expAttribute == ExpAttribute.BIZ_SERVER_DIVERT) {
                    // 后端实验同时设定为交底和下载标记
                    prefetchExpMeta.expState = ExpState.JOIN_AND_SYNCED;
                } else if (prefetchExpMeta.expState != ExpState.JOIN_AND_SYNCED) {
                    prefetchExpMeta.expState = ExpState.PREFETCH;
                }
                changedExpMetas.put(expName, new ChangedExpMeta(prefetchExpMeta, ChangedExpMeta.ChangeType.NEW));
            } else {
                ExpMeta oldExpMeta = expMetas.get(expName);
                // When diffExpMeta throws, the experiment is logged and left out of the result. It
                // is still removed from expNames below, so it is neither updated nor deleted.
                try {
                    ChangedExpMeta.ChangeType paramChange = diffExpMeta(prefetchExpMeta, oldExpMeta);
                    TLog.debug(LOG_TAG, "changeType=[%s]", paramChange);
                    // 实验本身的prefetch属性并未发生变化（或NONE，或PARAM_CHANGE）
                    if (paramChange != ChangedExpMeta.ChangeType.NONE) {
                        changedExpMetas.put(expName, new ChangedExpMeta(prefetchExpMeta, paramChange));
                    }
                } catch (ChangedExpMeta.EzalterUnexpectedChangeException e) {
                    TLog.printException(e);
                }
            }
            expNames.remove(prefetchExpMeta.expName);
            // 所有出现在prefetch列表中的实验都不应该被标记为移除实验
        }
        if (!expNames.isEmpty()) {
            // expNames中剩下的均为本地存在但不在prefetch列表中的实验，标记为删除
            for (String expName : expNames) {
                ExpMeta deletedExp = expMetas.get(expName);
                changedExpMetas.put(expName, new ChangedExpMeta(deletedExp, ChangedExpMeta.ChangeType.DELETE));
            }
        }
        return changedExpMetas;
    }

    /**
     * Only the parameter maps are compared, so a change in expState or expAttribute alone yields
     * NONE. A name or diversion mismatch throws instead of returning a type.
     */
    private static ChangedExpMeta.ChangeType diffExpMeta(ExpMeta newExpMeta, ExpMeta oldExpMeta) throws ChangedExpMeta.EzalterUnexpectedChangeException{
        if (!TextUtils.equals(oldExpMeta.expName, newExpMeta.expName)) {
            String message = String.format("diffChange: different expName!!! oldName=[%s], newName=[%s]",
                    newExpMeta.expName, oldExpMeta.expName);
            throw new ChangedExpMeta.EzalterUnexpectedChangeException(message);
        }

        if (!TextUtils.equals(oldExpMeta.diversionName, newExpMeta.diversionName)) {
            String message = String.format("diffChange: different diversion!!! expName=[%s], oldDiv=[%s], newDiv=[%s]",
                    newExpMeta.expName, newExpMeta.diversionName, oldExpMeta.diversionName);
            throw new ChangedExpMeta.EzalterUnexpectedChangeException(message);
        }

        // Example: old {a=1,b=2} and new {a=1,c=2} have equal sizes, but the loop finds no "c" in
        // old. TextUtils.equals("2", null) is false, so PARAM_CHANGE is returned.
        if (newExpMeta.params.size() != oldExpMeta.params.size()) {
            return ChangedExpMeta.ChangeType.PARAM_CHANGE;
        }
        for (String name : newExpMeta.params.keySet()) {
            if (!TextUtils.equals(newExpMeta.params.get(name), oldExpMeta.params.get(name))) {
                return ChangedExpMeta.ChangeType.PARAM_CHANGE;
            }
        }
        return ChangedExpMeta.ChangeType.NONE;
    }
}
