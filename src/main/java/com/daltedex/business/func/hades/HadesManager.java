/*
 * Declares the contract that callers use to load, bind, show and track mediation materials, nearly
 * every operation keyed by an int material id. Load results arrive through one of four fetch
 * callbacks, each a sub-interface of the empty IFetchCallBack with a typed onLoaded and an
 * onLoadFailed, while checkCanLoad reports through its own three-way callback. Many operations
 * come as overload families that add, in turn, a fetch callback, click and close listeners, a max
 * scale and a trailing addToBidingView flag. The shorter forms simply omit those arguments, so any
 * defaults they get are up to the implementation.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.daltedex.business.base.AccountConfig;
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
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.util.List;
import java.util.Map;

public interface HadesManager {
    /**
     * Interface fields are implicitly public static final, so these four status strings are
     * compile-time constants shared by every implementer and caller.
     */
    String NO_TOKEN = "no_token";
    String BBASE_INITIALIZING = "bbase_initializing";
    String CAN_SHOW = "can_show";
    String NETWORK_UNAVAILABLE = "network_unavailable";

    /**
     * The interface imposes no order between init and the other calls, so whether they need init
     * first depends on the implementation.
     */
    void init();

    boolean isInitialized();

    /**
     * render strip materialView
     */
    void showStripMaterial(int materialId, ViewGroup container);

    /**
     * The strip overloads build up from showStripMaterial: this one adds a click listener and an
     * OnStripMaterialFetchCallback, the next adds the addToBidingView flag, and the WithCallback
     * form takes only the callback.
     */
    void showStripMaterialWithClick(int materialId, ViewGroup container, OnMaterialClickListener onMaterialClickListener, OnStripMaterialFetchCallback callback);

    void showStripMaterialWithClickAndFlag(int materialId, ViewGroup container, OnMaterialClickListener onMaterialClickListener, OnStripMaterialFetchCallback callback, boolean addToBidingView);

    void showStripMaterialWithCallback(int materialId, ViewGroup container, OnStripMaterialFetchCallback callback);

    /**
     * Custom-view binding takes a BBaseMaterialViewCompat plus an ICustomMaterialView. Its
     * overloads add an OnEmbeddedMaterialFetchCallback, a click listener, a float maxScale and
     * finally the addToBidingView flag, so their results arrive as an IEmbeddedMaterial.
     */
    void bindCustomMaterialView(int materialId, BBaseMaterialViewCompat view, ICustomMaterialView customView);

    void bindCustomMaterialViewWithCallback(int materialId, BBaseMaterialViewCompat view, ICustomMaterialView customView, OnEmbeddedMaterialFetchCallback callback);

    void bindCustomMaterialViewWithClick(int materialId, BBaseMaterialViewCompat view, ICustomMaterialView customView, OnMaterialClickListener onMaterialClickListener, OnEmbeddedMaterialFetchCallback callback);

    void bindCustomMaterialViewWithScale(int materialId, BBaseMaterialViewCompat view, ICustomMaterialView customView, float maxScale, OnMaterialClickListener onMaterialClickListener, OnEmbeddedMaterialFetchCallback callback);

    void bindCustomMaterialViewWithScaleAndFlag(int materialId, BBaseMaterialViewCompat view, ICustomMaterialView customView, float maxScale, OnMaterialClickListener onMaterialClickListener, OnEmbeddedMaterialFetchCallback callback, boolean addToBidingView);

    /**
     * Popup loading delivers an IPopupMaterial through OnPopupMaterialFetchCallback. The final on
     * some listener parameters is not part of the method signature, so implementers need not
     * repeat it.
     */
    void loadPopupMaterial(int materialId, OnPopupMaterialFetchCallback callback);

    void loadPopupMaterialWithHandlers(int materialId, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnPopupMaterialFetchCallback callback);

    void loadPopupMaterialWithHandlersAndFlag(int materialId, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnPopupMaterialFetchCallback callback, boolean addToBidingView);

    void loadPopupMaterialWithCallback(int materialId, OnPopupMaterialFetchCallback callback);

    /**
     * The only loader here that takes the mediation library's own LoadMaterialCallBack rather than
     * one of the fetch callbacks declared below.
     */
    void loadMaterial(int materialId, LoadMaterialCallBack callBack);

    /**
     * Incentive loading comes in two families, with and without a Context. The listener forms
     * receive IIncentiveMaterialListener events, and the callback forms deliver an
     * IIncentiveMaterial through OnIncentiveMaterialFetchCallback.
     */
    void loadIncentive(Context context, int materialId);

    void loadIncentive(int materialId);

    void loadIncentiveMaterial(int materialId, OnIncentiveMaterialFetchCallback callback);

    void loadIncentiveMaterialWithListenerAndCallback(int materialId, IIncentiveMaterialListener incentiveMaterialListener, OnIncentiveMaterialFetchCallback callback);

    void loadIncentiveMaterialWithListener(int materialId, IIncentiveMaterialListener incentiveMaterialListener);

    void loadIncentiveForContext(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener);

    void loadIncentiveMaterialWithHandlers(int materialId, IIncentiveMaterialListener incentiveMaterialListener, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnIncentiveMaterialFetchCallback callback);

    void loadIncentiveMaterialWithHandlersAndFlag(int materialId, IIncentiveMaterialListener incentiveMaterialListener, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnIncentiveMaterialFetchCallback callback, boolean addToBidingView);

    void loadIncentiveForContextWithCallback(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener, OnIncentiveMaterialFetchCallback callback);

    void loadIncentiveForContextWithHandlers(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnIncentiveMaterialFetchCallback callback);

    void loadIncentiveForContextWithHandlersAndFlag(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener, final OnMaterialClickListener onMaterialClickListener, OnMaterialCloseListener onMaterialCloseListener, OnIncentiveMaterialFetchCallback callback, boolean addToBidingView);

    /**
     * Template binding mirrors the custom-view family but takes the library's MaterialViewCompat
     * and an ITemplate instead of BBaseMaterialViewCompat and ICustomMaterialView.
     */
    void bindTemplateView(int materialId, MaterialViewCompat view, ITemplate template);

    void bindTemplateViewWithCallback(int materialId, MaterialViewCompat view, ITemplate template, OnEmbeddedMaterialFetchCallback callback);

    void bindTemplateViewWithClick(int materialId, MaterialViewCompat view, ITemplate template, final OnMaterialClickListener onMaterialClickListener, OnEmbeddedMaterialFetchCallback callback);

    void bindTemplateViewWithClickAndFlag(int materialId, MaterialViewCompat view, ITemplate template, final OnMaterialClickListener onMaterialClickListener, OnEmbeddedMaterialFetchCallback callback, boolean addToBidingView);

    /**
     * Both take a caller-supplied list of MaterialViewElement and an initializedLoader flag; only
     * the first also names an IMaterialLoaderType.
     */
    void loadMaterialElements(int materialId, IMaterialLoaderType loaderType, List<MaterialViewElement> elements, boolean initializedLoader);

    void loadMaterialViews(int materialId, List<MaterialViewElement> elements, boolean initializedLoader);

    boolean isEnabled();

    /**
     * Takes an untyped key-value map, so the keys and value types are whatever the implementation
     * expects.
     */
    void applyConfig(Map<String, Object> config);

    void setUserSwitches(BBaseUserSwitches userSwitches);

    BBaseUserSwitches getUserSwitches();

    void refresh();

    @Nullable
    MaterialConfig getMaterialConfig(int materialId);

    /**
     * Unlike the other lookups this takes a boxed Integer, so a null id compiles and its handling
     * is left to the implementation.
     */
    AccountConfig.MaterialBean getMaterialBean(Integer materialId);

    IMediation getMediation();

    /**
     * Results arrive through OnCheckCanLoadCallBack, which separates success, a token failure and
     * any other error.
     */
    void checkCanLoad(OnCheckCanLoadCallBack callback);

    void loadStripMaterial(int materialId, OnStripMaterialFetchCallback callback);

    void loadEmbeddedMaterial(int materialId, OnEmbeddedMaterialFetchCallback callback);

    /**
     * These bind an IEmbeddedMaterial the caller already holds, for instance one delivered by
     * loadEmbeddedMaterial's callback, rather than loading by id.
     */
    void bindEmbeddedToCustomView(IEmbeddedMaterial embeddedMaterial, BBaseMaterialViewCompat baseMaterialView, ICustomMaterialView customMaterialView);

    void bindEmbeddedToCustomViewWithClick(IEmbeddedMaterial embeddedMaterial, BBaseMaterialViewCompat baseMaterialView, ICustomMaterialView customMaterialView, OnMaterialClickListener onMaterialClickListener);

    void bindEmbeddedToTemplate(IEmbeddedMaterial embeddedMaterial, MaterialViewCompat materialView, ITemplate template);

    void bindEmbeddedToTemplateWithClick(IEmbeddedMaterial embeddedMaterial, MaterialViewCompat materialView, ITemplate template, OnMaterialClickListener onMaterialClickListener);

    void showMaterial(IMaterial material);

    void markRewarded(int materialId);

    void markShown(int materialId);

    void markClicked(int materialId);

    void markClosed(int materialId);

    /**
     * Recycle, destroy, cancelLoad and the ready and loaded checks also address materials only by
     * id, so the id is the handle shared across every stage.
     */
    void recycleMaterial(int materialId);

    void destroyMaterial(int materialId);

    boolean isMaterialReady(int materialId);

    boolean isMaterialLoaded(int materialId);

    void cancelLoad(int materialId);

    IPopupMaterial getPopupMaterial(int materialId);

    IStripMaterial getStripMaterial(int materialId);

    IIncentiveMaterial getIncentiveMaterial(int materialId);

    IMediationManager getMediationManager();

    IEmbeddedMaterial getEmbeddedMaterial(int materialId);

    /**
     * Returns a List, so a single id can map to several embedded materials.
     */
    List<IEmbeddedMaterial> getEmbeddedMaterials(int materialId);

    /**
     * These method names start with an upper-case On, unlike the fetch callbacks' onLoaded, so
     * implementers must match this casing exactly.
     */
    interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnTokenFail();

        void OnError();
    }

    String getReferrer();

    /**
     * Empty marker interface that lets MaterialConfig store any of the four fetch callbacks in one
     * field and hand it back through its generic getFetchCallback cast.
     */
    interface IFetchCallBack {
    }

    /**
     * Each fetch callback pairs a typed onLoaded with an argument-less onLoadFailed, so failures
     * carry no reason.
     */
    interface OnPopupMaterialFetchCallback extends IFetchCallBack {
        void onLoaded(IPopupMaterial popupMaterial);

        void onLoadFailed();
    }

    interface OnIncentiveMaterialFetchCallback extends IFetchCallBack {
        void onLoaded(IIncentiveMaterial incentiveMaterial);

        void onLoadFailed();
    }

    interface OnEmbeddedMaterialFetchCallback extends IFetchCallBack {
        void onLoaded(IEmbeddedMaterial embeddedMaterial);

        void onLoadFailed();
    }

    interface OnStripMaterialFetchCallback extends IFetchCallBack {
        void onLoaded(IStripMaterial stripMaterial);

        void onLoadFailed();
    }
}
