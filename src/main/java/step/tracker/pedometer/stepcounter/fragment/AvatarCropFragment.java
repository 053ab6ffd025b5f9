/*
 * Shows a picked image under a square frame overlay and lets the user save the framed result as an
 * avatar. newInstance stores the TBitmap and autoSave flag in fields. onViewCreated sizes the
 * frame container to the screen width, adds an AvatarRectView and wires the title bar: the left
 * button reports cancel and the right button calls saveCrop. cropAndSave gets a bitmap from
 * BitmapUtils.cropAvatar using the image view and rect view. It then writes a temporary JPEG on an
 * AsyncTask while a loading dialog shows, and passes the path to the InteractionListener taken
 * from the host in onAttach.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.BitmapUtils;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.TBitmap;
import step.tracker.pedometer.stepcounter.widget.AvatarPickerImageView;
import step.tracker.pedometer.stepcounter.widget.AvatarRectView;
import step.tracker.pedometer.stepcounter.widget.view.CTitleView;

public class AvatarCropFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static description of onClick execution, built once in initJoinPoints and shared by every
     * instance's onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    private AvatarRectView rectView;
    private FrameLayout markContainer;

    private CTitleView titleView;
    private AvatarPickerImageView superImage;

    private View rootView;
    /**
     * Package-private so the title-button listener classes can read it. It is set in onAttach only
     * when the host implements InteractionListener, and cleared in onDetach.
     */
    InteractionListener listener;

    /**
     * Set through newInstance, not through the arguments Bundle, so it is not restored if the
     * fragment is recreated; onViewCreated then leaves the image empty.
     */
    private TBitmap bitmap;
    private boolean autoSave = false;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AvatarCropFragment.java", AvatarCropFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.AvatarCropFragment", "android.view.View", "v", "", "void"), 109);
    }

    public static AvatarCropFragment newInstance(TBitmap tbitmap) {
        // The single-argument form turns autoSave on.
        return newInstance(tbitmap, true);
    }

    public static AvatarCropFragment newInstance(TBitmap bitmap, boolean autoSave) {
        Bundle args = new Bundle();

        AvatarCropFragment fragment = new AvatarCropFragment();
        fragment.setArguments(args);
        fragment.setBitmap(bitmap);
        fragment.setAutoSave(autoSave);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the XML root are not applied.
        rootView = inflater.inflate(R.layout.fragment_edit_avatar, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Screen width sets both sides of the frame container, making it square. For example, a
        // 1080-pixel-wide screen gives a 1080 by 1080 container centred in its FrameLayout parent.
        int screenWith = ScreenUtil.getScreenWidth(getActivity());

        titleView = view.findViewById(R.id.titleView);

        superImage = view.findViewById(R.id.super_img);

        titleView.setLeftBtnClickListener(new AvatarCropFragment$1(this));
        titleView.setTitle(getResources().getString(R.string.edit_photo));
        titleView.setRightBtnText(getResources().getString(R.string.save));
        titleView.setRightBtnClickListener(new AvatarCropFragment$2(this));

        markContainer = view.findViewById(R.id.markView_container);

        FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) markContainer.getLayoutParams();
        containerLp.width = screenWith;
        containerLp.height = screenWith;
        containerLp.gravity = Gravity.CENTER;
        markContainer.setLayoutParams(containerLp);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rectView = new AvatarRectView(getActivity(),screenWith);
        // Index 1 expects the container to already hold one child from the layout, so the rect
        // view is drawn over it. MATCH_PARENT makes it cover the whole square.
        markContainer.addView(rectView, 1, params1);
        // With no TBitmap, or one whose bitmap is null, the image view keeps whatever the layout
        // gave it.
        if (bitmap != null && bitmap.bitmap != null) {
            superImage.setImageBitmap(bitmap.bitmap);
        }
    }

    /**
     * Package-private entry point used by the save button's listener.
     */
    final void saveCrop() {
        cropAndSave();
    }

    // Click tracing wrapper; the click body itself is handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = new Object[]{this, v, point};
        aspect.aroundViewClick(new AvatarCropFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    private void cropAndSave() {
        // get cropped image from the rect view
        Bitmap cropBitmap = null;

        // A failed crop is only logged, and cropBitmap stays null. The task still runs: saveToFile
        // then returns an empty path, and handleResult shows the failure toast.
        try {
            cropBitmap = BitmapUtils.cropAvatar(
                    480,
                    superImage,
                    rectView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The crop runs on the calling thread, and only the file write runs in doInBackground.
        // onPreExecute and onPostExecute run on the main thread, showing and hiding the loading
        // dialog around the write.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The execute call passes a Bitmap array as params, so this cast holds.
                return saveToFile((Bitmap[]) params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onPostExecute(Object filePath) {
                handleResult((String) filePath);
            }

            protected String saveToFile(Bitmap... params) {
                String filePath = "";
                if (params != null && params.length > 0 && params[0] != null) {
                    Bitmap bitmap = params[0];
                    filePath = BitmapUtils.saveBitmapToTempJpeg(bitmap);
                    // The cropped bitmap is recycled once written, so nothing may use it after it
                    // is handed to this task.
                    bitmap.recycle();
                }
                return filePath;
            }

            protected void handleResult(String filePath) {
                // TextUtils.isEmpty is true for both null and an empty path. That covers a null
                // crop as well as an empty return from saveBitmapToTempJpeg.
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(bbase.getApplication(),
                            bbase.getApplication().getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // listener is cleared in onDetach, so this call is skipped once the fragment is
                    // detached when the task ends.
                    if (listener != null) {
                        listener.onImageSaved(filePath, true);
                    }
                }
                // Called on both branches, so the dialog opened in onPreExecute is closed whatever
                // the result.
                hideLoading();
            }
        }.execute(new Bitmap[]{cropBitmap});
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }


    public TBitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(TBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public interface InteractionListener {
        void onImageSaved(String filePath, boolean isAvatarChange);

        void onCropCancelled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so cancel and save
        // results are dropped without notice.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // The fragment itself has no click handling of its own.
    static final void handleClick(AvatarCropFragment fragment, View v, JoinPoint point) {
    }
}
