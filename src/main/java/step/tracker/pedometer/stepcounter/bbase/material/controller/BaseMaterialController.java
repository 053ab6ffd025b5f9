/*
 * Shared lifecycle for loading, displaying and tracking one material slot through the bbase
 * material manager; subclasses only choose which typed material to read from its cache. Each
 * public load or show path first passes checkCanLoad, whose success callback runs the actual work,
 * so results arrive asynchronously. request only loads and reports. show displays from the cache
 * or loads and then displays. showCache displays what is cached, falling back to a list of backup
 * ids. destroy sets a flag that stops pending load results from reaching the caller.
 */
package step.tracker.pedometer.stepcounter.bbase.material.controller;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import step.tracker.pedometer.stepcounter.bbase.material.bean.MaterialExt;
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialClickListener;
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialCloseListener;
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialLoadCallback;
import step.tracker.pedometer.stepcounter.bbase.material.display.IMaterialDisplay;

abstract class BaseMaterialController<M extends IMaterial> implements IMaterialController {
    private String TAG = "MaterialCtr";
    private int materialId;
    private FnMaterialLoadCallback mLoadCallback;
    private FnMaterialCloseListener outCloseListener;
    private FnMaterialClickListener outClickListener;
    /**
     * Set once by release and never cleared; each asynchronous callback checks it so a destroyed
     * controller ignores late load results.
     */
    private boolean isDestroy;
    /**
     * When false, onDisplayMaterial drops its reference to the shown material instead of keeping
     * it for isMemoryCacheMaterialAvailable.
     */
    private boolean autoCacheInMemory = true;
    protected interface SimpleCallback {
        void call();
    }

    private IMaterialDisplay<M> iMaterialDisplay;
    /**
     * The last displayed material; it is destroyed when replaced or on release.
     */
    private IMaterial iMaterialCache;
    /**
     * Alternative ids that fetchCacheMaterial tries in order when the main id has nothing cached;
     * null or empty disables the fallback.
     */
    private List<Integer> mBackUpTuList = null;


    /**
     * 构造一个素材控制器
     *
     * @param materialId 素材id
     */
    BaseMaterialController(int materialId, IMaterialDisplay<M> iMaterialDisplay) {
        this.materialId = materialId;
        this.iMaterialDisplay = iMaterialDisplay;
        // The id suffix separates log output of controllers for different slots, for example
        // MaterialCtr_5.
        TAG = TAG + "_" + this.materialId;
    }

    @Override
    public void preload() {
        // Skips the load when the manager already reports the material as ready, so repeated
        // preloads do not start extra requests.
        if (!bbase.hades().isMaterialReady(materialId)) {
            bbase.logDebug(TAG, "preload: " + materialId);
            request();
        } else {
            bbase.logDebug(TAG, "preload: cache already " + materialId);
        }
    }

