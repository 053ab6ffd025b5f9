/*
 * Holds three in-memory maps (experiments, default params, triggered diversions) guarded by this
 * object's lock and rebuilt from the database by reload. Each background step follows the same
 * order: compute the changes under the lock with a handler class, write them through
 * ModificationHandler outside the lock, then reload under the lock. Readers such as getString
 * therefore never wait on database or network work. initialize must run before activate or
 * addDiversions, which return early otherwise.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The experiment client. initialize loads the experiments this user is in from the database and
 * the local diversion configs; addDiversions puts the user into the experiments whose diversion
 * point was reached (local configs by a stable hash of the user, prefetched experiments by their
 * attribute); activate fetches the server's experiments and default params and syncs every join
 * or abandon the server has not confirmed yet. Params are read from the joined experiments first,
 * then from the default params. The network and database work runs on one background thread.
 */
public class EzalterClient {

    private static final String TAG = "EzalterClient";
    private static final int ENV_DEBUG = 2;
    private static final String PREFS_NAME = "ezalter";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String QUERY_EXPS = "ezalter_exps";

    /**
     * Reads the local diversion configs from the sd card and exports the database; initialize sets
     * it in the debug environment with local debug on.
     */
    public static boolean debugMode = false;
    /**
     * Read only inside initialize, so they must be set before its first call; later changes do not
     * alter debugMode.
     */
    public static int env = 0;
    public static boolean localDebug = false;
    /**
     * The lowest android.util.Log priority that TLog writes.
     */
    public static int logLevel = Log.INFO;

    public enum ActivateRegion {
        US,
        CN,
        EU,
        AP
    }

    public enum ActivateType {
        NEW
    }

    /**
     * volatile so the double-checked getInstance never hands out a half-built client.
     */
    private static volatile EzalterClient instance;

    /**
     * One daemon thread runs every prefetch, sync and trigger task in the order queued, so they
     * never overlap; being a daemon, it doesn't keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ezalter");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Every method that reads or replaces these maps holds this object's lock, and reload clears
     * and refills all three together.
     */
    private final HashMap<String, ExpMeta> expMetas = new HashMap<>();
    private final HashMap<String, String> defaultParams = new HashMap<>();
    private final HashSet<String> triggeredDiversions = new HashSet<>();
    private Context context;
    private String appName;
    private String channel;
    private String serverAddress;
    private String identifier;
    private ConfigLoader configLoader;
    private ModificationHandler modificationHandler;
    private LocalDivert localDivert;
    private RequestProxy requestProxy;
    private Object hades;

