/*
 * Stand-in for CameraView 1.x's CameraListener (CameraView 1.x is not served).
 */
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** A picture was taken; jpeg holds it as JPEG bytes. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
