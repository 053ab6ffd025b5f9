/*
 * Base type for popup ad materials: a MaterialImpl that is also an IPopupMaterial.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IPopupMaterial;

public abstract class PopupMaterialImpl extends MaterialImpl implements IPopupMaterial {
}
