/*
 * Controller for embedded materials that reads cached materials from the manager's embedded store.
 * Loading, display and tracking come from BaseMaterialController. It sets no backup ids, so a miss
 * on the main id simply fails.
 */
package step.tracker.pedometer.stepcounter.bbase.material.controller;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

import step.tracker.pedometer.stepcounter.bbase.material.display.IMaterialDisplay;

public class EmbeddedMaterialController extends BaseMaterialController<IEmbeddedMaterial> implements IMaterialController {
    public EmbeddedMaterialController(int materialId, IMaterialDisplay<IEmbeddedMaterial> iMaterialDisplay) {
        super(materialId, iMaterialDisplay);
    }

    @Override
    protected IEmbeddedMaterial onFetchCacheMaterial(int tu) {
        return bbase.hades().getEmbeddedMaterial(tu);
    }
}
