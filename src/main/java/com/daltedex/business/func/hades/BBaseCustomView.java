/*
 * Custom material view contract that also gives the width-to-height ratio for the media, e.g. 2.0
 * for media twice as wide as it is tall.
 */
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.ICustomMaterialView;

/**
 * A custom material view that also gives the width-to-height ratio its media should keep.
 */
public interface BBaseCustomView extends ICustomMaterialView {
    float widthHeightRatio();
}
