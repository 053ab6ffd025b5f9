/*
 * Loads local diversion configs, keeps only those whose experiments do not clash with
 * localGroundExps, and assigns the device to experiments by hashing its identifier when a matching
 * diversion is triggered. initialize fills the shared configs map and purges stored experiments
 * that no parsed config still covers. triggerDiversion then buckets the device and hands the hit
 * experiments to ModificationHandler as new joined entries. Each triggered config is removed from
 * configs, so it can fire at most once per initialize. All reads and writes of configs happen
 * under a lock on the map itself.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

class LocalDivert {

    private static final String LOG_TAG = "LocalDivert";
    /**
     * Keyed by baseExpName and guarded by synchronizing on this map; initialize replaces its
     * contents, and triggering shrinks it.
     */
    private final HashMap<String, LocalDiversionConfig> configs;
    private ModificationHandler modificationHandler;
    private String identifier;

    LocalDivert() {
        this.configs = new HashMap<>();
    }

    /**
     * Sets identifier and modificationHandler, which triggerDiversion needs. Until this runs,
     * configs is empty, so triggerDiversion returns an empty set without touching either field.
     */
    void initialize(Context context, String md5AppName, String identifier, ArrayList<String> localGroundExps) {
        long startTime = System.currentTimeMillis();
        this.identifier = identifier;

        DBHelper dbHelper = DBHelper.getInstance(context);
        modificationHandler = new ModificationHandler(context, dbHelper);

        ArrayList<String> configContents;
        if (EzalterClient.debugMode) {
            configContents = LocalDiversionConfigParser.readConfigFromSdcard(context, md5AppName);
        } else {
            configContents = LocalDiversionConfigParser.readConfigFromAssets(context);
        }
        // Returning here leaves configs as it was and skips the database purge below.
        if (configContents == null) {
            TLog.warn(LOG_TAG, "initialize: nothing found from asset, return!!!");
            return;
        }
        HashMap<String, LocalDiversionConfig> parsedConfigs = new HashMap<>();
        // A config that fails to parse is logged and skipped; if two configs share a baseExpName,
        // only the later one is kept.
        for (String configContent : configContents) {
            LocalDiversionConfig config = null;
            try {
                config = LocalDiversionConfigParser.parseConfig(configContent);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "initialize: configContent=[%s] parse error, e=[%s], continue!!!", configContent, e.getMessage());
            }
            if (config != null) {
                parsedConfigs.put(config.baseExpName , config);
            }
        }
        HashMap<String, LocalDiversionConfig> validConfigs = new HashMap<>();
        for (String baseExpName : parsedConfigs.keySet()) {
            LocalDiversionConfig config = parsedConfigs.get(baseExpName);
            boolean conflict = false;
            // A single clashing experiment name is enough to drop the whole config.
            for (String expName : config.expDict.keySet()) {
                conflict |= localGroundExps.contains(expName);
                if (conflict) {
                    break;
                }
            }
            if (!conflict) {
                // 仅当配置中的实验与本地交底实验无冲突时才应用
                validConfigs.put(baseExpName, config);
            }
        }

        synchronized (configs) {
            configs.clear();
            configs.putAll(validConfigs);
        }

        // This check uses parsedConfigs rather than validConfigs, so a localGroundExp named in a
        // config dropped for conflict keeps its database record.
        ArrayList<String> invalidConfigs = new ArrayList<>();
        for (String localGroundExp : localGroundExps) {
            boolean hasConfig = false;
            for (String baseExpName : parsedConfigs.keySet()) {
                LocalDiversionConfig config = parsedConfigs.get(baseExpName);
                hasConfig |= config.expDict.containsKey(localGroundExp);
                if (hasConfig) {
                    break;
                }
            }
            if (!hasConfig) {
                // 若某个本地交底实验没有在配置文件中对应的配置信息，则删除db中的该实验数据
                invalidConfigs.add(localGroundExp);
            }
        }
        if (!invalidConfigs.isEmpty()) {
            modificationHandler.handleAssetsConfigChange(invalidConfigs);
        }

        UsageUtils.recordProcedureTimeCost("initialize-LocalDivert", System.currentTimeMillis() - startTime);
    }

    /**
     * Diversions that no current config names are skipped. The result is the union of experiments
     * hit by all listed diversions, so two configs on the same diversion can each add one name.
     */
    HashSet<String> triggerDiversion(ArrayList<String> diversions) {
        HashSet<String> triggeredExpNames = new HashSet<>();
        TLog.debug(LOG_TAG, "triggerDiversion: diversions=[%s]", diversions.toString());
        for (String diversion : diversions) {
            if (!hasDiversion(diversion)) {
                continue;
            }
            HashSet<String> partiallyTrggeredExpNames = doTriggerDiversion(identifier, diversion);
            triggeredExpNames.addAll(partiallyTrggeredExpNames);
        }
        if (!triggeredExpNames.isEmpty()) {
            onExperimentTriggered(triggeredExpNames);
        }
        return triggeredExpNames;
    }

    private boolean hasDiversion(String diversion) {
        synchronized (configs) {
            for (String baseExpName : configs.keySet()) {
                LocalDiversionConfig config = configs.get(baseExpName);
                if (TextUtils.equals(config.diversionName, diversion)) {
                    return true;
                }
            }
            return false;
        }
    }

    private HashSet<String> doTriggerDiversion(String identifier, String diversion) {
        TLog.info(LOG_TAG, "doTriggerDiversion: identifier=[%s], diversion=[%s]", identifier, diversion);

        HashSet<String> triggeredExpNames = new HashSet<>();

        // Each config hashes with its own fingerprint, so one identifier can land in different
        // buckets for different configs, but always lands in the same bucket for a given pair.
        synchronized (configs) {
            for (String baseExpName : configs.keySet()) {
                LocalDiversionConfig config = configs.get(baseExpName);
                if (!TextUtils.equals(config.diversionName, diversion)) {
                    continue;
                }

                int hashResult = hashBucket(identifier, config.fingerprint);
                TLog.debug(LOG_TAG, "doTriggerDiversion: config=[%s], hashResult=[%d]", config, hashResult);
                for (String expName : config.expDict.keySet()) {
                    LocalDiversionConfig.ExpInfo expInfo = config.expDict.get(expName);
                    // expDict is walked in its iteration order, so if flow ranges overlap, that
                    // order decides which experiment wins.
                    if (expInfo.inFlowRange(hashResult)) {
                        // 每个配置只取第一个命中流量区间的实验
                        TLog.info(LOG_TAG, "doTriggerDiversion: expName=[%s] is triggered!!", expName);
                        triggeredExpNames.add(expName);
                        break;
                    }
                }
            }
        }
        return triggeredExpNames;
    }

    private void onExperimentTriggered(HashSet<String> triggeredExpNames) {
        TLog.debug(LOG_TAG, "onExperimentTriggered: triggeredExpNames=[%s]", triggeredExpNames.toString());

        // Every experiment triggered in this call gets the same join timestamp and is stored as
        // JOIN_NOT_SYNCED with the LOCAL_DIVERT attribute and its config's diversion name.
        long now = System.currentTimeMillis();
        HashMap<String, ChangedExpMeta> changedExpMetas = new HashMap<>();
        HashSet<String> newlyTriggeredConfigs = new HashSet<>();
        synchronized (configs) {
            for (String baseExpName : configs.keySet()) {
                LocalDiversionConfig config = this.configs.get(baseExpName);
                for (String expName : config.expDict.keySet()) {
                    // If one name appears in two configs, the later one in iteration overwrites
                    // the map entry, yet both configs are removed.
                    if (triggeredExpNames.contains(expName)) {
                        LocalDiversionConfig.ExpInfo expInfo = config.expDict.get(expName);
                        ExpMeta expMeta = new ExpMeta(expName, ExpState.JOIN_NOT_SYNCED, ExpAttribute.LOCAL_DIVERT, config.diversionName, now);
                        expMeta.params.putAll(expInfo.paramDict);
                        ChangedExpMeta changedExpMeta = new ChangedExpMeta(expMeta, ChangedExpMeta.ChangeType.NEW);
                        changedExpMetas.put(expName, changedExpMeta);
                        newlyTriggeredConfigs.add(baseExpName);
                    }
                }
            }
            // Removing the whole config, not just the hit experiment, stops later triggers of the
            // same diversion from bucketing this config again.
            for (String baseExp : newlyTriggeredConfigs) {
                configs.remove(baseExp);
            }
        }
        // The database write happens after the lock is released, so threads reading configs are
        // not held up by SQLite.
        modificationHandler.applyChangedExpMetas(changedExpMetas);
    }

    /**
     * Example: identifier "u1" and fingerprint "f" hash the string "u1##f"; a hash of -1234 gives
     * abs 1234 and bucket 34. String.hashCode is fixed by the Java spec, so a device keeps its
     * bucket across launches.
     */
    private static int hashBucket(String identifier, String fingerprint) {
        return Math.abs((identifier + "##" + fingerprint).hashCode()) % 100;
    }

}
