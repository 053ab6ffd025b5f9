/*
 * Bridges the app to the static Hades mediation layer and keeps, per source id, the listeners,
 * views, context and fetch callback that a pending load must deliver to. The constructor gathers
 * material definitions from the account config into a map keyed by davinci id, and init() starts
 * Hades and creates one mediation source per definition. The load, show and bind entry points
 * register a MaterialConfig for the source, use a cached material if one exists, and otherwise
 * request one. Their completion handlers read the config back from the shared map, so the most
 * recent registration for a source decides where a result goes. Most public overloads funnel into
 * an ...AndFlag variant that records counter and flag usage, and the availability checks combine
 * network state, init status and token activation.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.AccountConfig.MaterialBean;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.MaterialViewElement;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single instance, created and handed to bbase.Ext by registerInstance; the constructor is
 * private, so that is the only way in.
 */
public final class HadesManagerImpl implements HadesManager {

    /**
     * Guards first creation of the instance inside registerInstance's double-checked block.
     */
    private static final Object lock = new Object();

    /**
     * Volatile so a thread passing the unlocked null check sees a fully built instance rather than
     * a partly constructed one.
     */
    private static volatile HadesManagerImpl instance;

    /**
     * Creates the instance at most once, but registers it with bbase.Ext on every call, so
     * repeated calls hand over the same object again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HadesManagerImpl();
                }
            }
        }
        bbase.Ext.registerHadesManager(instance);
    }


    private final int timeoutSeconds = 60;
    /**
     * Stored and returned as given; nothing else in this class reads it.
     */
    private BBaseUserSwitches userSwitches;
    /**
     * One entry per source id, replaced by each registerConfig call and removed by
     * recycleMaterial. Asynchronous completion handlers read it on whatever thread the mediation
     * layer calls back on, hence the concurrent map.
     */
    private Map<Integer, MaterialConfig> materialConfigs = new ConcurrentHashMap<>();
    /**
     * key : davinciId
     * value: adPosition
     */
    private HashMap<Integer, AccountConfig.MaterialBean> materialBeans;
    /**
     * Built once from the map's values in the constructor, so it holds at most one bean per
     * davinci id, in no defined order.
     */
    private List<MaterialBean> materialBeanList;