    @Override
    public void request() {
        // Passing false skips the page-view and should-show usage counters, since request only
        // fetches and reports without displaying.
        checkCanLoad(new SimpleCallback() {
            @Override
            public void call() {
                bbase.logDebug(TAG, "call: requestMaterialBySourceName start: " + materialId);
                bbase.hades().loadMaterial(materialId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        if (isDestroy) {
                            return;
                        }
                        // The pending request is ended after the load finishes or fails; the loaded
                        // material stays cached, and request then reports the result only.
                        bbase.hades().cancelLoad(materialId);
                        callSuccess();
                    }

                    @Override
                    public void onFailed() {
                        if (isDestroy) {
                            return;
                        }
                        bbase.hades().cancelLoad(materialId);
                        callFailed();
                    }
                });
            }
        }, false);


    }

    @Override
    public void show() {
        // Cache first, and the load callback is told the result.
        showInnerAuto(true, true);
    }

    /**
     * useCache false forces a fresh load even when a cached material exists. needCallback false
     * keeps the result silent, which the click-refresh path relies on.
     */
    private void showInnerAuto(final boolean useCache, final boolean needCallback) {
        checkCanLoad(new SimpleCallback() {
            @Override
            public void call() {
                // use the cached material if allowed, otherwise request and then display
                IMaterial material = null;
                // This direct cache check looks only at the main id; backup ids are consulted only
                // after a load, through showCacheUnCheck.
                if (useCache) {
                    material = onFetchCacheMaterial(getMaterialId());
                    if (material != null) {
                        displayMaterial((M) material);
                        if (needCallback) {
                            callSuccess();
                        }
                    }
                }
                if (material == null) {
                    bbase.logDebug(TAG, "call: requestMaterialBySourceName start: " + materialId);
                    bbase.hades().loadMaterial(materialId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            if (isDestroy) {
                                bbase.logDebug(TAG, "requestMaterialBySourceName onFinished: " + materialId + " , destroy yet");
                                return;
                            }
                            bbase.logDebug(TAG, "requestMaterialBySourceName onFinished: " + materialId);
                            bbase.hades().cancelLoad(materialId);
                            // The loaded material is read back from the cache, so a backup id can
                            // still be displayed if the main one is absent.
                            showCacheUnCheck(needCallback);
                        }

                        @Override
                        public void onFailed() {
                            if (isDestroy) {
                                bbase.logDebug(TAG, "requestMaterialBySourceName onFailed: " + materialId + " , destroy yet");
                                return;
                            }
                            bbase.logDebug(TAG, "requestMaterialBySourceName onFailed: " + materialId);
                            bbase.hades().cancelLoad(materialId);
                            if (needCallback) {
                                callFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showCache() {
        // Never starts a load; if nothing is cached for the main id or any backup id, the load
        // callback gets a failure.
        checkCanLoad(new SimpleCallback() {
            @Override
            public void call() {
                showCacheUnCheck(true);
            }
        });
    }

    /**
     * Runs without the checkCanLoad gate, so callers must already have passed it.
     */
    private void showCacheUnCheck(final boolean needCallback) {
        MaterialExt<M> materialExt = fetchCacheMaterial();

        if (materialExt != null && materialExt.isValid()) {
            onDisplayMaterial(materialExt.getMaterial(), materialExt.getTu());
            if (needCallback) {
                callSuccess();
            }
        } else {
            if (needCallback) {
                callFailed();
            }
        }
    }

    /**
     * 销毁，释放资源
     */
    @Override
    public void destroy() {
        destroy(true);
    }

    /**
     * @param removeCache 为true时同时通知底层素材管理清理该素材位
     */
    @Override
    public void destroy(boolean removeCache) {
        // release marks the controller destroyed first, so any callback arriving afterwards is
        // ignored.
        release();
        if (removeCache) {
            bbase.hades().cancelLoad(materialId);
        }
    }

    @Override
    public void setLoadCallback(FnMaterialLoadCallback mLoadCallback) {
        this.mLoadCallback = mLoadCallback;
    }

    @Override
    public void setClickListener(FnMaterialClickListener outClickListener) {
        this.outClickListener = outClickListener;
    }

    @Override
    public void setCloseListener(FnMaterialCloseListener outCloseListener) {
        this.outCloseListener = outCloseListener;
    }

    @Override
    public void setAutoCacheInMemory(boolean autoCacheInMemory) {
        this.autoCacheInMemory = autoCacheInMemory;
    }

    @Override
    public boolean isMemoryCacheMaterialAvailable() {
        // Reflects only the controller's own reference, which is null after release or when
        // autoCacheInMemory was false at the last display.
        return iMaterialCache != null && !iMaterialCache.isExpired();
    }

    /**
     * Called by subclasses at construction; the list is stored by reference.
     */
    protected void setBackUpTuList(List<Integer> list) {
        mBackUpTuList = list;
    }

    /**
     * useTu is the id the material was actually fetched under: the main id or a backup from
     * fetchCacheMaterial. Usage is recorded under that id, and the backup event compares it with
     * the main id.
     */
    protected void onDisplayMaterial(final M iMaterial, int useTu) {
        // The previous material is destroyed before it is replaced, even when the new one is null,
        // so a null argument just clears the memory cache.
        if (this.iMaterialCache != null) {
            this.iMaterialCache.destroy();
        }
        if (autoCacheInMemory) {
            this.iMaterialCache = iMaterial;
        } else {
            this.iMaterialCache = null;
        }
        if (iMaterial == null) {
            return;
        }

        // Example: main id 5 shown through backup 7 gives bUseOrigin false and useBackupId 7, so
        // the event carries adspace 5, adspace_backup 7 and is_backup true. Showing id 5 itself
        // sends adspace_backup -1.
        boolean bUseOrigin = useTu == getMaterialId();
        int useBackupId = bUseOrigin ? -1 : useTu;
        // A timestamp label lets close events in the log be matched to the display that created
        // them.
        final String name = "" + System.currentTimeMillis();
        iMaterial.setOnMaterialClickListener(materialClickListener);
        iMaterial.setOnMaterialCloseListener(new OnMaterialCloseListenerImpl(name));

        if (bUseOrigin) {
            logUsage("AD_SHOWN");
            bbase.getUsage().recordFlagId(materialId);
        } else {
            bbase.getUsage().recordFlagId(useTu);
            logUsage("AD_SHOWN, backup:" + useTu);
        }
        bbase.logDebug(TAG, String.format(Locale.US, "onDisplayMaterial: origin tu:%d, backup_tu:%d", materialId, useBackupId));

        Map<String, Object> briseData = new HashMap<>();
        briseData.put("adspace", getMaterialId());
        briseData.put("adspace_backup", useBackupId);
        briseData.put("is_backup", !bUseOrigin);
        bbase.getUsage().recordEventWithParams("/RAINBOW/AD_SHOWN_BACKUP", briseData);

        if (iMaterialDisplay != null) {
            iMaterialDisplay.display(iMaterial);
        }
    }

    /**
     * A null return is treated as a cache miss by fetchCacheMaterial, which then moves on to the
     * backup ids.
     */
    protected abstract M onFetchCacheMaterial(int tu);

    protected int getMaterialId() {
        return materialId;
    }

    /**
     * Default click behaviour when no click listener is set: load a fresh material and show it
     * without notifying the load callback.
     */
    protected void onMaterialClickToRefresh() {
        showInnerAuto(false, false);
    }

    /**
     * 释放内部资源
     */
    protected void release() {
        // The flag is set first so any asynchronous callback already in flight returns early.
        isDestroy = true;
        this.mLoadCallback = null;
        this.outClickListener = null;
        this.outCloseListener = null;
        if (iMaterialCache != null) {
            iMaterialCache.destroy();
            iMaterialCache = null;
        }
        if (iMaterialDisplay != null) {
            iMaterialDisplay.release();
        }
    }

    private boolean isUseBackupCache() {
        return mBackUpTuList != null && !mBackUpTuList.isEmpty();
    }

    /**
     * Tries the main id, then each backup id in list order, stopping at the first hit. Each backup
     * attempt is counted as a should-show for that id. Returns null when nothing is cached.
     */
    private MaterialExt<M> fetchCacheMaterial() {
        int tu = getMaterialId();

        IMaterial m = onFetchCacheMaterial(tu);
        boolean useOrigin = true;
        int backupTu = -1;
        if (m == null && isUseBackupCache()) {
            for (Integer item : mBackUpTuList) {
                logUsage("AD_SHOULD_SHOW, BACKUP:" + item);
                bbase.getUsage().recordCounterId(item);
                m = onFetchCacheMaterial(item);
                if (m != null) {
                    useOrigin = false;
                    backupTu = item;
                    break;
                }
            }
        }

        if (m != null) {
            MaterialExt<M> materialExt = new MaterialExt<>();
            materialExt.setMaterial((M) m);
            // The stored tu tells onDisplayMaterial whether a backup was used.
            materialExt.setTu(!useOrigin ? backupTu : tu);

            return materialExt;
        }

        return null;
    }

    /**
     * Attributes the display to the main id, since showInnerAuto reads only the main id's cache.
     */
    private void displayMaterial(M m) {
        onDisplayMaterial(m, getMaterialId());
    }

    /**
     * 在开始拉取或展示广告前，应该检查对应的广告位，判断是否满足加载条件
     */
    private void checkCanLoad(final SimpleCallback callback) {
        checkCanLoad(callback, true);
    }

    /**
     * Show paths record a page view before asking the manager, and add a should-show count only
     * once the check succeeds.
     */
    private void checkCanLoad(final SimpleCallback callback, final boolean recordUsage) {
        if (recordUsage) {
            bbase.getUsage().recordEventId(materialId);
            logUsage("FEATURE_PV");
        }
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                // A destroyed controller drops the success without running the callback or
                // recording usage.
                if (isDestroy) {
                    return;
                }

                if (recordUsage) {
                    logUsage("AD_SHOULD_SHOW");
                    bbase.getUsage().recordCounterId(materialId);
                }
                callback.call();
            }

            // Token and generic errors are both reported as a load failure; callFailed does
            // nothing after destroy.
            @Override
            public void OnTokenFail() {
                bbase.logDebug(TAG, "checkCanLoad OnTokenFail: " + materialId);
                callFailed();
            }

            @Override
            public void OnError() {
                bbase.logDebug(TAG, "checkCanLoad OnError: " + materialId);
                callFailed();
            }
        });
    }

    /**
     * Reports the main id even when a backup material was shown.
     */
    private void callSuccess() {
        bbase.logDebug(TAG, "callSuccess: " + materialId);
        if (isDestroy) {
            return;
        }

        if (mLoadCallback != null) {
            mLoadCallback.onMaterialLoadSuccess(materialId);
        }
    }

    private void callFailed() {
        bbase.logDebug(TAG, "callFailed: " + materialId);
        if (isDestroy) {
            return;
        }

        if (mLoadCallback != null) {
            mLoadCallback.onMaterialLoadFailed(materialId);
        }
    }

    /**
     * Shared by every displayed material; clicks are reported with the main id, even for a backup.
     */
    private OnMaterialClickListener materialClickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            logUsage("AD_CLICK");
            bbase.getUsage().recordPhaseId(materialId);
            if (outClickListener != null) {
                outClickListener.onMaterialClick(materialId);
            } else {
                onMaterialClickToRefresh();
            }
        }
    };

    /**
     * A new instance for each display carries that display's timestamp label into the close log.
     */
    private class OnMaterialCloseListenerImpl implements OnMaterialCloseListener {
        String name;

        public OnMaterialCloseListenerImpl(String name) {
            this.name = name;
        }

        @Override
        public void onMaterialClose() {
            logUsage("AD_CLOSE: " + name);
            bbase.getUsage().recordStepId(materialId);
            if (outCloseListener != null) {
                outCloseListener.onMaterialClose(materialId);
            }
        }
    }

    /**
     * Usage messages go to a tag prefixed with usage_, separate from the lifecycle log tag.
     */
    private void logUsage(String msg) {
        bbase.logDebug("usage_" + TAG, msg);
    }
}
