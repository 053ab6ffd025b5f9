package com.eldedor.android.mediation.api;

/**
 * One view of a material's layout that the host makes clickable (see IMediationManager.setClickableView).
 */
public class MaterialViewElement {
}
