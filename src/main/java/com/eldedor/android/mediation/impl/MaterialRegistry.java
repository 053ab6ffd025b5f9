/*
 * A process-wide set that MediationManager adds each loaded material to. Being a set, it holds a
 * material added twice only once; being copy-on-write, adding and removing from different threads
 * never shows a reader a partial update.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterial;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The materials loaded and not yet destroyed.
 */
public class MaterialRegistry {
    private static final Set<IMaterial> MATERIALS = new CopyOnWriteArraySet<>();

    static void add(IMaterial material) {
        MATERIALS.add(material);
    }

    public static void remove(IMaterial material) {
        MATERIALS.remove(material);
    }
}
