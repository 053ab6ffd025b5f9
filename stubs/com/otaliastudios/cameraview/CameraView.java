/*
 * Stand-in for CameraView 1.x's CameraView (CameraView 1.x is not served; a camera is a device).
 * There is no camera here: the view keeps the settings it is given, and a captured picture is a
 * JPEG of what the view itself shows, handed to the listeners.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean started;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private int jpegQuality = 100;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    public void capturePicture() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpeg);
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onPictureTaken(jpeg.toByteArray());
        }
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    /**
     * These setters ignore their arguments, where CameraView applies each one to the camera.
     */
    public void setSessionType(SessionType sessionType) {
    }

    public void setGrid(Grid grid) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    public void setHdr(Hdr hdr) {
    }

    public void setAudio(Audio audio) {
    }

    public void setPlaySounds(boolean playSounds) {
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
    }
}
