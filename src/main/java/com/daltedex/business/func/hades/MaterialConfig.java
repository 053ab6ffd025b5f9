/*
 * Holds the per-material state gathered while a material is loaded and bound: its id, listener
 * proxies, a fetch callback, the custom view, and weak references to the context, container and
 * material views. The weak references keep this object from holding those views alive, and their
 * getters return null when a reference was never set or its target has been collected. release
 * tears everything down and detaches each proxy from its delegate.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.lang.ref.WeakReference;

public class MaterialConfig {
    private int materialId;
    private OnMaterialClickListenerProxy clickListener;
    private OnMaterialCloseListenerProxy closeListener;
    private OnMaterialIncentiveListenerProxy incentiveListener;
    private HadesManager.IFetchCallBack fetchCallback;
    /**
     * The view, container and context fields are weak; customView and the listeners are held
     * strongly until release.
     */
    private WeakReference<MaterialViewCompat> materialView;
    private WeakReference<BBaseMaterialViewCompat> baseMaterialView;
    private ICustomMaterialView customView;
    private WeakReference<ViewGroup> container;
    private WeakReference<Context> context;

    /**
     * The incentive listener and all views start unset and must be supplied through the setters.
     */
    public MaterialConfig(int materialId, OnMaterialClickListenerProxy clickListener, OnMaterialCloseListenerProxy closeListener, HadesManager.IFetchCallBack fetchCallback) {
        this.materialId = materialId;
        this.clickListener = clickListener;
        this.closeListener = closeListener;
        this.fetchCallback = fetchCallback;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public OnMaterialClickListenerProxy getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnMaterialClickListenerProxy clickListener) {
        this.clickListener = clickListener;
    }

    public OnMaterialCloseListenerProxy getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(OnMaterialCloseListenerProxy listener) {
        this.closeListener = listener;
    }

    /**
     * Returns the proxy typed as its interface, so callers cannot reach clearDelegate through this
     * getter.
     */
    public IIncentiveMaterialListener getIncentiveListener() {
        return incentiveListener;
    }

    public void setIncentiveListener(OnMaterialIncentiveListenerProxy incentiveListener) {
        this.incentiveListener = incentiveListener;
    }

    /**
     * Unchecked cast: the caller's expected type picks T, so asking for the wrong callback type
     * fails with ClassCastException where the result is assigned, and a null callback comes back
     * as null.
     */
    public <T extends HadesManager.IFetchCallBack> T getFetchCallback() {
        return (T) fetchCallback;
    }

    public void setFetchCallback(HadesManager.IFetchCallBack callback) {
        this.fetchCallback = callback;
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public MaterialViewCompat getMaterialView() {
        if (materialView != null) {
            return materialView.get();
        }
        return null;
    }

    public void setMaterialView(MaterialViewCompat view) {
        this.materialView = new WeakReference<>(view);
    }

    public BBaseMaterialViewCompat getBaseMaterialView() {
        if (baseMaterialView != null) {
            return baseMaterialView.get();
        }
        return null;
    }

    public void setBaseMaterialView(BBaseMaterialViewCompat view) {
        this.baseMaterialView = new WeakReference<>(view);
    }

    public ICustomMaterialView getCustomView() {
        return customView;
    }

    public void setCustomView(ICustomMaterialView view) {
        this.customView = view;
    }

    public ViewGroup getContainer() {
        if (container != null) {
            return container.get();
        }
        return null;
    }

    public void setContainer(ViewGroup view) {
        this.container = new WeakReference<>(view);
    }

    public Context getContext() {
        if (context != null) {
            return context.get();
        }
        return null;
    }

    public void release() {
        materialId = -1;
        fetchCallback = null;
        // Clearing each proxy's delegate matters beyond nulling the field: anything still holding
        // the proxy stops forwarding events to the caller's listener.
        if (clickListener != null) {
            clickListener.clearDelegate();
            clickListener = null;
        }
        if (closeListener != null) {
            closeListener.clearDelegate();
            closeListener = null;
        }
        if (incentiveListener != null) {
            incentiveListener.clearDelegate();
            incentiveListener = null;
        }
        // Weak references are cleared rather than nulled, so the view and context getters return
        // null afterwards just the same.
        if (context != null) {
            context.clear();
        }
        if (materialView != null) {
            materialView.clear();
        }
        if (baseMaterialView != null) {
            baseMaterialView.clear();
        }
        if (customView != null) {
            customView = null;
        }
        if (container != null) {
            container.clear();
        }
    }
}
