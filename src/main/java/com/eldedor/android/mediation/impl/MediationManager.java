/*
 * Sources live in a concurrent map and are never removed. Each source's pending and running fields
 * are changed under the Source's own lock, while its copy-on-write cache is read without the lock.
 * A request passes through three steps: requestMaterial starts loads and timeouts, Result posts
 * each network answer to the main thread, and answer hands the single pending callback over once.
 * Fetches go through take, which prunes expired entries through valid and may start a refill.
 */
package com.eldedor.android.mediation.impl;

import android.os.Handler;
import android.os.Looper;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.MaterialViewElement;
import com.eldedor.android.mediation.api.StripSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mediation core: each source (ad space id) has a kind; a request starts one load per network
 * of that kind (the adapters in impl.c and impl.d, made by the loader types) with the source id as
 * the network's placement, caches what they load, and answers the request on the main thread once
 * a network has filled it or every network has failed or timed out. Strip sources have no network
 * here and always fail.
 */
class MediationManager implements IMediationManager {
    /**
     * Chooses which loader type enum createLoads draws networks from.
     */
    private enum Kind { EMBEDDED, POPUP, STRIP, INCENTIVE }

    /**
     * Per-id state. cache holds materials not yet fetched, with deposits at the front and loaded
     * ones at the back. pending is the one callback awaiting an answer, and running counts loads
     * that have not answered yet.
     */
    private static final class Source {
        final int id;
        final Kind kind;
        final int loadCount;
        final List<IMaterial> cache = new CopyOnWriteArrayList<>();
        LoadMaterialCallBack pending;
        int running;
        boolean autoCache;
        /**
         * Set by setClickableView; null means the default elements.
         */
        List<MaterialViewElement> clickableElements;

        Source(int id, Kind kind, int loadCount) {
            this.id = id;
            this.kind = kind;
            this.loadCount = loadCount;
        }
    }

