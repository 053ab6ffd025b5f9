/*
 * Lazily created singleton for the enter material, set up once from the account config's enter
 * entry on the first getInstance call. hasValidToken checks the stored activation token through
 * TokenProvider.
 */
package com.daltedex.business.func.material.enter;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.func.material.AbstractBBaseMaterial;

/**
 * The popup material shown when the user enters the app (the splash loads it); its position comes from the account config.
 */
public class EnterMaterial extends AbstractBBaseMaterial {
    private static EnterMaterial instance;

    private EnterMaterial() {
        // Read only when the instance is created, so a later account config change does not reach
        // this instance.
        setMaterialBean(bbase.getAccountConfig().getMaterial().getEnter());
    }

    public static synchronized EnterMaterial getInstance() {
        if (instance == null) {
            instance = new EnterMaterial();
        }
        return instance;
    }

    /** Whether the activation token the material requests need is already held. */
    public boolean hasValidToken() {
        // Null and empty both count as no token.
        return !TextUtils.isEmpty(TokenProvider.getToken(bbase.getApplication()));
    }
}
