/*
 * A network's own media view; MaterialMediaView adds it to the frame and then asks it to load.
 */
package com.eldedor.android.mediation.impl;

import android.view.View;

/**
 * A network's own media view for a native ad.
 */
public interface ISSPMedia {
    View getMediaView();

    void loadMedia();

    boolean supportCut();

    void recycle();
}
