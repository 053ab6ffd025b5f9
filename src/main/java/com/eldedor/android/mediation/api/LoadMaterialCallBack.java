/*
 * Answer to one requestMaterial: onFinished when the source has materials, onFailed when none
 * came.
 */
package com.eldedor.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
