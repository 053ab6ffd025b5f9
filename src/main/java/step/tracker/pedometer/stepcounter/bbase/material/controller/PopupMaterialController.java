/*
 * Controller for popup materials that reads cached popups from the manager. Unlike the other
 * controllers it may carry one backup id: when the fallback placement is open at construction,
 * that placement's configured id is tried by showCache and after loads.
 */
package step.tracker.pedometer.stepcounter.bbase.material.controller;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.IPopupMaterial;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;
import step.tracker.pedometer.stepcounter.bbase.material.display.IMaterialDisplay;

public class PopupMaterialController extends BaseMaterialController<IPopupMaterial> implements IMaterialController {
    public PopupMaterialController(int materialId, IMaterialDisplay<IPopupMaterial> iMaterialDisplay) {
        super(materialId, iMaterialDisplay);

        // The fallback switch is read only here, so later changes do not affect an existing
        // controller. If the fallback position is not configured, the list holds id 0.
        if (FnMaterial.FALLBACK_PLACEMENT_POPUP.isOpen()) {
            List<Integer> list = new ArrayList<>();
            list.add(FnMaterial.FALLBACK_PLACEMENT_POPUP.getMaterialId());
            setBackUpTuList(list);
        }
    }

    @Override
    protected IPopupMaterial onFetchCacheMaterial(int tu) {
        return bbase.hades().getPopupMaterial(tu);
    }

}
