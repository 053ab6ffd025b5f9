/*
 * Lazily created singleton for the exit material, set up from the account config's exit entry on
 * the first getInstance call; all other behavior comes from AbstractBBaseMaterial.
 */
package com.daltedex.business.func.material.exit;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;

/**
 * The popup material shown when the user leaves the main screen; its position comes from the account config.
 */
public class ExitMaterial extends AbstractBBaseMaterial {
    private static ExitMaterial instance;

    private ExitMaterial() {
        // Read once at creation, so a later account config change does not reach this instance.
        setMaterialBean(bbase.getAccountConfig().getMaterial().getExit());
    }

    public static synchronized ExitMaterial getInstance() {
        if (instance == null) {
            instance = new ExitMaterial();
        }
        return instance;
    }
}
