/*
 * A banner ad that adds its own view into a container the host gives.
 */
package com.eldedor.android.mediation.api;

import android.view.ViewGroup;

public interface IStripMaterial extends IMaterial {
    void addStrip(ViewGroup container);
}
