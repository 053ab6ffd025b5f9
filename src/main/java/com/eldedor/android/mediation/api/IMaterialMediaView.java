/*
 * MaterialMediaView reads the fit type only when the material is set, so the host sets style and
 * fit first, then the material, and then adds getView to its layout.
 */
package com.eldedor.android.mediation.api;

import android.view.View;

/**
 * The view showing a native ad's media (its banner image or the network's media view).
 */
public interface IMaterialMediaView {
    void setMediaStyle(int mediaStyle);

    void setEmbeddedMaterial(IEmbeddedMaterial material);

    /** 1 fits the media to the view's width. */
    void setFitType(int fitType);

    View getView();
}
