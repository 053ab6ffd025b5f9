/*
 * Stand-in for CameraView 1.x's Audio setting (CameraView 1.x is not served): the values the app sets.
 */
package com.otaliastudios.cameraview;

public enum Audio {
    /**
     * CameraView's SessionType also has VIDEO; this stub has only PICTURE.
     */
    ON, OFF
}
