/*
 * Runs a two-tab image picker that swaps a camera fragment and a gallery fragment in one
 * container, and forwards the chosen image or a cancel to the host. onViewCreated makes both tab
 * views use this fragment's onClick, then opens the gallery tab through initTab. Tab clicks pass
 * through ClickAspect to handleClick and then switchTab. switchTab creates the other fragment on
 * first use, hides the current one, and starts or stops the camera. currentTab is the state that
 * switchTab, onCameraShown and onCameraHidden all check, and the two inner listeners relay results
 * to the InteractionListener found in onAttach.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.TBitmap;
import step.tracker.pedometer.stepcounter.widget.TabBarItemView;

public class AvatarPickerFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private static final int TAB_CAMERA = 0;
    private static final int TAB_GALLERY = 1;
    private static JoinPoint.StaticPart clickJoinPoint = null;

    private InteractionListener listener;
    /**
     * -1 until initTab runs, so onCameraShown and onCameraHidden do nothing before the view is set
     * up.
     */
    private int currentTab = -1;

    private TabBarItemView cameraTab;
    private TabBarItemView galleryTab;
    /**
     * Created lazily, either by initTab or by the first switch to the camera tab. It stays null
     * while only the gallery tab has been shown.
     */
    private TakePhotoFragment takePhotoFragment;
    private SelectAvatarFragment selectAvatarFragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AvatarPickerFragment.java", AvatarPickerFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.AvatarPickerFragment", "android.view.View", "v", "", "void"), 85);
    }

    public static AvatarPickerFragment newInstance() {
        return new AvatarPickerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraTab = view.findViewById(R.id.tabbar_camera);
        cameraTab.setLabelText(getText(R.string.tab_camera).toString());
        cameraTab.setOnClickListener(this);

        galleryTab = view.findViewById(R.id.tabbar_gallery);
        galleryTab.setLabelText(getText(R.string.tab_gallery).toString());
        galleryTab.setOnClickListener(this);

        // The gallery tab opens first, and no camera fragment exists until the user picks the
        // camera tab.
        initTab(TAB_GALLERY);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    static final void handleClick(AvatarPickerFragment fragment, View v, JoinPoint point) {
        // Compares view identity, so clicks from any other view that uses this listener are
        // ignored.
        if (v == fragment.cameraTab) {
            fragment.switchTab(TAB_CAMERA);
        } else if (v == fragment.galleryTab) {
            fragment.switchTab(TAB_GALLERY);
        }
    }

    // Click tracing wrapper; the click body itself is handleClick.
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.getInstance();
        Object[] state = new Object[]{this, v, point};
        aspect.aroundViewClick(new AvatarPickerFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    public void onCameraShown() {
        // Acts only while the camera tab is current, and takePhotoFragment has been created by the
        // time initTab or switchTab makes that tab current.
        if (currentTab == TAB_CAMERA) {
            takePhotoFragment.startCamera();
        }
    }

    public void onCameraHidden() {
        if (currentTab == TAB_CAMERA) {
            takePhotoFragment.stopCamera();
        }
    }

    /**
     * Camera results are reported with isImageSaved false, and gallery results below with true.
     * Both drop the event when no host listener is attached.
     */
    private TakePhotoFragment.InnerListener takePhotoListener = new TakePhotoFragment.InnerListener() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onPhotoTaken(TBitmap bitmap) {
            if (listener != null) {
                listener.onAvatarChosen(bitmap, false);
            }
        }
    };

    private SelectAvatarFragment.InnerListener selectAvatarListener = new SelectAvatarFragment.InnerListener() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onAvatarSelected(TBitmap bitmap) {
            if (listener != null) {
                listener.onAvatarChosen(bitmap, true);
            }
        }
    };

    /**
     * Adds a fragment on each call without removing any earlier one; onViewCreated calls it once.
     * commitAllowingStateLoss lets the commit go through even after the host has saved its state,
     * but the change is then not kept in that saved state.
     */
    private void initTab(int tab) {
        if (tab == TAB_CAMERA) {
            takePhotoFragment = TakePhotoFragment.newInstance();
            takePhotoFragment.setListener(takePhotoListener);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_frag_takepictureauto_container, takePhotoFragment)
                    .commitAllowingStateLoss();

            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            selectAvatarFragment = SelectAvatarFragment.newInstance();
            selectAvatarFragment.setListener(selectAvatarListener);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_frag_takepictureauto_container, selectAvatarFragment)
                    .commitAllowingStateLoss();

            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }

        currentTab = tab;
    }

    private void switchTab(int tab) {
        // A click on the current tab returns early, so fragments are not hidden again and the
        // camera is not restarted.
        if (currentTab == tab) {
            return;
        }

        if (tab == TAB_CAMERA) {
            // Only a switch from the gallery tab moves fragments; from -1 only the tab highlight
            // changes.
            if (currentTab == TAB_GALLERY) {
                if (takePhotoFragment == null) {
                    takePhotoFragment = TakePhotoFragment.newInstance();
                    takePhotoFragment.setListener(takePhotoListener);
                }
                // A camera fragment that is already added is shown and has startCamera called. A
                // new one is added instead, and startCamera is not called here.
                if (takePhotoFragment.isAdded()) {
                    getFragmentManager()
                            .beginTransaction()
                            .hide(selectAvatarFragment)
                            .show(takePhotoFragment)
                            .commitAllowingStateLoss();
                    takePhotoFragment.startCamera();
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .hide(selectAvatarFragment)
                            .add(R.id.fl_frag_takepictureauto_container, takePhotoFragment)
                            .commitAllowingStateLoss();
                }
            }

            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            if (currentTab == TAB_CAMERA) {
                if (selectAvatarFragment == null) {
                    selectAvatarFragment = SelectAvatarFragment.newInstance();
                    selectAvatarFragment.setListener(selectAvatarListener);
                }
                if (selectAvatarFragment.isAdded()) {
                    getFragmentManager()
                            .beginTransaction()
                            .hide(takePhotoFragment)
                            .show(selectAvatarFragment)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .hide(takePhotoFragment)
                            .add(R.id.fl_frag_takepictureauto_container, selectAvatarFragment)
                            .commitAllowingStateLoss();
                }

                // Called on every switch away from the camera. The camera fragment stays added but
                // hidden, so a later switch back takes the isAdded branch and restarts the camera.
                takePhotoFragment.stopCamera();
            }

            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }

        // Set last, after the transactions are queued, so the checks above compare against the
        // previous tab.
        currentTab = tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement InteractionListener leaves listener null, and camera and
        // gallery results are then dropped.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface InteractionListener {
        void onAvatarChosen(TBitmap tbitmap, boolean isImageSaved);

        void onCancelled();
    }
}