    private final Map<Integer, Source> sources = new ConcurrentHashMap<>();
    /**
     * Merged config maps from appendBlockUsage; a later key overwrites an earlier one.
     */
    private final Map<String, Object> blockUsage = new ConcurrentHashMap<>();
    /**
     * Used for timeouts, for posting load results and for answering callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void createSource(int sourceId, Kind kind, int loadCount) {
        // A second create with the same id keeps the first source, even one of another kind; a
        // loadCount of 0 or less becomes 1.
        if (!sources.containsKey(sourceId)) {
            sources.put(sourceId, new Source(sourceId, kind, Math.max(1, loadCount)));
        }
    }

    @Override
    public void createEmbeddedSource(int sourceId, int loadCount) {
        createSource(sourceId, Kind.EMBEDDED, loadCount);
    }

    @Override
    public void createEmbeddedSource(int sourceId, int loadCount, StripSize stripSize) {
        createSource(sourceId, Kind.EMBEDDED, loadCount);
    }

    @Override
    public void createPopupSource(int sourceId) {
        createSource(sourceId, Kind.POPUP, 1);
    }

    @Override
    public void createStripSource(int sourceId) {
        createSource(sourceId, Kind.STRIP, 1);
    }

    @Override
    public void createIncentiveSource(int sourceId) {
        createSource(sourceId, Kind.INCENTIVE, 1);
    }

    private List<LoadImpl> createLoads(Source source) {
        List<LoadImpl> loads = new ArrayList<>();
        // Every network gets the source id in decimal as its placement; id 1203 becomes "1203".
        String placement = String.valueOf(source.id);
        switch (source.kind) {
            case EMBEDDED:
                for (EmbeddedMaterialLoaderType type : EmbeddedMaterialLoaderType.values()) {
                    loads.add(type.createLoad(source.id, placement));
                }
                break;
            case POPUP:
                for (PopupMaterialLoaderType type : PopupMaterialLoaderType.values()) {
                    loads.add(type.createLoad(source.id, placement));
                }
                break;
            case INCENTIVE:
                for (IncentiveMaterialLoaderType type : IncentiveMaterialLoaderType.values()) {
                    loads.add(type.createLoad(source.id, placement));
                }
                break;
            // STRIP has no loader types, so it gets no loads and its requests fail at once.
            default:
                break;
        }
        return loads;
    }

    @Override
    public void requestMaterial(int sourceId, LoadMaterialCallBack callBack) {
        // An id that was never created fails at once, on the caller's thread.
        Source source = sources.get(sourceId);
        if (source == null) {
            if (callBack != null) {
                callBack.onFailed();
            }
            return;
        }
        // Valid cached materials answer at once on the caller's thread without any load; hasCache
        // also destroys expired materials.
        if (hasCache(sourceId)) {
            if (callBack != null) {
                callBack.onFinished();
            }
            return;
        }
        synchronized (source) {
            // A null callback, as from auto caching, keeps one already waiting. A new callback
            // replaces the waiting one, and the earlier caller is then never answered.
            if (callBack != null) {
                source.pending = callBack;
            }
            // Loads already running will answer the pending callback, so no second round starts.
            if (source.running > 0) {
                return;
            }
        }
        List<LoadImpl> loads = createLoads(source);
        // No networks for this kind: the request fails right away.
        if (loads.isEmpty()) {
            answer(source, false);
            return;
        }
        synchronized (source) {
            // running is set before any load starts, so an early answer cannot bring it to zero
            // too soon.
            source.running = loads.size();
        }
        for (final LoadImpl load : loads) {
            // Each load gets its own Result, all bound to the same source; loadCount is passed on
            // as the count.
            load.start(MediationInitializer.hostContext, source.loadCount, new Result(source));
            // A timeout is scheduled only for a load that supports one with a positive limit; if
            // the load has already answered, timeOut returns at once.
            if (load.supportTimeOut() && load.getMaxTimeOutTime() > 0) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load.timeOut();
                    }
                }, load.getMaxTimeOutTime());
            }
        }
    }

    private final class Result implements LoadImpl.ResultListener {
        private final Source source;

        Result(Source source) {
            this.source = source;
        }

        @Override
        public void onLoaded(LoadImpl load, final List<IMaterial> materials) {
            // Materials are stamped with the source id, registered and cached on the main thread,
            // so cache writes and answers follow other posted work in order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IMaterial material : materials) {
                        if (material instanceof MaterialImpl) {
                            ((MaterialImpl) material).setMediationSpace(String.valueOf(source.id));
                        }
                        MaterialRegistry.add(material);
                        source.cache.add(material);
                    }
                    // The first fill answers the request even while other loads still run. Their
                    // later materials still join the cache, and their answers find no pending
                    // callback.
                    synchronized (source) {
                        source.running--;
                    }
                    answer(source, true);
                }
            });
        }

        @Override
        public void onFailed(LoadImpl load, String reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the last load to end answers a failure, and cached materials turn that
                    // final failure into success. With two loads that both fail, running goes 2,
                    // 1, 0, and only the second failure calls onFailed.
                    boolean last;
                    synchronized (source) {
                        source.running--;
                        last = source.running <= 0;
                    }
                    if (last) {
                        answer(source, !source.cache.isEmpty());
                    }
                }
            });
        }
    }

    /** Answers the pending request once. */
    private void answer(final Source source, final boolean filled) {
        final LoadMaterialCallBack callBack;
        synchronized (source) {
            // Pending is read and cleared in one step, so a callback is answered at most once,
            // whichever thread gets here first.
            callBack = source.pending;
            source.pending = null;
        }
        if (callBack == null) {
            return;
        }
        // On the main thread the callback runs inline; from any other thread it is posted, so
        // answers from this path always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(callBack, filled);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(callBack, filled);
                }
            });
        }
    }

    private static void deliver(LoadMaterialCallBack callBack, boolean filled) {
        if (filled) {
            callBack.onFinished();
        } else {
            callBack.onFailed();
        }
    }

    @Override
    public void finishRequest(int sourceId) {
        Source source = sources.get(sourceId);
        if (source != null) {
            synchronized (source) {
                // Only forgets the callback; running loads go on and still fill the cache.
                source.pending = null;
            }
        }
    }

    /** Drops expired materials and returns those left. */
    private List<IMaterial> valid(Source source) {
        // Expired entries are collected first, then removed and destroyed after the pass.
        Iterator<IMaterial> it = source.cache.iterator();
        List<IMaterial> expired = new ArrayList<>();
        while (it.hasNext()) {
            IMaterial material = it.next();
            if (material.isExpired()) {
                expired.add(material);
            }
        }
        for (IMaterial material : expired) {
            source.cache.remove(material);
            material.destroy();
        }
        // Returns the live cache itself, so later changes show through it.
        return source.cache;
    }

    @Override
    public boolean hasCache(int sourceId) {
        Source source = sources.get(sourceId);
        return source != null && !valid(source).isEmpty();
    }

    @Override
    public boolean isShowable(int sourceId) {
        return hasCache(sourceId);
    }

    /** Takes the cached materials of the given type out of the source; refills it when auto caching. */
    private <T> List<T> take(int sourceId, Class<T> type, boolean all) {
        List<T> taken = new ArrayList<>();
        Source source = sources.get(sourceId);
        if (source == null) {
            return taken;
        }
        // Iterating the copy-on-write cache walks a snapshot, so removing inside the loop is
        // allowed. Materials of other types stay cached. When all is false, only the first match
        // is taken, which is a deposited material before any loaded one.
        for (IMaterial material : valid(source)) {
            if (type.isInstance(material)) {
                source.cache.remove(material);
                taken.add(type.cast(material));
                if (!all) {
                    break;
                }
            }
        }
        // A refill starts only after something was taken with auto caching on; otherwise the cache
        // is left as it is.
        if (!taken.isEmpty() && source.autoCache) {
            requestMaterial(sourceId, null);
        }
        return taken;
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId) {
        // Takes every cached embedded material at once.
        return take(sourceId, IEmbeddedMaterial.class, true);
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int sourceId) {
        List<IPopupMaterial> taken = take(sourceId, IPopupMaterial.class, false);
        return taken.isEmpty() ? null : taken.get(0);
    }

    @Override
    public IStripMaterial fetchStripMaterial(int sourceId) {
        List<IStripMaterial> taken = take(sourceId, IStripMaterial.class, false);
        return taken.isEmpty() ? null : taken.get(0);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int sourceId) {
        List<IIncentiveMaterial> taken = take(sourceId, IIncentiveMaterial.class, false);
        return taken.isEmpty() ? null : taken.get(0);
    }

    @Override
    public void depositMaterial(long sourceId, IMaterial material) {
        // The long id is cast to int, so 4294967297 maps to source 1. Unknown ids, null materials
        // and expired materials are dropped.
        Source source = sources.get((int) sourceId);
        if (source != null && material != null && !material.isExpired()) {
            // Deposited materials go to the front, so the next single fetch returns the material
            // just put back.
            source.cache.add(0, material);
        }
    }

    @Override
    public void startAutoCache(int sourceId) {
        Source source = sources.get(sourceId);
        if (source != null) {
            source.autoCache = true;
            // Loading starts here only when nothing valid is cached; later refills come from take.
            if (!hasCache(sourceId)) {
                requestMaterial(sourceId, null);
            }
        }
    }

    @Override
    public void stopAutoCache(int sourceId) {
        Source source = sources.get(sourceId);
        if (source != null) {
            source.autoCache = false;
        }
    }

    @Override
    public void setClickableView(int sourceId, String loaderName, List<MaterialViewElement> elements, boolean useDefaultElements) {
        // The setting applies to the whole source, whatever loaderName is given.
        setClickableView(sourceId, elements, useDefaultElements);
    }

    @Override
    public void setClickableView(int sourceId, List<MaterialViewElement> elements, boolean useDefaultElements) {
        Source source = sources.get(sourceId);
        if (source != null) {
            // useDefaultElements true clears any stored list.
            source.clickableElements = useDefaultElements ? null : elements;
        }
    }

    @Override
    public void appendBlockUsage(Map<String, Object> config) {
        if (config != null) {
            blockUsage.putAll(config);
        }
    }

    /** No switch server here: the sources keep the switches they were created with. */
    @Override
    public void forceUpdateSwitches() {
    }
}
