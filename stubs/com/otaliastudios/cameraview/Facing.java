/*
 * Stand-in for CameraView 1.x's Facing setting (CameraView 1.x is not served): the values the app sets.
 */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
