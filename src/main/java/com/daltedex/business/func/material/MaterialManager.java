package com.daltedex.business.func.material;

import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

/**
 * Gives access to the material singletons and a master switch.
 */
public interface MaterialManager {

    /**
     * Resets the shared material state, not the material instances.
     */
    void reset();

    /**
     * 获取入场素材实例
     */
    EnterMaterial getEnterMaterial();

    /**
     * 获取退场素材实例
     */
    ExitMaterial getExitMaterial();

    /**
     * 获取恢复素材实例
     */
    ResumeMaterial getResumeMaterial();

    /**
     * 获取延迟开屏素材实例
     */
    EnterSkipMaterial getEnterSkipMaterial();

    /**
     * 设置素材主开关
     * @param enabled 主开关
     */
    void setEnabled(boolean enabled);

    /**
     * 查询素材主开关状态
     */
    boolean isEnabled();

    /**
     * 素材销毁
     */
    void release();

    /** Whether the launch screen loads the materials ahead of their use. */
    void setPreload(boolean preload);

    boolean isEnterSkipReady();
}
