/*
 * Drives a one-shot screen capture. startCapture stores the crop and either launches the system
 * permission dialog or captures at once. The host activity must forward its onActivityResult here,
 * which obtains the MediaProjection and starts the capture. capture mirrors the screen into an
 * ImageReader through a VirtualDisplay. The first frame that arrives is cropped and handed to the
 * listener, and the reader and display are torn down. The projection is kept between captures
 * until stopCapture.
 */
package com.daltedex.coomaplib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

/**
 * Takes one screenshot through the system's screen capture (MediaProjection, API 21): asks the user
 * for the capture permission once, mirrors the screen into an ImageReader and hands back the part
 * of the frame starting at (left, top) that covers the given fraction of the screen height.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenImgCaptureHandler {

    /**
     * onActivityResult ignores every other request code, so the host activity can pass all its
     * results here.
     */
    public static final int REQUEST_CODE_CAPTURE = 0x5c1;

    public interface ScreenImgCaptureListener {
        void onCaptureSuccess(Bitmap bitmap);

        void onCaptureFailed(String errorMsg);

        void onPermissionDenied();
    }

    private final Activity activity;
    private final MediaProjectionManager projectionManager;
    /**
     * Kept after the first grant so later captures skip the dialog; it is cleared only by
     * stopCapture or by a grant the system refuses.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private ScreenImgCaptureListener listener;

    private int left;
    private int top;
    private float heightPercent;

    private ScreenImgCaptureHandler(Activity activity) {
        this.activity = activity;
        this.projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static ScreenImgCaptureHandler create(Activity activity) {
        return new ScreenImgCaptureHandler(activity);
    }

    public void setListener(ScreenImgCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the capture permission the first time; later calls capture at once.
     */
    public void startCapture(int left, int top, float heightPercent) {
        this.left = left;
        this.top = top;
        this.heightPercent = heightPercent;
        // No projection yet means no grant; the answer arrives later through onActivityResult, and
        // the crop fields set above wait until then.
        if (mediaProjection == null) {
            if (projectionManager == null) {
                notifyFailed("screen capture unavailable");
                return;
            }
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
        } else {
            capture();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }
        // getMediaProjection can throw; a RuntimeException is treated like a null projection and
        // reported through onCaptureFailed.
        try {
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        } catch (RuntimeException e) {
            mediaProjection = null;
        }
        if (mediaProjection == null) {
            notifyFailed("screen capture refused by the system");
            return;
        }
        capture();
    }

    private void capture() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Drops the reader and display of any earlier capture first, so a handler has only one
        // mirror live at a time.
        releaseDisplay();
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // new Handler() binds to the calling thread's Looper, so capture must run on a thread that
        // has one, such as the main thread.
        imageReader.setOnImageAvailableListener(reader -> onImageAvailable(reader, width, height), new Handler());
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenImgCapture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    private void onImageAvailable(ImageReader reader, int width, int height) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Bitmap bitmap;
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // Rows can be padded past width pixels. With width 1080, pixel stride 4 and row stride
            // 4352, rowPadding is 32 bytes, so the frame is made 1088 pixels wide and each buffer
            // row lands on one bitmap row.
            int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
            Bitmap frame = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(buffer);
            // Example: height 2000, heightPercent 0.5 and top 1200 give min(1000, 800) = 800 rows,
            // so the crop does not run past the bottom. The max with 1 keeps a zero height from
            // reaching createBitmap. The width, width - left, leaves out the padding columns.
            int cropHeight = Math.min((int) (height * heightPercent), height - top);
            bitmap = Bitmap.createBitmap(frame, left, top, width - left, Math.max(cropHeight, 1));
        } catch (RuntimeException e) {
            notifyFailed(e.getMessage());
            return;
        } finally {
            image.close();
            releaseDisplay();
        }
        if (listener != null) {
            listener.onCaptureSuccess(bitmap);
        }
    }

    private void notifyFailed(String errorMsg) {
        if (listener != null) {
            listener.onCaptureFailed(errorMsg);
        }
    }

    private void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Also stops the projection, so the next startCapture asks for permission again; the listener
     * is dropped and notifyFailed sends nothing afterwards.
     */
    public void stopCapture() {
        releaseDisplay();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        listener = null;
    }
}
