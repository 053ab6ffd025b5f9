/*
 * The host creates a source of one kind for each id before requesting. requestMaterial then fills
 * that source's cache, and the fetch methods take materials out of it. In MediationManager,
 * creating an id a second time keeps the first source, and expired materials are destroyed
 * whenever the cache is checked. With auto caching on, a new request starts each time a fetch
 * takes something.
 */
package com.eldedor.android.mediation.api;

import java.util.List;
import java.util.Map;

/**
 * Sources (one per ad space id) and the materials loaded for them.
 */
public interface IMediationManager {
    /**
     * loadCount is passed on as the count of every network load; MediationManager raises values
     * below 1 to 1.
     */
    void createEmbeddedSource(int sourceId, int loadCount);

    void createEmbeddedSource(int sourceId, int loadCount, StripSize stripSize);

    void createPopupSource(int sourceId);

    void createStripSource(int sourceId);

    void createIncentiveSource(int sourceId);

    /** Loads materials for the source; the callback hears once, unless finishRequest comes first. */
    void requestMaterial(int sourceId, LoadMaterialCallBack callBack);

    void finishRequest(int sourceId);

    boolean hasCache(int sourceId);

    boolean isShowable(int sourceId);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId);

    IPopupMaterial fetchPopupMaterial(int sourceId);

    IStripMaterial fetchStripMaterial(int sourceId);

    IIncentiveMaterial fetchIncentiveMaterial(int sourceId);

    /** Puts a material the host holds back into the source's cache. */
    void depositMaterial(long sourceId, IMaterial material);

    void startAutoCache(int sourceId);

    void stopAutoCache(int sourceId);

    void setClickableView(int sourceId, String loaderName, List<MaterialViewElement> elements, boolean useDefaultElements);

    void setClickableView(int sourceId, List<MaterialViewElement> elements, boolean useDefaultElements);

    void appendBlockUsage(Map<String, Object> config);

    void forceUpdateSwitches();
}
