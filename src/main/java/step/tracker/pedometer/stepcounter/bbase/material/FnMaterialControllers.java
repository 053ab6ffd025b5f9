/*
 * Factory methods that pair each controller kind with the display implementation it renders
 * through: popup, strip, and two forms of embedded material. Each call builds a new controller
 * around a new display object. Construction starts no load; loading begins only when the caller
 * invokes preload, request, show or showCache on the returned controller.
 */
package step.tracker.pedometer.stepcounter.bbase.material;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.ITemplate;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import step.tracker.pedometer.stepcounter.bbase.ads.CustomAdView;
import step.tracker.pedometer.stepcounter.bbase.ads.CustomAdsViewParam;
import step.tracker.pedometer.stepcounter.bbase.material.controller.EmbeddedMaterialController;
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController;
import step.tracker.pedometer.stepcounter.bbase.material.controller.PopupMaterialController;
import step.tracker.pedometer.stepcounter.bbase.material.controller.StripMaterialController;
import step.tracker.pedometer.stepcounter.bbase.material.display.EmbeddedDisplayBBaseImpl;
import step.tracker.pedometer.stepcounter.bbase.material.display.EmbeddedDisplayTemplateImpl;
import step.tracker.pedometer.stepcounter.bbase.material.display.PopMaterialDisplayImpl;
import step.tracker.pedometer.stepcounter.bbase.material.display.StripDisplayImpl;

public class FnMaterialControllers {
    public static IMaterialController popup(int materialId) {
        return new PopupMaterialController( materialId, new PopMaterialDisplayImpl());
    }

    /**
     * The strip display is bound to parentContainer when it is constructed, so each container
     * needs its own controller.
     */
    public static IMaterialController strip(int materialId, final ViewGroup parentContainer) {
        return new StripMaterialController(materialId, new StripDisplayImpl(parentContainer));
    }

    /**
     * The caller-supplied EmbeddedCallback is handed straight to the display implementation.
     */
    public static IMaterialController embeddedUseBBase(int materialId, BBaseMaterialViewCompat compatViewInAOSP, EmbeddedDisplayBBaseImpl.EmbeddedCallback callback) {
        return new EmbeddedMaterialController(materialId, new EmbeddedDisplayBBaseImpl(compatViewInAOSP, callback));
    }

    /**
     * Wraps the view parameters in an EmbeddedCallback lambda and delegates to the callback
     * overload. The lambda builds a new CustomAdView from the compat view's context each time it
     * is invoked.
     */
    public static IMaterialController embeddedUseBBase(int materialId, BBaseMaterialViewCompat compatViewInAOSP, @NonNull CustomAdsViewParam params) {
        return embeddedUseBBase(materialId, compatViewInAOSP, () -> new CustomAdView(compatViewInAOSP.getContext(), params));
    }

    /**
     * Uses a template-based display instead of a view built by a callback.
     */
    public static IMaterialController embeddedUseTemplate(int materialId, MaterialViewCompat materialViewCompat, ITemplate template) {
        return new EmbeddedMaterialController(materialId, new EmbeddedDisplayTemplateImpl(materialViewCompat, template));
    }
}
