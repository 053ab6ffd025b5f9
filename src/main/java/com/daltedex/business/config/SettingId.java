package com.daltedex.business.config;

import android.content.Context;

/**
 * Persistent settings; each index must equal its ordinal, since getSettingId looks entries up by
 * position in values().
 */
public enum SettingId {
    ACTIVATE_IDENTIFIER(0, "", SettingConst.NO_RESOURCE, SettingType.STRING),
    ACTIVATE_TOKEN(1, "", SettingConst.NO_RESOURCE, SettingType.STRING),
    REFERRER(2, "", SettingConst.NO_RESOURCE, SettingType.STRING),
    /**
     * The only integer setting, defaulting to 0.
     */
    LAST_ACTIVATE_VERSION(3, 0, SettingConst.NO_RESOURCE, SettingType.INTEGER),
    ACTIVATE_OLD_TOKEN(4, "", SettingConst.NO_RESOURCE, SettingType.STRING);


    private final int mIndex;
    private final int mDefaultResourceId;//if default value depend on resource, otherwise equal NO_RESOURCE
    private final Object mDefaultObj;
    private final SettingType mSettingType;

    SettingId(final int index, final Object defaultObj, final int defaultResourceId, final SettingType settingType) {
        this.mIndex = index;
        this.mDefaultResourceId = defaultResourceId;
        this.mDefaultObj = defaultObj;
        this.mSettingType = settingType;
    }

    /**
     * Out of range indexes, such as -1 or 5, return null instead of throwing.
     */
    public static SettingId getSettingId(int index) {
        return index > -1 && index < values().length
                ? values()[index]
                : null;
    }

    /**
     * The enum name is the storage key, so renaming a constant changes the key.
     */
    public String getBaseKey() {
        return this.name();
    }

    /**
     * A resource id other than NO_RESOURCE takes priority over the stored default object.
     */
    public Object getDefaultValue(Context context) {
        return SettingConst.NO_RESOURCE != mDefaultResourceId
                ? mSettingType.getDefaultValue(context, mDefaultResourceId)
                : mDefaultObj;
    }

    public int getIndex() {
        return mIndex;
    }
}
