/*
 * Lazily created singleton for the resume material, set up from the account config's resume entry
 * on the first getInstance call; all other behavior comes from AbstractBBaseMaterial.
 */
package com.daltedex.business.func.material.resume;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;

/**
 * The popup material shown when the app comes back to the foreground; its position comes from the account config.
 */
public class ResumeMaterial extends AbstractBBaseMaterial {
    private static ResumeMaterial instance;

    private ResumeMaterial() {
        // Read once at creation, so a later account config change does not reach this instance.
        setMaterialBean(bbase.getAccountConfig().getMaterial().getResume());
    }

    public static synchronized ResumeMaterial getInstance() {
        if (instance == null) {
            instance = new ResumeMaterial();
        }
        return instance;
    }
}
