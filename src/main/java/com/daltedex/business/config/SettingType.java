/*
 * Each constant reads its default from a resource of its own kind. STRING returns a String and
 * INTEGER a boxed Integer, so the caller casts the Object. The resource must be of the matching
 * type.
 */
package com.daltedex.business.config;

import android.content.Context;

/**
 * Value kind of a setting, which also reads a resource-backed default.
 */
public enum SettingType {
    STRING {
        @Override
        public Object getDefaultValue(Context context, int resourceId) {
            return context.getResources().getString(resourceId);
        }
    },
    INTEGER {
        @Override
        public Object getDefaultValue(Context context, int resourceId) {
            return context.getResources().getInteger(resourceId);
        }
    };

    public abstract Object getDefaultValue(Context context, int resourceId);
}
