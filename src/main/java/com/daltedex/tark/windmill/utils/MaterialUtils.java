/*
 * Static wrappers that reach the ad mediation manager through LuckyWindmill.getMediation() and
 * forward material requests, deposits, fetches and finish calls to it. Each forwarding method
 * first checks that both the mediation and its manager are non-null. When either is missing,
 * fetches return null, deposit and finish do nothing, and a request reports failure to its
 * callback instead.
 */
package com.daltedex.tark.windmill.utils;

import com.daltedex.tark.windmill.LuckyWindmill;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

public class MaterialUtils {

    /**
     * Read again on every call rather than cached, so later calls see whatever mediation is
     * current.
     */
    public static IMediation getMediation() {
        return LuckyWindmill.getMediation();
    }

    /**
     * True only for a non-null material that does not report itself expired; null counts as
     * invalid.
     */
    public static boolean isMaterialValid(IMaterial iMaterial) {
        return (iMaterial != null && !iMaterial.isExpired());
    }

    /**
     * A null material is ignored, so callers can pass a field that may not have been loaded.
     */
    public static void destroyMaterial(IMaterial iMaterial) {
        if (iMaterial != null) {
            iMaterial.destroy();
        }
    }

    /**
     * Takes a long id, unlike the int ids of the other wrappers, and looks up the mediation again
     * for each check.
     */
    public static void depositMaterial2(long adId, IMaterial iMaterial) {
        if (getMediation() != null
                && getMediation().getMediationManager() != null) {
            getMediation().getMediationManager().depositMaterial(adId, iMaterial);
        }
    }

    /**
     * When no manager is available the callback gets onFailed() at once, so a caller is not left
     * waiting; with a null callback nothing is reported.
     */
    public static void requestMaterial2(int adId, LoadMaterialCallBack callBack) {
        IMediation mediation = getMediation();
        if (mediation != null
                && mediation.getMediationManager() != null) {
            mediation.getMediationManager().requestMaterial(adId, callBack);
            return;
        }

        if (callBack != null) {
            callBack.onFailed();
        }
    }

    /**
     * Null here means no manager was available; otherwise the manager's own result is passed
     * through unchanged.
     */
    public static List<IEmbeddedMaterial> fetchEmbeddedMaterial2(int adId) {
        IMediation mediation = getMediation();
        if (mediation != null
                && mediation.getMediationManager() != null) {
            return mediation.getMediationManager().fetchEmbeddedMaterial(adId);
        }

        return null;
    }

    public static IStripMaterial fetchStripMaterial2(int adId) {
        IMediation mediation = getMediation();
        if (mediation != null
                && mediation.getMediationManager() != null) {
            return mediation.getMediationManager().fetchStripMaterial(adId);
        }

        return null;
    }

    public static IPopupMaterial fetchPopupMaterial2(int adId) {
        IMediation mediation = getMediation();
        if (mediation != null
                && mediation.getMediationManager() != null) {
            return mediation.getMediationManager().fetchPopupMaterial(adId);
        }

        return null;
    }

    /**
     * Does nothing when no manager is available.
     */
    public static void finishRequest2(int adId) {
        IMediation mediation = getMediation();
        if (mediation != null
                && mediation.getMediationManager() != null) {
            mediation.getMediationManager().finishRequest(adId);
        }
    }

}
