/*
 * Names a network that loads materials; the loader type enums return their constant's name.
 */
package com.eldedor.android.mediation.api;

public interface IMaterialLoaderType {
    String getName();
}