    public static EzalterClient getInstance() {
        if (instance == null) {
            synchronized (EzalterClient.class) {
                if (instance == null) {
                    instance = new EzalterClient();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls are ignored. An empty server address has the address built from the activate
     * region; a given one is kept.
     */
    public synchronized void initialize(Context context, String appName, String channel, String serverAddress) {
        // context doubles as the initialized flag, so a second call returns before anything is
        // rebuilt, even with other arguments.
        if (this.context != null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        UsageUtils.init();
        debugMode = env == ENV_DEBUG && localDebug;
        this.context = context.getApplicationContext();
        this.appName = appName;
        this.channel = channel;
        this.serverAddress = serverAddress;
        this.identifier = loadIdentifier(this.context);
        DBHelper dbHelper = DBHelper.getInstance(this.context);
        configLoader = new ConfigLoader(this.context, dbHelper);
        modificationHandler = new ModificationHandler(this.context, dbHelper);
        // This first reload fills expMetas so the LOCAL_DIVERT experiments can be listed for
        // LocalDivert; the second one, after its initialize, picks up what the store holds by
        // then.
        reload();

        ArrayList<String> localGroundExps = new ArrayList<>();
        for (ExpMeta expMeta : expMetas.values()) {
            if (expMeta.expAttribute == ExpAttribute.LOCAL_DIVERT) {
                localGroundExps.add(expMeta.expName);
            }
        }
        localDivert = new LocalDivert();
        // The app name reaches LocalDivert as its md5 hash, while the identifier is passed as
        // stored.
        localDivert.initialize(this.context, Utils.md5(appName), identifier, localGroundExps);
        reload();
        UsageUtils.recordProcedureTimeCost("initialize-EzalterClient", System.currentTimeMillis() - startTime);
    }

    public void setHades(Object hades) {
        this.hades = hades;
    }

    /**
     * Sets the token and region the requests go out with, then prefetches and syncs.
     */
    public void activate(String token, ActivateRegion activateRegion, ActivateType activateType) {
        // Only the proxy setup is locked; the network work is queued, so activate returns at once.
        synchronized (this) {
            if (context == null) {
                TLog.warn(TAG, "activate: not initialized, return!!!");
                return;
            }
            TLog.info(TAG, "activate: region=[%s], type=[%s]", activateRegion, activateType);
            // The first activate builds the proxy with the md5 of the identifier and the server
            // address from initialize; later calls only swap the token and region, so app name and
            // address stay as first given.
            if (requestProxy == null) {
                requestProxy = new RequestProxy(context, new RequestInitiatorHttpImpl(context), appName, token,
                        activateRegion, Utils.md5(identifier), serverAddress);
            } else {
                requestProxy.updateToken(token, activateRegion);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // prefetch runs before syncExps in the same task, so the sync includes any joins
                // the prefetch just stored.
                prefetch();
                syncExps();
            }
        });
    }

    public void addDiversions(final ArrayList<String> diversions) {
        // Read without the lock; a call made before initialize is dropped, not queued.
        if (context == null) {
            TLog.warn(TAG, "addDiversions: not initialized, return!!!");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                triggerDiversions(diversions);
                syncExps();
            }
        });
    }

    /**
     * expMetas is a HashMap, so when two joined experiments define the same key, which one answers
     * is not fixed. Default params answer only when no joined experiment has the key, and a
     * missing or null default gives defaultValue.
     */
    public synchronized String getString(String key, String defaultValue) {
        for (ExpMeta expMeta : expMetas.values()) {
            if (isJoined(expMeta) && expMeta.params.containsKey(key)) {
                return expMeta.params.get(key);
            }
        }
        String value = defaultParams.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Same lookup order as getString, but a key mapped to null still counts as present.
     */
    public synchronized boolean contains(String key) {
        for (ExpMeta expMeta : expMetas.values()) {
            if (isJoined(expMeta) && expMeta.params.containsKey(key)) {
                return true;
            }
        }
        return defaultParams.containsKey(key);
    }

    public synchronized boolean isInExperiment(String expName) {
        ExpMeta expMeta = expMetas.get(expName);
        return expMeta != null && isJoined(expMeta);
    }

    /**
     * The client's state as JSON: channel, the joined experiments with their params, and the
     * default params.
     */
    public synchronized String getConfig() {
        try {
            JSONObject exps = new JSONObject();
            for (ExpMeta expMeta : expMetas.values()) {
                if (isJoined(expMeta)) {
                    // Experiments not joined are left out, and each joined one's params map
                    // becomes its own JSON object.
                    exps.put(expMeta.expName, new JSONObject(expMeta.params));
                }
            }
            JSONObject config = new JSONObject();
            config.put("channel", channel);
            config.put("exps", exps);
            config.put("default_params", new JSONObject(defaultParams));
            return config.toString();
        } catch (JSONException e) {
            TLog.printException(e);
            return "{}";
        }
    }

    /**
     * Adds the joined experiments' names, comma-separated, as the query parameter ezalter_exps.
     */
    public synchronized Uri appendParams(Uri.Builder builder) {
        // TreeSet sorts the names, so the same joined set always gives the same value, e.g. "a,b"
        // never "b,a"; with nothing joined no parameter is added.
        TreeSet<String> names = new TreeSet<>();
        for (ExpMeta expMeta : expMetas.values()) {
            if (isJoined(expMeta)) {
                names.add(expMeta.expName);
            }
        }
        if (!names.isEmpty()) {
            builder.appendQueryParameter(QUERY_EXPS, TextUtils.join(",", names));
        }
        return builder.build();
    }

    /**
     * Only the two JOIN states count; prefetched or abandoned experiments contribute no params.
     */
    private static boolean isJoined(ExpMeta expMeta) {
        return expMeta.expState == ExpState.JOIN_NOT_SYNCED || expMeta.expState == ExpState.JOIN_AND_SYNCED;
    }

    /**
     * LocalDivert is told first and the maps are reloaded, so TriggerDiversionHandler sees the
     * store as LocalDivert left it. The handler's changes are then written outside the lock and
     * read back by the final reload.
     */
    private void triggerDiversions(ArrayList<String> diversions) {
        HashMap<String, ChangedExpMeta> changedExpMetas;
        synchronized (this) {
            localDivert.triggerDiversion(diversions);
            reload();
            changedExpMetas = new TriggerDiversionHandler(expMetas, triggeredDiversions).triggerDiversion(diversions);
        }
        modificationHandler.handleTriggerResult(diversions, changedExpMetas);
        synchronized (this) {
            reload();
        }
    }

    /**
     * New experiments whose diversion was already reached are decided at once, by their
     * attribute.
     */
    private void prefetch() {
        // The proxy is read under the lock and used outside it; it is set here because the only
        // task that calls prefetch is queued by activate after it assigns requestProxy.
        RequestProxy proxy;
        synchronized (this) {
            proxy = requestProxy;
        }
        PrefetchResult result = proxy.prefetch();
        if (result == null) {
            return;
        }
        UsageUtils.recordHttpService(result);
        // Both the HTTP code and the body's error code must be clean; any failure leaves stored
        // state untouched.
        if (result.resultCode != HttpURLConnection.HTTP_OK || result.errorCode != 0) {
            TLog.warn(TAG, "prefetch: failed, result=[%s]", result);
            return;
        }
        HashMap<String, ChangedExpMeta> changedExpMetas;
        HashMap<String, ChangedDefaultParam> changedDefaultParams;
        synchronized (this) {
            changedExpMetas = new PrefetchHandler(expMetas, triggeredDiversions).computeChanges(result.expMetas);
            changedDefaultParams = new DefaultParamHandler(result.defaultParams, defaultParams).collectChangedParams();
        }
        modificationHandler.savePrefetchResult(changedExpMetas, changedDefaultParams);
        HashMap<String, ChangedExpMeta> triggeredExpMetas;
        synchronized (this) {
            reload();
            // Runs against the freshly reloaded maps, with a list copy of every stored diversion
            // as the input.
            triggeredExpMetas = new TriggerDiversionHandler(expMetas, triggeredDiversions)
                    .triggerDiversion(new ArrayList<>(triggeredDiversions));
        }
        // The extra write, usage record and reload happen only when that replay changed something.
        if (!triggeredExpMetas.isEmpty()) {
            modificationHandler.saveChangedExpMetas(triggeredExpMetas);
            UsageUtils.recordPrefetchResult();
            synchronized (this) {
                reload();
            }
        }
    }

    private void syncExps() {
        RequestProxy proxy;
        // Collects each experiment the server has not confirmed, with its join time:
        // JOIN_NOT_SYNCED is sent as JOIN and ABANDON_NOT_SYNCED as ABANDON.
        SyncExpRequest request = new SyncExpRequest();
        synchronized (this) {
            proxy = requestProxy;
            for (ExpMeta expMeta : expMetas.values()) {
                if (expMeta.expState == ExpState.JOIN_NOT_SYNCED || expMeta.expState == ExpState.ABANDON_NOT_SYNCED) {
                    SyncExpRequestDetail detail = new SyncExpRequestDetail(expMeta.expName, expMeta.expAttribute,
                            expMeta.expState == ExpState.JOIN_NOT_SYNCED ? SyncExpConsts.RequestStatus.JOIN : SyncExpConsts.RequestStatus.ABANDON);
                    detail.joinTimestamp = expMeta.joinTimestamp;
                    request.details.add(detail);
                }
            }
        }
        // proxy is null when addDiversions ran before any activate; the unconfirmed states then
        // stay in the store and go out on a later sync.
        if (proxy == null || request.details.isEmpty()) {
            return;
        }
        SyncExpResult result = proxy.syncExp(request);
        if (result == null) {
            return;
        }
        UsageUtils.recordHttpService(result);
        if (result.resultCode != HttpURLConnection.HTTP_OK || result.errorCode != 0) {
            TLog.warn(TAG, "syncExps: failed, result=[%s]", result);
            return;
        }
        HashMap<String, ChangedExpMeta> changedExpMetas;
        synchronized (this) {
            changedExpMetas = new SyncExpHandler(expMetas, triggeredDiversions).handleSyncResults(result.exps);
        }
        modificationHandler.saveChangedExpMetas(changedExpMetas);
        synchronized (this) {
            reload();
        }
    }

    /**
     * Callers hold this object's lock, because the maps are cleared before they are refilled and a
     * reader in between would see them empty.
     */
    private void reload() {
        expMetas.clear();
        expMetas.putAll(configLoader.loadExpMetas());
        defaultParams.clear();
        defaultParams.putAll(configLoader.loadDefaultParams());
        triggeredDiversions.clear();
        triggeredDiversions.addAll(configLoader.loadTriggeredDiversions());
    }

    /**
     * A random id made once per install; it decides the user's local diversion buckets.
     */
    private static String loadIdentifier(Context context) {
        // apply writes in the background, so the new id is returned before it reaches disk.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_IDENTIFIER, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_IDENTIFIER, id).apply();
        }
        return id;
    }
}
