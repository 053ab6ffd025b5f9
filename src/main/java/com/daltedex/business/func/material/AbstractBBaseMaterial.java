/*
 * Base for a popup material slot. It asks bbase.hades() whether showing is allowed, loads the
 * material for the slot's id, shows it, and records usage events for each stage under that id with
 * the caller's extras. Request and show outcomes go to two optional callbacks, and click and close
 * go to separate listeners. A fetched but unshown popup is held in one field and cleared after
 * each show. Shown popups, except embedded or strip ones, are kept until destroyPopups releases
 * them, and subclasses supply the bean and may hook in around a show.
 */
package com.daltedex.business.func.material;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.ObjectHelper;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBBaseMaterial implements IBBaseMaterial {
    public static final String MATERIAL_TYPE_KEY = "material_type";

    /**
     * Reports a request or show outcome, possibly synchronously inside the caller's own call when
     * no load is needed.
     */
    public interface SimpleCallback {
        void onSuccess();
        void onFailure();
    }

    protected AccountConfig.MaterialBean materialBean;
    protected HashMap<String, Object> extras;
    private SimpleCallback requestCallback;
    private SimpleCallback showCallback;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;
    /**
     * The popup fetched for the next show; showMaterial clears it once the popup is on screen, so
     * between shows it holds at most one unshown material.
     */
    private IPopupMaterial popupMaterial;
    /**
     * One field is shared by all loads, so if a second requestMaterial starts before the first
     * finishes, both durations are measured from the later start.
     */
    private long requestStartTime;
    /**
     * Kept so destroyPopups can release these popups later; the list grows with every qualifying
     * show until then.
     */
    private List<IPopupMaterial> shownPopups = new ArrayList<>();

    @Override
    public void checkAndRequest() {
        ObjectHelper.requireNonNull(getMaterialBean(), "material must be not null");
        final int davinciId = getMaterialBean().getDavinciId();
        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " check and request material");
        String showState = getShowState();
        // Only the exact state "can_show" allows a load; any other state, including null, fails
        // the request callback at once without touching hades.
        if ("can_show".equals(showState)) {
            requestMaterial(davinciId);
        } else {
            notifyFailed(requestCallback);
        }
    }

    @Override
    public void requestMaterial(final int davinciId) {
        // A cached material short-circuits the load: success is reported at once and no
        // request_time event is recorded.
        if (hasCachedMaterial()) {
            bbase.logDebug(getLogTag(), "[Material] " + davinciId + " has cache material");
            notifySuccess(requestCallback);
            return;
        }

        requestStartTime = SystemClock.elapsedRealtime();
        bbase.hades().loadMaterial(davinciId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                bbase.logDebug(getLogTag(), "[Material] " + davinciId + " request success");
                Map<String, Object> value = new HashMap<>();
                // Duration in milliseconds of elapsed realtime, which includes deep sleep; for
                // example, a start at 10000 and a callback at 10450 records 450.
                value.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                value.put("request_status", "success");
                bbase.getUsage().recordEventWithParams("/B/material_request_time", value);
                notifySuccess(requestCallback);
            }

            @Override
            public void onFailed() {
                bbase.logDebug(getLogTag(), "[Material] " + davinciId + " request failed");
                Map<String, Object> value = new HashMap<>();
                value.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                value.put("request_status", "failed");
                bbase.getUsage().recordEventWithParams("/B/material_request_time", value);
                notifyFailed(requestCallback);
            }
        });
    }

    @Override
    public boolean hasCachedMaterial() {
        // The locally held popup counts only while it has not expired; otherwise hades is asked
        // whether the slot has a ready material.
        boolean hasCachedMaterial = (popupMaterial != null && !popupMaterial.isExpired());
        if (!hasCachedMaterial) {
            hasCachedMaterial = bbase.hades().isMaterialReady(getMaterialBean().getDavinciId());
        }
        return hasCachedMaterial;
    }

    @Override
    public void checkAndShow() {
        ObjectHelper.requireNonNull(getMaterialBean(), "material must be not null");
        final int davinciId = getMaterialBean().getDavinciId();
        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " check and show material");
        // The attempt is counted before the state check and the timer only when showing is
        // allowed, so the two counts differ by the number of refused shows.
        bbase.getUsage().recordEventIdWithParams(davinciId, getExtras());
        String showState = getShowState();
        if ("can_show".equals(showState)) {
            bbase.getUsage().recordTimerIdWithParams(davinciId, getExtras());
            showMaterial(davinciId);
        } else {
            recordShowFailed(showState);
            notifyFailed(showCallback);
        }
    }

    private void recordShowFailed(String showState) {
        // When extras were set, this is the caller's own map, so adspace and failed_reason stay in
        // it and appear in every later event sent with getExtras(); when extras are unset, a fresh
        // map is filled and then discarded.
        HashMap<String,Object> filledExtras = getExtras();
        filledExtras.put("adspace", getMaterialBean().getDavinciId());
        filledExtras.put("failed_reason", showState);
        bbase.getUsage().recordEventWithParams("/B/material_show_failed", filledExtras);
    }

    @Override
    public void requestAndShow() {
        ObjectHelper.requireNonNull(getMaterialBean(), "material must be not null");
        final int davinciId = getMaterialBean().getDavinciId();
        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " check and show material");
        bbase.getUsage().recordEventIdWithParams(davinciId, getExtras());
        // Unlike checkAndShow, a refused state here fails the show callback without recording a
        // material_show_failed event.
        String showState = getShowState();
        if ("can_show".equals(showState)) {
            bbase.getUsage().recordTimerIdWithParams(davinciId, getExtras());
            // With nothing cached, the material is loaded first and shown from the load callback,
            // so the show callback may fire asynchronously.
            if (hasCachedMaterial()) {
                showMaterial(davinciId);
            } else {
                bbase.hades().loadMaterial(davinciId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " request success");
                        showMaterial(davinciId);
                    }

                    @Override
                    public void onFailed() {
                        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " request failed");
                        // A failed load here reports through the show callback, like the other
                        // show failures.
                        notifyFailed(showCallback);
                    }
                });
            }
        } else {
            notifyFailed(showCallback);
        }
    }

    @Override
    public void showMaterial(final int davinciId) {
        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " show material");

        // A held popup is reused only while it is unexpired; an expired one is destroyed before a
        // fresh popup is taken from hades.
        if (popupMaterial == null || popupMaterial.isExpired()) {
            if (popupMaterial != null && popupMaterial.isExpired()) {
                popupMaterial.destroy();
                popupMaterial = null;
            }
            bbase.logDebug(getLogTag(), "[Material] " + davinciId + " material is null or expired");
            popupMaterial = bbase.hades().getPopupMaterial(davinciId);
        }

        // Hades may also return nothing or an already expired popup. The reason recorded is
        // empty_material or material_expired, and the field is cleared so the next show fetches
        // again.
        if (popupMaterial == null || popupMaterial.isExpired()) {
            bbase.logDebug(getLogTag(), "[Material] " + davinciId + " material is null or expired");
            if (popupMaterial == null) {
                recordShowFailed("empty_material");
            } else {
                recordShowFailed("material_expired");
            }

            if (popupMaterial != null) {
                popupMaterial.destroy();
            }
            popupMaterial = null;
            notifyFailed(showCallback);
            return;
        }

        onBeforeShow(popupMaterial);
        // These wrappers read clickListener and closeListener when the event fires, so listeners
        // set after the show still receive it. Usage is recorded first, even when no listener is
        // set.
        popupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.getUsage().recordPhaseIdWithParams(davinciId, getExtras());
                if (clickListener != null) {
                    clickListener.onMaterialClick();
                }
            }
        });
        popupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.getUsage().recordStepIdWithParams(davinciId, getExtras());
                if (closeListener != null) {
                    closeListener.onMaterialClose();
                }
            }
        });
        popupMaterial.showAsPopup();
        bbase.getUsage().recordFlagIdWithParams(davinciId, getExtras());
        // Success is reported before onAfterShow runs and before the popup is retained and the
        // field cleared.
        notifySuccess(showCallback);
        onAfterShow(popupMaterial);
        // Embedded and strip materials are left out of the list, so destroyPopups never releases
        // them.
        if ((!(popupMaterial instanceof IEmbeddedMaterial))
                && !(popupMaterial instanceof IStripMaterial)
                ) {
            shownPopups.add(popupMaterial);
        }
        popupMaterial = null;
        bbase.logDebug(getLogTag(), "[Material] " + davinciId + " material has shown");
    }

    protected void onBeforeShow(IPopupMaterial popupMaterial) {

    }

    protected void onAfterShow(IPopupMaterial popupMaterial) {

    }

    @Override
    public String getShowState() {
        // The hades referrer string serves as the show state; the flows above proceed only when it
        // equals "can_show".
        return bbase.hades().getReferrer();
    }

    public void setMaterialBean(@Nullable AccountConfig.MaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    @NonNull
    public AccountConfig.MaterialBean getMaterialBean() {
        // Returns whatever was last set, null included; the check-and flows call requireNonNull on
        // it before reading the id.
        return materialBean;
    }

    public List<IPopupMaterial> getPopupMaterials() {
        // Returns the live list, not a copy, so changes made by the caller affect what
        // destroyPopups releases.
        return shownPopups;
    }

    public void setRequestCallback(@Nullable SimpleCallback callback) {
        this.requestCallback = callback;
    }

    @Nullable
    public SimpleCallback getRequestCallback() {
        return requestCallback;
    }

    public void setShowCallback(@Nullable SimpleCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    @NonNull
    public HashMap<String, Object> getExtras() {
        // When extras are unset, a new empty map is returned on each call, so anything written
        // into it is lost.
        return extras == null ? new HashMap<String, Object>() : extras;
    }

    @Nullable
    public SimpleCallback getShowCallback() {
        return showCallback;
    }

    public void setClickListener(@Nullable OnMaterialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(@Nullable OnMaterialCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    static void notifyFailed(@Nullable SimpleCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    static void notifySuccess(@Nullable SimpleCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void destroyPopups() {
        // The list is copied and cleared before any destroy runs, so each popup is released at
        // most once even if a destroy triggers another call. A failing destroy is printed and the
        // rest still run.
        List<IPopupMaterial> popupMaterials = new ArrayList<>(shownPopups);
        shownPopups.clear();
        for (IPopupMaterial popupMaterial : popupMaterials) {
            if (popupMaterial != null) {
                try {
                    popupMaterial.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void destroyPopup() {
        if (popupMaterial != null) {
            try {
                // The field is cleared only after destroy returns; if destroy throws, the same
                // popup stays held and the next show reuses or replaces it.
                popupMaterial.destroy();
                popupMaterial = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getLogTag() {
        // Uses the simple class name of the concrete subclass, so each material logs under its own
        // tag.
        return getClass().getSimpleName();
    }

}
