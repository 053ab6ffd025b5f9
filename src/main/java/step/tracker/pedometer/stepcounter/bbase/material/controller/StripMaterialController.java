/*
 * Controller for strip materials that reads cached strips from the manager's strip store. All
 * other behaviour comes from BaseMaterialController, and it sets no backup ids.
 */
package step.tracker.pedometer.stepcounter.bbase.material.controller;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.IStripMaterial;

import step.tracker.pedometer.stepcounter.bbase.material.display.IMaterialDisplay;

public class StripMaterialController extends BaseMaterialController<IStripMaterial> implements IMaterialController {
    public StripMaterialController(int materialId, IMaterialDisplay<IStripMaterial> iMaterialDisplay) {
        super(materialId, iMaterialDisplay);
    }

    @Override
    protected IStripMaterial onFetchCacheMaterial(int tu) {
        return bbase.hades().getStripMaterial(tu);
    }

}
