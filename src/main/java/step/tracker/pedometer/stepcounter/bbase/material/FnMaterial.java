/*
 * Enumerates material placements and resolves each one to a numeric material id from the account
 * configuration returned by bbase.getAccountConfig(). Three entries have position -1 and override
 * getMaterialId to read their own config entries. The rest use their position as an index into the
 * configured others list. isOpen gates a placement on module initialization, an optional switch
 * key and, for the fallback popup, an A/B check. isCached asks the material manager whether the
 * resolved id is already loaded.
 */
package step.tracker.pedometer.stepcounter.bbase.material;

import android.text.TextUtils;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

import java.util.List;

import step.tracker.pedometer.stepcounter.bbase.BBaseModuleComponent;
import step.tracker.pedometer.stepcounter.bbase.BbaseAbTest;

public enum FnMaterial {
    // 入口
    ENTER_APP(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig()
                    .getMaterial()
                    .getEnter()
                    .getDavinciId();
        }
    },

    LUCK_WIND(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig()
                    .getMaterial()
                    .getLuckwind()
                    .getDavinciId();
        }
    },

    EXIT_APP(-1) {
        @Override
        public int getMaterialId() {
            return bbase.getAccountConfig()
                    .getMaterial()
                    .getExit()
                    .getDavinciId();
        }
    },

    steps_achievement_native(0),

    steps_report_exit_interstitial(1),

    steps_level_exit_interstitial(2),

    RECEIVECOIN_WINDOW_NATIVE(3),

    AD_TASKCENTER_POPUP(4),

    AD_TASKCENTER_NATIVE(5),

    AD_ACHIEVEMENT_POPUP(6),

    ACHI_BACK_POP(7),

    TASK_CENTER_BACK_POP(8),

    DRINK_WATER_POP(9),

    PAUSE_STEP_COUNT_NEW_NATIVE(10),

    // 广告兜底策略弹窗广告
    FALLBACK_PLACEMENT_POPUP(11) {
        @Override
        public boolean isOpen() {
            return super.isOpen() && BbaseAbTest.Companion.isUsePublicFallbackPlacement();
        }
    },
    ;

    private int pos; // index into the configured "others" materials
    private String sw; // optional switch key checked in isOpen

    FnMaterial(int pos) {
        this.pos = pos;
    }

    FnMaterial(int pos, String sw) {
        this.pos = pos;
        this.sw = sw;
    }

    /**
     * Both conditions must hold. A null initializer counts as closed, and an empty or null switch
     * key counts as on, so entries built with the one-argument constructor depend only on the
     * module flag.
     */
    public boolean isOpen() {
        boolean open = BBaseModuleComponent.getInitialize() != null && BBaseModuleComponent.getInitialize().isMaterialOpen();
        boolean abOpen = TextUtils.isEmpty(sw) ? true : bbase.switchConfig().isSwitchOn(sw, false);
        return open && abOpen;
    }

    /**
     * Returns 0, the not-configured id, in every fallback case: negative position, null others
     * list, index past the end, or null bean. For example, position 11 with 11 configured entries
     * gives 0.
     */
    public int getMaterialId() {
        if (pos < 0) {
            return 0;
        }
        List<AccountConfig.MaterialBean> others = bbase.getAccountConfig().getMaterial().getOthers();
        if (others == null || pos >= others.size()) {
            return 0;
        }
        AccountConfig.MaterialBean materialBean = others.get(pos);
        return materialBean == null ? 0 : materialBean.getDavinciId();
    }

    public int getPosition() {
        return pos;
    }

    public boolean isCached() {
        final int tu = getMaterialId();

        // Id 0 means no material is configured, so it is reported as not cached without asking the
        // manager.
        if (tu == 0) {
            return false;
        }

        return bbase.hades().isMaterialReady(tu);
    }
}
