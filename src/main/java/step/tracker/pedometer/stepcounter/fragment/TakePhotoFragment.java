/*
 * Shows a live camera preview, takes a photo and returns the captured picture to the host.
 * onViewCreated binds the views and configures the camera; onResume starts the camera, onPause
 * stops it, and onDestroyView disables orientation tracking and destroys it. Button clicks pass
 * through ClickAspect to handleClick, which captures, cancels, cycles the flash or flips the lens.
 * SavePictureAsyncTask decodes each captured JPEG on the thread pool, tags it with the rotation
 * last seen by the orientation listener and hands it to InnerListener.onPhotoTaken. The capturing
 * flag blocks a second capture until that delivery.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.otaliastudios.cameraview.Audio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.WhiteBalance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.TBitmap;

public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TakePhotoFragment";

    private View rootView;
    private InnerListener listener;
    private CameraView cameraView;
    private SavePictureAsyncTask savePictureTask;
    private View markView;
    private ImageView cancelButton;
    private ImageView flashToggle;
    private ImageView switchCameraButton;
    private ImageView takePhotoButton;
    /**
     * Static join point for onClick. The static initializer builds it once, and each onClick uses
     * it to create that click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private OrientationEventListener orientationListener;
    /**
     * Latest device orientation, snapped to 0, 90, 180 or 270. The orientation listener writes it,
     * and decodePicture reads it.
     */
    private int rotation;
    /**
     * Indexed by setFlashMode: 0 for auto, 1 for off, 2 for any other mode. The array order must
     * match that switch.
     */
    private static final int[] flashIcons = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on
    };

    static {
        // Must run before any onClick, because onClick reads clickJoinPoint.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TakePhotoFragment.java", TakePhotoFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.TakePhotoFragment",
                        "android.view.View", "v", "", "void"), 223);
    }

    public static TakePhotoFragment newInstance() {
        TakePhotoFragment fragment = new TakePhotoFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables vector drawables from resources on older platform versions before icons such as
        // flashIcons are loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_take_photo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.iv_title_cancel);
        cancelButton.setOnClickListener(this);
        flashToggle = view.findViewById(R.id.iv_flash_toggle);
        flashToggle.setOnClickListener(this);
        switchCameraButton = view.findViewById(R.id.iv_switch_camera_direction);
        switchCameraButton.setOnClickListener(this);
        takePhotoButton = view.findViewById(R.id.iv_take_photo);
        takePhotoButton.setOnClickListener(this);
        markView = view.findViewById(R.id.markView);
        // Returning true consumes every touch on markView, so touches don't reach the views
        // beneath it.
        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cameraView = view.findViewById(R.id.camera_preview);
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degree) {
                // Snaps to the nearest quarter turn: for example, 100 degrees gives 90 and 350
                // gives 0. An unknown orientation, as when the device lies flat, counts as 0.
                if (degree == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    rotation = 0;
                } else if (degree >= 315 || degree < 45) {
                    rotation = 0;
                } else if (degree >= 45 && degree < 135) {
                    rotation = 90;
                } else if (degree >= 135 && degree < 225) {
                    rotation = 180;
                } else if (degree >= 225 && degree < 315) {
                    rotation = 270;
                }
            }
        };
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // A save still pending from an earlier shot is cancelled so only the newest
                // picture is delivered. AsyncTask skips onPostExecute for a cancelled task.
                if (savePictureTask != null && !savePictureTask.isCancelled()) {
                    savePictureTask.cancel(true);
                }
                savePictureTask = new SavePictureAsyncTask(jpeg);
                // Runs on the shared thread pool instead of the serial default executor.
                savePictureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });

        // Must come after flashToggle is found, because setFlashMode sets its icon.
        configureCamera();
        // The orientation listener is disabled again in onDestroyView.
        orientationListener.enable();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startCamera and stopCamera check isStarted first, so the camera is never started or
        // stopped twice.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The camera view is destroyed with the view hierarchy; a later onViewCreated binds a new
        // one.
        cameraView.destroy();
    }

    public void startCamera() {
        if (cameraView != null) {
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
        }
    }

    public void stopCamera() {
        if (cameraView != null) {
            if (cameraView.isStarted()) {
                cameraView.stop();
            }
        }
    }

    private void configureCamera() {
        Flash flashMode = Flash.AUTO;
        // Goes through setFlashMode so the toggle icon matches the camera's initial AUTO mode.
        setFlashMode(flashMode);
        cameraView.setSessionType(SessionType.PICTURE);
        cameraView.setFacing(Facing.BACK);
        cameraView.setGrid(Grid.OFF);
        cameraView.setCropOutput(false);
        cameraView.setJpegQuality(100);
        cameraView.setWhiteBalance(WhiteBalance.AUTO);
        cameraView.setHdr(Hdr.OFF);
        cameraView.setAudio(Audio.OFF);
        cameraView.setPlaySounds(false);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
    }

    private void setFlashMode(Flash flash) {
        cameraView.setFlash(flash);
        int iconIndex;
        switch (flash) {
            case OFF:
                iconIndex = 1;
                break;
            case AUTO:
                iconIndex = 0;
                break;
            default:
                iconIndex = 2;
        }
        // Flash.ON and Flash.TORCH both fall to index 2.
        flashToggle.setImageDrawable(getResources().getDrawable(flashIcons[iconIndex]));
    }

    /**
     * Set when a capture starts and cleared in deliverResult. While it is set, further taps on the
     * capture button are ignored.
     */
    private boolean capturing = false;

    static final void handleClick(final TakePhotoFragment _this, View view, JoinPoint joinPoint) {
        if (view == _this.takePhotoButton) {
            if (!_this.capturing) {
                // The spinner stays until deliverResult hides it.
                _this.showLoading();
                _this.capturing = true;
                _this.cameraView.capturePicture();
            }
        } else if (view == _this.cancelButton) {
            if (_this.listener != null) {
                _this.listener.onCancel();
            }
        } else if (view == _this.flashToggle) {
            // Cycles AUTO to OFF to ON and back to AUTO; any other mode, such as TORCH, also goes
            // to AUTO.
            switch (_this.cameraView.getFlash()) {
                case AUTO:
                    _this.setFlashMode(Flash.OFF);
                    break;
                case OFF:
                    _this.setFlashMode(Flash.ON);
                    break;
                default:
                    _this.setFlashMode(Flash.AUTO);
                    break;
            }
        } else if (view == _this.switchCameraButton) {
            // Any facing other than BACK switches to BACK.
            if (_this.cameraView.getFacing() == Facing.BACK) {
                _this.cameraView.setFacing(Facing.FRONT);
            } else {
                _this.cameraView.setFacing(Facing.BACK);
            }
        }
    }

    // Click handling is routed through the click-tracing aspect to handleClick
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // Element order must match the casts in TakePhotoFragment$AjcClosure1.run: fragment, view,
        // join point.
        Object[] state = new Object[]{this, view, joinPoint};
        aspectOf.aroundViewClick(new TakePhotoFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    public void setListener(InnerListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. onPhotoTaken receives the decoded picture, with the rotation from
     * decode time in its version field.
     */
    public interface InnerListener {
        void onCancel();

        void onPhotoTaken(TBitmap tBitmap);
    }

    /**
     * Decodes one JPEG off the main thread, then delivers the result on the main thread.
     */
    private class SavePictureAsyncTask extends AsyncTask<String, Void, TBitmap> {
        byte[] pictureData;

        public SavePictureAsyncTask(byte[] data) {
            pictureData = data;
        }

        @Override
        protected TBitmap doInBackground(String... params) {
            return decodePicture(params);
        }

        protected TBitmap decodePicture(String... path) {
            TBitmap bitmap = new TBitmap();
            try {
                // The library decoder gets 2048 and 4096 as limits. A Throwable from it is
                // printed, and the returned TBitmap keeps a null bitmap.
                bitmap.bitmap = CameraUtils.decodeBitmap(pictureData, 2048, 4096);
                // rotation is read when the task runs, so it reflects the orientation at decode
                // time rather than the exact moment of the shutter press.
                bitmap.version = rotation;
                // Drops the JPEG bytes once decoded, so the task no longer holds them.
                pictureData = null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(TBitmap picture) {
            deliverResult(picture);
        }

        /**
         * Called only for tasks that were not cancelled. It hides the spinner and clears
         * capturing, then passes any non-null TBitmap to the listener, including one whose bitmap
         * failed to decode.
         */
        protected void deliverResult(TBitmap picture) {
            hideLoading();
            capturing = false;
            if (!this.isCancelled() && picture != null) {
                if (listener != null) {
                    listener.onPhotoTaken(picture);
                }
            }
        }
    }
}
