/*
 * Drives one popup material, identified by sourceId, through bbase.hades(). Each of init, show,
 * hide and pause first goes through runWhenLoadable, which records a usage id, asks checkCanLoad,
 * and runs the action's body only on success. init shows a material that getPopupMaterial already
 * returns and otherwise requests a load, show always requests a load, and pause requests a load
 * without showing anything. Results reach the registered SMMaterialLoadCallback through
 * notifySuccess and notifyFailed, which stay silent once destroyed is set by setVisible or
 * destroy.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import step.tracker.pedometer.stepcounter.workout.callback.SMCallbacks;
import step.tracker.pedometer.stepcounter.workout.common.SMGlobals;

public class PopupMaterialDisplayController implements IMaterialDisplayController {
    private static final String TAG = PopupMaterialDisplayController.class.getSimpleName();
    /**
     * Set by setLoadCallback and cleared by setVisible; it receives each success or failure for
     * sourceId while destroyed is false.
     */
    private SMMaterialLoadCallback loadCallback;
    /**
     * Only ever assigned true and never reset. Every asynchronous path here checks it, directly or
     * through notifySuccess and notifyFailed, so results that arrive after destroy or setVisible
     * are dropped.
     */
    private boolean destroyed;
    private int sourceId;
    private SMMaterialClickListener clickListener;

    /**
     * Attached to each material that showMaterial displays; a click records sourceId with
     * recordPhaseId and passes it to clickListener if one is set.
     */
    private OnMaterialClickListener materialClickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            bbase.logDebug(TAG, "onMaterialClick: " + sourceId);
            bbase.getUsage().recordPhaseId(sourceId);
            if (clickListener != null) {
                clickListener.onMaterialClicked(sourceId);
            }
        }
    };

    /**
     * A close only records sourceId with recordStepId; no client callback is called.
     */
    private OnMaterialCloseListener materialCloseListener = new OnMaterialCloseListener() {
        @Override
        public void onMaterialClose() {
            bbase.logDebug(TAG, "onMaterialClose: " + sourceId);
            bbase.getUsage().recordStepId(sourceId);
        }
    };

    public PopupMaterialDisplayController(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void init() {
        loadMaterial(true);
    }

    @Override
    public void show() {
        loadMaterial(false);
    }

    /**
     * With load true, it first tries getPopupMaterial, and on a hit it shows the material and
     * reports success without starting a load. With load false, or when the lookup returns null,
     * it falls through to bbase.hades().loadMaterial.
     */
    private void loadMaterial(final boolean load) {
        runWhenLoadable(new SMCallbacks.Callback() {
            @Override
            public void onComplete() {
                IPopupMaterial material = null;
                if (load) {
                    material = bbase.hades().getPopupMaterial(sourceId);
                    if (material != null) {
                        showMaterial(material);
                        notifySuccess();
                    }
                }
                // Reached both when load is false and when the immediate lookup returned null,
                // because material stays null in both cases.
                if (material == null) {
                    bbase.logDebug(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    bbase.hades().loadMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            if (destroyed) {
                                bbase.logDebug(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                                return;
                            }
                            bbase.logDebug(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                            // cancelLoad runs before the result is read. notifySuccess fires even
                            // when getPopupMaterial then returns null, so success here means the
                            // load finished, not that a popup appeared.
                            bbase.hades().cancelLoad(sourceId);
                            IPopupMaterial loadedMaterial = bbase.hades().getPopupMaterial(sourceId);
                            if (loadedMaterial != null) {
                                showMaterial(loadedMaterial);
                            }
                            notifySuccess();
                        }

                        @Override
                        public void onFailed() {
                            if (destroyed) {
                                bbase.logDebug(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                                return;
                            }
                            bbase.logDebug(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                            bbase.hades().cancelLoad(sourceId);
                            notifyFailed();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hide() {
        runWhenLoadable(new SMCallbacks.Callback() {
            @Override
            public void onComplete() {
                IPopupMaterial material = bbase.hades().getPopupMaterial(sourceId);
                if (material != null) {
                    showMaterial(material);
                    notifySuccess();
                } else {
                    notifyFailed();
                }
            }
        });
    }

    /**
     * Unlike loadMaterial, a finished load is reported without getPopupMaterial or showMaterial,
     * so the load is requested and reported but nothing is displayed.
     */
    @Override
    public void pause() {
        runWhenLoadable(new SMCallbacks.Callback() {
            @Override
            public void onComplete() {
                bbase.logDebug(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                bbase.hades().loadMaterial(sourceId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        if (destroyed) {
                            return;
                        }
                        bbase.hades().cancelLoad(sourceId);
                        notifySuccess();
                    }

                    @Override
                    public void onFailed() {
                        if (destroyed) {
                            return;
                        }
                        bbase.hades().cancelLoad(sourceId);
                        notifyFailed();
                    }
                });
            }
        });

    }

    @Override
    public void setLoadCallback(SMMaterialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void setClickListener(SMMaterialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Delegates to setVisible(true), so destroying also calls cancelLoad for sourceId.
     */
    @Override
    public void destroy() {
        setVisible(true);
    }

    @Override
    public void setVisible(boolean visible) {
        // Every call sets destroyed, whatever the argument, so later callbacks are ignored and a
        // visible value of true adds only the bbase.hades().cancelLoad call.
        destroyed = true;
        loadCallback = null;
        clickListener = null;
        if (visible) {
            bbase.hades().cancelLoad(sourceId);
        }
    }

    /**
     * Displays only while SMGlobals.enabled is false. Otherwise no listeners are attached and
     * recordFlagId is not called, though the callers still report success.
     */
    private void showMaterial(IPopupMaterial popupMaterial) {
        if (!SMGlobals.enabled) {
            popupMaterial.setOnMaterialClickListener(materialClickListener);
            popupMaterial.setOnMaterialCloseListener(materialCloseListener);
            popupMaterial.showAsPopup();
            bbase.getUsage().recordFlagId(sourceId);
        }
    }

    /**
     * bbase.getUsage().a runs before the check and bbase.getUsage().b only after it succeeds on a live
     * controller.
     */
    private void runWhenLoadable(final SMCallbacks.Callback callback) {
        bbase.getUsage().recordEventId(sourceId);
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                if (destroyed) {
                    return;
                }
                bbase.getUsage().recordCounterId(sourceId);
                callback.onComplete();
            }

            @Override
            public void OnTokenFail() {
                bbase.logDebug(TAG, "checkCanLoad OnTokenFail: " + sourceId);
                // Token failures and general errors both report failure; notifyFailed itself drops
                // the report if the controller is already destroyed.
                notifyFailed();
            }

            @Override
            public void OnError() {
                bbase.logDebug(TAG, "checkCanLoad OnError: " + sourceId);
                notifyFailed();
            }
        });
    }

    /**
     * The debug line is logged even after destroy; only the callback is suppressed.
     */
    private void notifySuccess() {
        bbase.logDebug(TAG, "callSuccess: " + sourceId);
        if (destroyed) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.onLoadSuccess(sourceId);
        }
    }

    private void notifyFailed() {
        bbase.logDebug(TAG, "callFailed: " + sourceId);
        if (destroyed) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.onLoadFailed(sourceId);
        }
    }
}
