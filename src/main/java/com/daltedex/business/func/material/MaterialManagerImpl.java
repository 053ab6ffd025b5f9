/*
 * Process-wide entry point to the enter, exit, resume and enter-skip material singletons,
 * registered with bbase.Ext. Its only state of its own is an enabled flag, and it forwards reset,
 * preload and readiness calls to those singletons.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

public class MaterialManagerImpl implements MaterialManager {

    private static volatile MaterialManagerImpl instance;
    /**
     * Only stored and returned here; no method in this class consults it.
     */
    private boolean enabled;
    private static final Object LOCK = new Object();

    private MaterialManagerImpl() {

    }

    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MaterialManagerImpl();
                }
            }
        }
        bbase.Ext.setMaterialManager(instance);
    }

    @Override
    public void reset() {
        // Releases the shown popups of the enter, exit and resume materials; the enter-skip
        // material is not reset here.
        getEnterMaterial().destroyPopups();
        getExitMaterial().destroyPopups();
        getResumeMaterial().destroyPopups();
    }

    @Override
    public EnterMaterial getEnterMaterial() {
        return EnterMaterial.getInstance();
    }

    @Override
    public ExitMaterial getExitMaterial() {
        return ExitMaterial.getInstance();
    }

    @Override
    public ResumeMaterial getResumeMaterial() {
        return ResumeMaterial.getInstance();
    }

    @Override
    public EnterSkipMaterial getEnterSkipMaterial() {
        return EnterSkipMaterial.getInstance();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Has no effect.
     */
    @Override
    public void release() {

    }


    @Override
    public void setPreload(boolean preload) {
        // False does nothing; true acts on the exit and resume materials only.
        if (!preload) {
            return;
        }
        // HadesManager.destroyMaterial(id) is the written member that loads a source without a callback.
        for (AbstractBBaseMaterial material : new AbstractBBaseMaterial[]{getExitMaterial(), getResumeMaterial()}) {
            // Materials with no bean are skipped, so a slot without configuration causes no hades
            // call.
            if (material.getMaterialBean() != null) {
                bbase.hades().destroyMaterial(material.getMaterialBean().getDavinciId());
            }
        }
    }

    @Override
    public boolean isEnterSkipReady() {
        // Readiness comes entirely from the enter-skip material.
        return getEnterSkipMaterial().isReady();
    }
}
