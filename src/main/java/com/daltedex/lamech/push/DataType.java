/*
 * Links each pushed data type name to the class its data parses into.
 */
package com.daltedex.lamech.push;

import com.daltedex.lamech.push.schema.ATData;

/**
 * A pushed event's data type: its name in the event and the protobuf class its data parses into.
 */
public enum DataType {
    RECOMMEND_ANDROID_PUSH_SCHEMA_V1("recommend_android_push_schema_v1", ATData.RecommendAndroidPushSchemaV1.class);

    private final String name;
    private final Class<?> clazz;

    DataType(String name, Class<?> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * The type of that name, or null when none has it.
     */
    public static DataType valueOfString(String name) {
        // Linear match over all values; an unknown name or a null one gives null, because equals
        // never matches null.
        for (DataType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