    /**
     * Each account-config section is read in its own try block, so a section that throws is
     * skipped without losing the others. Beans are collected in the order enterskip, exit,
     * luckwind, enter, resume, then the others list; that order matters when davinci ids collide.
     */
    private HadesManagerImpl() {
        List<AccountConfig.MaterialBean> adPositionList = new ArrayList<>();
        try {
            if (bbase.getAccountConfig().getMaterial().getEnterskip() != null) {
                adPositionList.add(bbase.getAccountConfig().getMaterial().getEnterskip());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bbase.getAccountConfig().getMaterial().getExit() != null) {
                adPositionList.add(bbase.getAccountConfig().getMaterial().getExit());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bbase.getAccountConfig().getMaterial().getLuckwind() != null) {
                adPositionList.add(bbase.getAccountConfig().getMaterial().getLuckwind());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bbase.getAccountConfig().getMaterial().getEnter() != null) {
                adPositionList.add(bbase.getAccountConfig().getMaterial().getEnter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bbase.getAccountConfig().getMaterial().getResume() != null) {
                adPositionList.add(bbase.getAccountConfig().getMaterial().getResume());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If getOthers() returns null, addAll throws and the catch skips the whole others
            // list.
            adPositionList.addAll(bbase.getAccountConfig().getMaterial().getOthers());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A davinci id of 0 is treated as unset and the bean is dropped. When two beans share
            // an id, the later one replaces the earlier: if enter and an entry in others both use
            // id 7, the others entry is kept.
            materialBeans = new HashMap<>();
            for (AccountConfig.MaterialBean materialBean : adPositionList) {
                if (materialBean.getDavinciId() != 0) {
                    materialBeans.put(materialBean.getDavinciId(), materialBean);
                }
            }
            // Copy taken after all puts, so it reflects the de-duplicated set used by
            // createAllSources.
            materialBeanList = new ArrayList<>(materialBeans.values());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IMediation getMediation() {
        // Reads the static Hades field on every call instead of caching it here.
        return Hades.mediation;
    }

    @Override
    public IMediationManager getMediationManager() {
        return Hades.mediationManager;
    }

    @Override
    public void init() {
        // createAllSources goes through Hades.mediationManager, so it runs only after Hades.init
        // in this sequence.
        Hades.init(bbase.getApplication(), new BBaseHadesAssist());
        // The privacy acceptance state is read and passed to Hades here, at init; nothing else in
        // this class forwards later changes.
        Hades.setPrivacyPolicyAccepted(PrivacyPolicyHelper.getInstance(bbase.getApplication()).isAccepted());
        createAllSources();
    }

    @Override
    public boolean isInitialized() {
        return Hades.isInitialized();
    }

    @Override
    public void setUserSwitches(BBaseUserSwitches switches) {
        userSwitches = switches;
    }

    @Override
    public BBaseUserSwitches getUserSwitches() {
        return userSwitches;
    }

    /**
     * Creates one mediation source per bean collected by the constructor.
     */
    private void createAllSources() {
        bbase.logDebug("adPosition size :" + materialBeanList.size());

        for (MaterialBean materialBean : materialBeanList) {
            createSource(materialBean);
        }
    }

    /**
     * Definitions rejected by AccountConfig.isMaterialCanUse are skipped. The rest are dispatched
     * by comparing the type string with the MaterialType constant names, so the match is exact and
     * case-sensitive. An unknown type is only logged and gets no source.
     */
    private void createSource(MaterialBean materialBean) {
        if (!AccountConfig.isMaterialCanUse(materialBean)) {
            bbase.logDebug("Ad type is not allowed to be empty");
            return;
        }
        if (materialBean.getType().equals(MaterialType.embedded.name())) {
            // Defaults to one material per load. A load count of "3" gives 3, while a non-numeric
            // value such as "abc" is logged and leaves the default 1.
            int loadCount = 1;
            if (materialBean.getLoadCount() != null) {
                try {
                    loadCount = Integer.parseInt(materialBean.getLoadCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (materialBean.getBannerSize() != null) {
                StripSize stripSize;
                // Only the exact string "320x50" selects the small strip size. Any other non-null
                // value, for example "728x90", falls back to 300x250, and a null size uses the
                // overload that takes no size.
                if (materialBean.getBannerSize().equals("320x50")) {
                    stripSize = StripSize.STRIP_320x50;
                } else {
                    stripSize = StripSize.STRIP_300x250;
                }
                Hades.mediationManager.createEmbeddedSource(materialBean.getDavinciId(), loadCount, stripSize);
            } else {
                Hades.mediationManager.createEmbeddedSource(materialBean.getDavinciId(), loadCount);
            }

        } else if (materialBean.getType().equals(MaterialType.popup.name())) {
            Hades.mediationManager.createPopupSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.strip.name())) {
            Hades.mediationManager.createStripSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.incentive.name())) {
            Hades.mediationManager.createIncentiveSource(materialBean.getDavinciId());
        } else {
            bbase.logDebug("Mediation type " + materialBean.getType() + " is not allowed.");
        }
    }

    @Override
    public MaterialBean getMaterialBean(Integer davinciId) {
        if (materialBeans != null) {
            return materialBeans.get(davinciId);
        }
        return null;
    }

    @Override
    @Nullable
    public MaterialConfig getMaterialConfig(int sourceId) {
        // Null until a load, bind or show call registers a config for the source, and again after
        // recycleMaterial removes it.
        return materialConfigs.get(sourceId);
    }

    @Override
    public void showMaterial(IMaterial material) {
        // Destroys the given material; a null argument is ignored.
        if (material != null) {
            material.destroy();
        }
    }

    @Override
    public void destroyMaterial(int sourceId) {
        loadMaterial(sourceId, null);
    }

    @Override
    public void loadMaterial(int sourceId, final LoadMaterialCallBack loadMaterialCallBack) {
        try {
            bbase.logDebug("requestMaterialBySourceName->" + sourceId);
            if (Hades.mediationManager != null) {
                Hades.mediationManager.requestMaterial(sourceId, loadMaterialCallBack);
            } else {
                bbase.logDebug("Hades.mediationManager is initializing!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelLoad(int sourceId) {
        bbase.logInfo("finishRequest->" + sourceId);
        // Unlike loadMaterial, there is no null check on Hades.mediationManager here.
        Hades.mediationManager.finishRequest(sourceId);
    }

    @Override
    public void recycleMaterial(int sourceId) {
        bbase.logInfo("finish->" + sourceId);
        Hades.mediationManager.finishRequest(sourceId);
        MaterialConfig config = materialConfigs.get(sourceId);
        materialConfigs.remove(sourceId);
        if (config != null) {
            config.release();
        }
    }

    @Override
    public List<IEmbeddedMaterial> getEmbeddedMaterials(int sourceId) {
        return Hades.mediationManager.fetchEmbeddedMaterial(sourceId);
    }

    @Override
    public IEmbeddedMaterial getEmbeddedMaterial(int sourceId) {
        List<IEmbeddedMaterial> materialList = Hades.mediationManager.fetchEmbeddedMaterial(sourceId);
        if (materialList != null && materialList.size() > 0) {
            return materialList.get(0);
        }
        return null;
    }

    @Override
    public void loadEmbeddedMaterial(final int sourceId, final OnEmbeddedMaterialFetchCallback callback) {
        IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
        if (material != null) {
            if (callback != null) {
                callback.onLoaded(material);
            }
            return;
        }
        registerConfig(sourceId, null, null, callback);
        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                // Reads the callback from the current config rather than the captured parameter. A
                // later registration for the same source therefore redirects this result, and
                // recycling silences it.
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
                if (material != null) {
                    if (callback != null) {
                        callback.onLoaded(material);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public IPopupMaterial getPopupMaterial(int sourceId) {
        return Hades.mediationManager.fetchPopupMaterial(sourceId);
    }

    @Override
    public void loadPopupMaterial(final int sourceId, final OnPopupMaterialFetchCallback callback) {
        IPopupMaterial popupMaterial = getPopupMaterial(sourceId);
        if (popupMaterial != null) {
            if (callback != null) {
                callback.onLoaded(popupMaterial);
            }
            return;
        }
        registerConfig(sourceId, null, null, callback);
        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnPopupMaterialFetchCallback callback = getFetchCallback(sourceId);
                IPopupMaterial popupMaterial = getPopupMaterial(sourceId);
                if (popupMaterial != null) {
                    if (callback != null) {
                        callback.onLoaded(popupMaterial);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnPopupMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public IStripMaterial getStripMaterial(int sourceId) {
        return Hades.mediationManager.fetchStripMaterial(sourceId);
    }

    @Override
    public void loadStripMaterial(final int sourceId, final OnStripMaterialFetchCallback callback) {
        IStripMaterial stripMaterial = getStripMaterial(sourceId);
        if (stripMaterial != null) {
            if (callback != null) {
                callback.onLoaded(stripMaterial);
            }
            return;
        }
        registerConfig(sourceId, null, null, callback);
        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnStripMaterialFetchCallback callback = getFetchCallback(sourceId);
                IStripMaterial stripMaterial = getStripMaterial(sourceId);
                if (stripMaterial != null) {
                    if (callback != null) {
                        callback.onLoaded(stripMaterial);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }

            }

            @Override
            public void onFailed() {
                OnStripMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public IIncentiveMaterial getIncentiveMaterial(int sourceId) {
        return Hades.mediationManager.fetchIncentiveMaterial(sourceId);
    }

    @Override
    public void loadIncentiveMaterial(final int sourceId, final OnIncentiveMaterialFetchCallback callback) {
        IIncentiveMaterial incentiveMaterial = getIncentiveMaterial(sourceId);
        if (incentiveMaterial != null) {
            if (callback != null) {
                callback.onLoaded(incentiveMaterial);
            }
            return;
        }
        registerConfig(sourceId, null, null, callback);
        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnIncentiveMaterialFetchCallback callback = getFetchCallback(sourceId);
                IIncentiveMaterial incentiveMaterial = getIncentiveMaterial(sourceId);
                if (incentiveMaterial != null) {
                    if (callback != null) {
                        callback.onLoaded(incentiveMaterial);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }

            }

            @Override
            public void onFailed() {
                OnIncentiveMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    /**
     * Shows the popup material of the source with the default listeners.
     *
     * @param sourceId the source to show
     */
    /** Counts a click on the source's material. */
    @Override
    public void markClicked(int sourceId) {
        bbase.getUsage().recordPhaseId(sourceId);
    }

    @Override
    public void markShown(int sourceId) {
        loadPopupMaterialWithCallback(sourceId, null);
    }

    @Override
    public void loadPopupMaterialWithCallback(final int sourceId, final OnPopupMaterialFetchCallback callback) {
        loadPopupMaterialWithHandlers(sourceId,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.getUsage().recordPhaseId(sourceId);
                    }
                },
                new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {

                    }
                },
                callback);
    }

    @Override
    public void loadPopupMaterialWithHandlers(int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback callback) {
        loadPopupMaterialWithHandlersAndFlag(sourceId, clickListener, closeListener, callback, true);
    }


    @Override
    public void loadPopupMaterialWithHandlersAndFlag(final int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, final OnPopupMaterialFetchCallback callback,
                                                     final boolean flag) {
        registerConfig(sourceId, clickListener, closeListener, callback);
        if (flag) {
            bbase.getUsage().recordCounterId(sourceId);
        }
        IPopupMaterial popupMaterial = getPopupMaterial(sourceId);

        if (popupMaterial != null) {
            // Uses the proxies from the config, not the raw arguments, which may be null.
            popupMaterial.setOnMaterialClickListener(getClickListener(sourceId));
            popupMaterial.setOnMaterialCloseListener(getCloseListener(sourceId));
            popupMaterial.showAsPopup();
            if (flag) {
                bbase.getUsage().recordFlagId(sourceId);
            }
            if (callback != null) {
                callback.onLoaded(popupMaterial);
            }
            return;
        }

        // Reached only when nothing is cached, just before the request.
        bbase.logWarn("showMaterialByPopup [" + sourceId + "] is null");

        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                // At completion, the callback comes from the config registered at that moment.
                OnPopupMaterialFetchCallback callback = getFetchCallback(sourceId);
                IPopupMaterial popupMaterial = getPopupMaterial(sourceId);
                if (popupMaterial != null) {
                    popupMaterial.setOnMaterialClickListener(getClickListener(sourceId));
                    popupMaterial.setOnMaterialCloseListener(getCloseListener(sourceId));
                    popupMaterial.showAsPopup();
                    if (flag) {
                        bbase.getUsage().recordFlagId(sourceId);
                    }
                    if (callback != null) {
                        callback.onLoaded(popupMaterial);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnPopupMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void bindTemplateView(int sourceId, MaterialViewCompat viewCompat, ITemplate template) {
        // Passes no callback through the default chain.
        bindTemplateViewWithCallback(sourceId, viewCompat, template, null);
    }

    @Override
    public void bindTemplateViewWithCallback(final int sourceId, final MaterialViewCompat viewCompat, final ITemplate template, final OnEmbeddedMaterialFetchCallback callback) {
        // The default click listener records the phase id, and flag true is used further down the
        // chain.
        bindTemplateViewWithClick(sourceId, viewCompat, template, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.getUsage().recordPhaseId(sourceId);
            }
        }, callback);
    }

    @Override
    public void bindTemplateViewWithClick(int sourceId, MaterialViewCompat viewCompat, ITemplate template, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Always passes flag true.
        bindTemplateViewWithClickAndFlag(sourceId, viewCompat, template, clickListener, callback, true);
    }


    @Override
    public void bindTemplateViewWithClickAndFlag(final int sourceId, final MaterialViewCompat viewCompat, final ITemplate template, OnMaterialClickListener clickListener, final OnEmbeddedMaterialFetchCallback callback,
                                                 final boolean flag) {
        MaterialConfig config = registerConfig(sourceId, clickListener, null, callback);
        config.setMaterialView(viewCompat);
        if (flag) {
            bbase.getUsage().recordCounterId(sourceId);
        }
        IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
        if (material != null) {
            material.setOnMaterialClickListener(getClickListener(sourceId));
            // Passes the template's enum name as the layout identifier, together with the current
            // mediation instance.
            viewCompat.setMaterial(material, template.name(), getMediation());
            if (callback != null) {
                callback.onLoaded(material);
            }
            if (flag) {
                bbase.getUsage().recordFlagId(sourceId);
            }
            return;
        }

        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                MaterialViewCompat viewCompat = getMaterialView(sourceId);
                // A missing view means the config was removed or replaced without one, so the
                // result is reported as a failure instead of being bound.
                if (viewCompat == null) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    return;
                }
                IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
                if (material != null) {
                    material.setOnMaterialClickListener(getClickListener(sourceId));
                    viewCompat.setMaterial(material, template.name(), getMediation());
                    if (callback != null) {
                        callback.onLoaded(material);
                    }
                    if (flag) {
                        bbase.getUsage().recordFlagId(sourceId);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void bindEmbeddedToTemplate(IEmbeddedMaterial material, MaterialViewCompat viewCompat, ITemplate template) {
        bindEmbeddedToTemplateWithClick(material, viewCompat, template, null);
    }

    @Override
    public void bindEmbeddedToTemplateWithClick(IEmbeddedMaterial material, MaterialViewCompat viewCompat, ITemplate template, OnMaterialClickListener clickListener) {
        // Binds directly with no config, no request and no usage recording; a null material
        // returns silently and no callback is involved.
        if (material == null) {
            return;
        }
        if (clickListener != null) {
            material.setOnMaterialClickListener(clickListener);
        }
        viewCompat.setMaterial(material, template.name(), getMediation());
    }

    @Override
    public void bindEmbeddedToCustomView(IEmbeddedMaterial material, BBaseMaterialViewCompat materialViewCompat, ICustomMaterialView customMaterialView) {
        bindEmbeddedToCustomViewWithClick(material, materialViewCompat, customMaterialView, null);
    }

    @Override
    public void bindEmbeddedToCustomViewWithClick(IEmbeddedMaterial material, BBaseMaterialViewCompat materialViewCompat, ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener) {
        if (material == null) {
            return;
        }
        if (clickListener != null) {
            material.setOnMaterialClickListener(clickListener);
        }
        materialViewCompat.registerCustomMaterialView(customMaterialView, material);
    }

    @Override
    public void bindCustomMaterialView(int sourceId, BBaseMaterialViewCompat materialViewCompat, ICustomMaterialView customMaterialView) {
        bindCustomMaterialViewWithCallback(sourceId, materialViewCompat, customMaterialView, null);
    }

    @Override
    public void bindCustomMaterialViewWithCallback(final int sourceId, final BBaseMaterialViewCompat materialViewCompat, final ICustomMaterialView customMaterialView, final OnEmbeddedMaterialFetchCallback callback) {
        // The default click listener records the phase id.
        bindCustomMaterialViewWithClick(sourceId, materialViewCompat, customMaterialView,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.getUsage().recordPhaseId(sourceId);
                    }
                },
                callback);
    }

    @Override
    public void bindCustomMaterialViewWithClick(int sourceId, BBaseMaterialViewCompat materialViewCompat, ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Passes a scale of 0 down the chain.
        bindCustomMaterialViewWithScale(sourceId, materialViewCompat, customMaterialView, 0, clickListener, callback);
    }

    @Override
    public void bindCustomMaterialViewWithScale(final int sourceId, final BBaseMaterialViewCompat materialViewCompat, final ICustomMaterialView customMaterialView, final float scale, OnMaterialClickListener clickListener, final OnEmbeddedMaterialFetchCallback callback) {
        // Always passes flag true.
        bindCustomMaterialViewWithScaleAndFlag(sourceId, materialViewCompat, customMaterialView, scale, clickListener, callback, true);
    }


    @Override
    public void bindCustomMaterialViewWithScaleAndFlag(final int sourceId, final BBaseMaterialViewCompat materialViewCompat, final ICustomMaterialView customMaterialView, final float scale, OnMaterialClickListener clickListener, final OnEmbeddedMaterialFetchCallback callback,
                                                       final boolean flag) {
        final MaterialConfig materialConfig = registerConfig(sourceId, clickListener, null, callback);
        materialConfig.setBaseMaterialView(materialViewCompat);
        materialConfig.setCustomView(customMaterialView);
        if (flag) {
            bbase.getUsage().recordCounterId(sourceId);
        }
        IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
        if (material != null) {
            try {
                material.setOnMaterialClickListener(getClickListener(sourceId));
                materialViewCompat.registerCustomMaterialView(customMaterialView, material);
                if (flag) {
                    bbase.getUsage().recordFlagId(sourceId);
                }
                if (callback != null) {
                    callback.onLoaded(material);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
                e.printStackTrace();
            }
            return;
        }

        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                MaterialConfig config = materialConfigs.get(sourceId);
                // Fails when the source's config has been recycled or a needed view is missing at
                // completion time.
                if (config == null || config.getBaseMaterialView() == null || materialConfig.getCustomView() == null) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    return;
                }
                IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
                BBaseMaterialViewCompat viewCompat = config.getBaseMaterialView();
                if (material != null) {
                    material.setOnMaterialClickListener(getClickListener(sourceId));
                    // Binds into the custom view stored in the current config, so the latest
                    // registration for the source wins.
                    viewCompat.registerCustomMaterialView(config.getCustomView(), material);
                    if (flag) {
                        bbase.getUsage().recordFlagId(sourceId);
                    }
                    if (callback != null) {
                        callback.onLoaded(material);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnEmbeddedMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void showStripMaterial(int sourceId, ViewGroup container) {
        showStripMaterialWithCallback(sourceId, container, null);
    }


    @Override
    public void showStripMaterialWithCallback(final int sourceId, final ViewGroup container, final OnStripMaterialFetchCallback callback) {
        showStripMaterialWithClick(sourceId, container, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.getUsage().recordPhaseId(sourceId);
            }
        }, callback);
    }

    @Override
    public void showStripMaterialWithClick(int sourceId, ViewGroup container, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback callback) {
        // Always passes flag true.
        showStripMaterialWithClickAndFlag(sourceId, container, clickListener, callback, true);
    }

    @Override
    public void showStripMaterialWithClickAndFlag(final int sourceId, ViewGroup container, OnMaterialClickListener clickListener, final OnStripMaterialFetchCallback callback, final boolean flag) {
        registerConfig(sourceId, clickListener, null, callback).setContainer(container);
        if (flag) {
            bbase.getUsage().recordCounterId(sourceId);
        }
        IStripMaterial material = getStripMaterial(sourceId);
        if (material != null) {
            if (flag) {
                bbase.getUsage().recordFlagId(sourceId);
            }
            material.setOnMaterialClickListener(getClickListener(sourceId));
            material.addStrip(container);
            if (callback != null) {
                callback.onLoaded(material);
            }
            return;
        }

        loadMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                OnStripMaterialFetchCallback callback = getFetchCallback(sourceId);
                IStripMaterial material = getStripMaterial(sourceId);
                MaterialConfig config = materialConfigs.get(sourceId);
                if (config == null || config.getContainer() == null) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                    return;
                }
                if (material != null) {
                    if (flag) {
                        bbase.getUsage().recordFlagId(sourceId);
                    }
                    material.setOnMaterialClickListener(getClickListener(sourceId));
                    material.addStrip(config.getContainer());
                    if (callback != null) {
                        callback.onLoaded(material);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                OnStripMaterialFetchCallback callback = getFetchCallback(sourceId);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void loadIncentiveForContextWithHandlersAndFlag(final Context context, final int sourceId, IIncentiveMaterialListener incentiveMaterialListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener
            , final OnIncentiveMaterialFetchCallback callback, final boolean flag) {
        final MaterialConfig config = registerConfig(sourceId, clickListener, closeListener, callback);
        config.setContext(context);
        config.setIncentiveListener(new OnMaterialIncentiveListenerProxy(incentiveMaterialListener));
        if (flag) {
            bbase.getUsage().recordCounterId(sourceId);
        }

        IIncentiveMaterial material = getIncentiveMaterial(sourceId);
        if (material != null) {
            if (clickListener != null) {
                material.setOnMaterialClickListener(clickListener);
            }
            if (closeListener != null) {
                material.setOnMaterialCloseListener(closeListener);
            }
            if (incentiveMaterialListener != null) {
                material.setIncentiveMaterialListener(incentiveMaterialListener);
            }
            material.show(context);
            if (flag) {
                bbase.getUsage().recordFlagId(sourceId);
            }
            if (callback != null) {
                callback.onLoaded(material);
            }
        } else {
            loadMaterial(sourceId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.logDebug("reward-> showIncentive onFinished");
                    OnIncentiveMaterialFetchCallback callback = getFetchCallback(sourceId);
                    MaterialConfig config = materialConfigs.get(sourceId);
                    // Fails when the config was recycled or no context is stored, because show
                    // needs a context.
                    if (config == null || config.getContext() == null) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        return;
                    }
                    Context materialContext = config.getContext();
                    IIncentiveMaterial material = getIncentiveMaterial(sourceId);
                    if (material != null) {
                        material.setOnMaterialClickListener(getClickListener(sourceId));
                        material.setOnMaterialCloseListener(getCloseListener(sourceId));
                        material.setIncentiveMaterialListener(getIncentiveListener(sourceId));
                        material.show(materialContext);
                        if (flag) {
                            bbase.getUsage().recordFlagId(sourceId);
                        }
                        if (callback != null) {
                            callback.onLoaded(material);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    bbase.logDebug("reward-> showIncentive onFailed");
                    OnIncentiveMaterialFetchCallback callback = getFetchCallback(sourceId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }


    @Override
    public void loadIncentiveForContextWithHandlers(Context context, int sourceId, IIncentiveMaterialListener incentiveMaterialListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback callback) {
        loadIncentiveForContextWithHandlersAndFlag(context, sourceId, incentiveMaterialListener, clickListener, closeListener, callback, true);
    }

    @Override
    public void loadIncentiveForContextWithCallback(Context context, final int sourceId, IIncentiveMaterialListener incentiveMaterialListener, OnIncentiveMaterialFetchCallback callback) {
        loadIncentiveForContextWithHandlers(context, sourceId,
                incentiveMaterialListener,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        bbase.getUsage().recordPhaseId(sourceId);
                    }
                },
                new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {

                    }
                },
                callback);
    }

    @Override
    public void loadIncentiveForContext(Context context, final int sourceId, IIncentiveMaterialListener incentiveMaterialListener) {
        loadIncentiveForContextWithCallback(context, sourceId, incentiveMaterialListener, null);
    }

    @Override
    public void loadIncentive(Context context, int sourceId) {
        loadIncentiveForContext(context, sourceId, null);
    }

    @Override
    public void loadIncentiveMaterialWithHandlersAndFlag(int sourceId, IIncentiveMaterialListener back, OnMaterialClickListener material, OnMaterialCloseListener exit, OnIncentiveMaterialFetchCallback fetchBack,
                                                         boolean flag) {
        loadIncentiveForContextWithHandlersAndFlag(bbase.getApplication(), sourceId, back, material, exit, fetchBack, flag);
    }

    @Override
    public void loadIncentiveMaterialWithHandlers(int sourceId, IIncentiveMaterialListener incentiveMaterialListener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback callback) {
        // Same as the context variant, using the application as the context.
        loadIncentiveForContextWithHandlers(bbase.getApplication(), sourceId, incentiveMaterialListener, clickListener, closeListener, callback);
    }

    @Override
    public void loadIncentiveMaterialWithListenerAndCallback(int sourceId, IIncentiveMaterialListener back, OnIncentiveMaterialFetchCallback fetchBack) {
        // Uses the application as the context and the default click and close listeners.
        loadIncentiveForContextWithCallback(bbase.getApplication(), sourceId, back, fetchBack);
    }

    @Override
    public void loadIncentiveMaterialWithListener(int sourceId, IIncentiveMaterialListener incentiveMaterialListener) {
        // Uses the application as the context, with no fetch callback.
        loadIncentiveForContext(bbase.getApplication(), sourceId, incentiveMaterialListener);
    }

    @Override
    public void loadIncentive(int sourceId) {
        // Uses the application as the context, with no listeners or callback of the caller's.
        loadIncentive(bbase.getApplication(), sourceId);
    }

    @Override
    public void refresh() {
        //Do nothing
    }

    @Override
    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        boolean isConnected = false;
        try {
            isConnected = Utils.isNetworkAvailable(bbase.getApplication());
        } catch (Exception e) {
            bbase.Ext.addInitOKCallBack(new bbase.OnBBaseInitOKCallBack() {
                @Override
                public void onInitOK() {
                    if (callBack != null) {
                        callBack.OnSuccess();
                    }
                }

                @Override
                public void onInitFailed() {
                    if (callBack != null) {
                        callBack.OnTokenFail();
                    }
                }
            });

            e.printStackTrace();
            return;
        }
        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            bbase.Ext.addInitOKCallBack(new bbase.OnBBaseInitOKCallBack() {
                @Override
                public void onInitOK() {
                    if (callBack != null) {
                        callBack.OnSuccess();
                    }
                }

                @Override
                public void onInitFailed() {
                    if (callBack != null) {
                        callBack.OnTokenFail();
                    }
                }
            });
        } else if (isConnected && TokenProvider.checkActivation(bbase.getApplication())) {
            if (callBack != null) {
                callBack.OnSuccess();
            }
        } else {
            if (callBack != null) {
                callBack.OnTokenFail();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        boolean isConnected = Utils.isNetworkAvailable(bbase.getApplication());
        boolean isEnabled = true;
        if (bbase.getInitStatus() == null || bbase.getInitStatus() != bbase.BBaseInitStatus.COMPLETE) {
            isEnabled = false;
        }
        isEnabled = isEnabled && isConnected;

        boolean result = TokenProvider.checkActivation(bbase.getApplication());
        isEnabled = result ? isEnabled : false;
        return isEnabled;
    }

    @Override
    public String getReferrer() {
        String referrer = "network_unavailable";
        boolean isConnected = Utils.isNetworkAvailable(bbase.getApplication());
        if (isConnected) {
            referrer = "can_show";
        }

        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            referrer = "bbase_initializing";
        }

        boolean result = TokenProvider.checkActivation(bbase.getApplication());
        referrer = result ? referrer : "no_token";

        return referrer;
    }

    /**
     * Returns whether the mediation manager holds a cached material for the source.
     */
    @Override
    public boolean isMaterialReady(int sourceId) {
        // Reports false, with a log message, while Hades.mediationManager is still null, instead
        // of throwing.
        if (Hades.mediationManager != null) {
            return Hades.mediationManager.hasCache(sourceId);
        } else {
            bbase.logDebug("Hades.mediationManager is initializing!!!");
            return false;
        }
    }

    @Override
    public void loadMaterialElements(int systemId, IMaterialLoaderType loaderType, List<MaterialViewElement> viewElements, boolean useDefaultElements) {
        // Passes the loader type's name, not the object, to the mediation manager.
        Hades.mediationManager.setClickableView(systemId, loaderType.getName(), viewElements, useDefaultElements);
    }

    @Override
    public void loadMaterialViews(int systemId, List<MaterialViewElement> templateViews, boolean useDefaultElements) {
        // Same as loadMaterialElements but without a loader type.
        Hades.mediationManager.setClickableView(systemId, templateViews, useDefaultElements);
    }


    /**
     * Always builds a fresh config, replacing any earlier one for the source along with its views,
     * context and callback. The replaced config is not released here; release happens only in
     * recycleMaterial. Listeners are wrapped in proxies even when null, so the getters below
     * return non-null proxies while a config exists.
     */
    private MaterialConfig registerConfig(int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, IFetchCallBack callBack) {
        MaterialConfig config = new MaterialConfig(sourceId, new OnMaterialClickListenerProxy(clickListener), new OnMaterialCloseListenerProxy(closeListener), callBack);
        materialConfigs.put(sourceId, config);
        return config;
    }

    @Nullable
    private MaterialViewCompat getMaterialView(int sourceId) {
        // Null when no config is registered or the config carries no template view.
        MaterialConfig config = materialConfigs.get(sourceId);
        if (config != null) {
            return config.getMaterialView();
        }
        return null;
    }

    @Nullable
    private OnMaterialClickListenerProxy getClickListener(int sourceId) {
        // Returns the config's proxy, or null when the source has no config.
        MaterialConfig config = materialConfigs.get(sourceId);
        if (config != null) {
            return config.getClickListener();
        }
        return null;
    }

    @Nullable
    private OnMaterialCloseListenerProxy getCloseListener(int sourceId) {
        // Returns the config's close proxy, or null when the source has no config.
        MaterialConfig config = materialConfigs.get(sourceId);
        if (config != null) {
            return config.getCloseListener();
        }
        return null;
    }

    @Nullable
    private IIncentiveMaterialListener getIncentiveListener(int sourceId) {
        // Returns the proxied incentive listener, or null when the source has no config or it was
        // never set.
        MaterialConfig config = materialConfigs.get(sourceId);
        if (config != null) {
            return config.getIncentiveListener();
        }
        return null;
    }

    @Nullable
    private <T extends IFetchCallBack> T getFetchCallback(int sourceId) {
        // The cast is unchecked, and the caller's variable type decides T. The stored callback
        // must therefore be the kind the caller expects for that source id, or the assignment
        // fails at run time.
        MaterialConfig config = materialConfigs.get(sourceId);
        if (config != null) {
            return (T) config.getFetchCallback();
        }
        return null;
    }

    @Override
    public void markClosed(int systemId) {
        // Starts automatic caching for the id. markRewarded stops it, and both do nothing while
        // the manager is null.
        if (Hades.mediationManager != null) {
            Hades.mediationManager.startAutoCache(systemId);
        }
    }

    @Override
    public void markRewarded(int systemId) {
        if (Hades.mediationManager != null) {
            Hades.mediationManager.stopAutoCache(systemId);
        }
    }

    @Override
    public boolean isMaterialLoaded(int systemId) {
        // Unlike isMaterialReady, there is no null check on Hades.mediationManager.
        return Hades.mediationManager.isShowable(systemId);
    }

    @Override
    public void applyConfig(Map<String, Object> config) {
        // Hands the map unchanged to the mediation manager's appendBlockUsage.
        Hades.mediationManager.appendBlockUsage(config);
    }
}
