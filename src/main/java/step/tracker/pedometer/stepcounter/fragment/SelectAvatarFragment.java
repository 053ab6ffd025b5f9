/*
 * Lets the user pick one of the device's local images and crop a square avatar from it. A loader
 * started in onCreate delivers a map keyed by folder; swapData stores it, builds a sorted folder
 * list and shows every image in a four-column grid. Tapping a grid item loads it into the square
 * preview, and the rect view is laid over that preview. The folder label opens a popup that
 * switches the grid between all images and one folder, tracked by currentFolder. Clicks pass
 * through ClickAspect to handleClick, which either reports cancel or crops the preview and hands
 * the bitmap to the InnerListener.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.matrix.tracer.click.ClickAspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.adapter.SMPhotoGridAdapter;
import step.tracker.pedometer.stepcounter.common.callback.SMItemClickListener;
import step.tracker.pedometer.stepcounter.utils.BitmapUtils;
import step.tracker.pedometer.stepcounter.utils.CUtils;
import step.tracker.pedometer.stepcounter.utils.ComposeDataMap;
import step.tracker.pedometer.stepcounter.utils.FileUtils;
import step.tracker.pedometer.stepcounter.utils.LocalImageAsyncLoader;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.SimpleFileInfo;
import step.tracker.pedometer.stepcounter.utils.TBitmap;
import step.tracker.pedometer.stepcounter.widget.AvatarPickerImageView;
import step.tracker.pedometer.stepcounter.widget.AvatarRectView;
import step.tracker.pedometer.stepcounter.widget.FolderListPopWin;
import step.tracker.pedometer.stepcounter.widget.SMScrollInnerRecyclerView;
import step.tracker.pedometer.stepcounter.widget.ScrollLayout;

/**
 * Serves as its own loader callback and click listener, so loader results and clicks on the three
 * header views all arrive at this instance.
 */
public class SelectAvatarFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ComposeDataMap<String, SimpleFileInfo>>,
        View.OnClickListener {

    private static final String TAG = "SelectLibPictureFragment ";
    private static final int LOADER_ID = 100;

    private View rootView;
    private InnerListener listener;
    private TextView nextView;
    private ImageView cancelView;
    /**
     * Current folder-keyed image map. swapData clears the previous map when a different one
     * replaces it, and onLoaderReset clears it.
     */
    private ComposeDataMap<String, SimpleFileInfo> imageData;
    /**
     * Folder keys sorted by String.compareTo and handed to the folder popup; swapData replaces it
     * on each load.
     */
    private List<String> folderList;
    private SMPhotoGridAdapter photoAdapter;
    private SMScrollInnerRecyclerView picRecyclerView;
    private TextView folderNameView;
    /**
     * Sentinel stored in currentFolder while the grid shows all images. showAllImages compares
     * against it to skip a redundant reload.
     */
    private static final String ALL_FOLDERS_MARK = "_~_~_";
    /**
     * Static join point describing onClick. The static initializer builds it once, and each
     * onClick uses it to create that click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Checked in onViewCreated: when true, data already held in imageData is pushed into the newly
     * created views.
     */
    private boolean loadPending;
    /**
     * Empty means nothing is shown yet, so neither the sentinel nor any folder key matches and the
     * next showAllImages or showFolder call goes ahead.
     */
    private String currentFolder = "";
    private FrameLayout markViewContainer;
    private AvatarPickerImageView superImageView;
    private ScrollLayout scrollLayout;
    private FrameLayout previewLayout;
    private AvatarRectView avatarRectView;
    /**
     * Holds a crop only between cropping and delivery to the listener, after which it is set back
     * to null.
     */
    private Bitmap croppedBitmap;

    static {
        // Must run before any onClick, because onClick reads clickJoinPoint.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SelectAvatarFragment.java", SelectAvatarFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.fragment.SelectAvatarFragment",
                        "android.view.View", "v", "", "void"), 234);
    }

    @Override
    public void onLoadFinished(Loader<ComposeDataMap<String, SimpleFileInfo>> loader, ComposeDataMap<String, SimpleFileInfo> o) {
        // Forwards to handleDataLoaded, which applies the result only once the view exists.
        handleDataLoaded(loader, (ComposeDataMap<String, SimpleFileInfo>) o);
    }

    public static SelectAvatarFragment newInstance() {
        SelectAvatarFragment fragment = new SelectAvatarFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is shown before the loader starts and hidden once data reaches the grid,
        // either in handleDataLoaded or in onViewCreated.
        showLoading();
        loadPending = false;
        // initLoader reuses an existing loader with LOADER_ID if there is one, so results can
        // arrive through onLoadFinished before or after the views are created.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_avatar, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextView = view.findViewById(R.id.tv_title_next);
        previewLayout = view.findViewById(R.id.preview_layout);
        superImageView = view.findViewById(R.id.super_img);
        markViewContainer = view.findViewById(R.id.markView_container);
        scrollLayout = view.findViewById(R.id.scroll_down_layout);
        nextView.setOnClickListener(this);
        cancelView = view.findViewById(R.id.tv_title_cancel);
        cancelView.setOnClickListener(this);
        folderNameView = view.findViewById(R.id.tv_foldername);
        folderNameView.setOnClickListener(this);
        // Needs scrollLayout to be found first, which the lookups above do.
        setupScrollLayout();
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        // Forces the preview to a square as wide as the screen, for example 1080 by 1080 px on a
        // 1080 px wide screen; the rect view gets the same params.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        previewLayout.setLayoutParams(layoutParams);
        avatarRectView = new AvatarRectView(getActivity(), screenWidth);
        // Index 1 needs markViewContainer to already hold at least one child from the layout. The
        // rect view is then drawn above that child.
        markViewContainer.addView(avatarRectView, 1, layoutParams);
        picRecyclerView = view.findViewById(R.id.album_pic_view);
        // Four columns, scrolling vertically.
        picRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        picRecyclerView.setOnCustomScrollStateChangeListener(new SMScrollInnerRecyclerView.CustomScrollStateChangeListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                // When scrolling settles, rebinds only the visible range, x through y inclusive.
                // With x = 8 and y = 23, this refreshes 16 items.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    Point point = picRecyclerView.getVisibleRange();
                    bbase.logError("onScrollStop: " + point.x + " , " + point.y);
                    photoAdapter.notifyItemRangeChanged(point.x, point.y - point.x + 1);
                }
            }
        });
        ((android.support.v7.widget.SimpleItemAnimator) picRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        photoAdapter = new SMPhotoGridAdapter(getActivity());
        photoAdapter.setItemClickListener(new SMItemClickListener<SimpleFileInfo>() {
            @Override
            public void onItemClick(SimpleFileInfo item, int position) {
                // A tapped image replaces the preview, and the scroll layout is moved back to its
                // open state.
                loadPreview(item.getFileName());
                scrollLayout.setToOpen();
            }
        });
        photoAdapter.setScrollStateFetchListener(new SMPhotoGridAdapter.ScrollStateFetchListener() {
            @Override
            public boolean isFastScrolling() {
                // The adapter asks this through ScrollStateFetchListener; it returns true whenever
                // the grid is not idle.
                boolean moving = !picRecyclerView.isScrollIdle();
                return moving;
            }
        });
        picRecyclerView.setAdapter(photoAdapter);

        LinearLayout footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_albumview_footview, null);
        // The footer spans the screen width and is 45 dp tall.
        footView.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(ScreenUtil.getScreenWidth(getActivity()), CUtils.dpToPx(getActivity(), 45)));
        photoAdapter.setFooterView(footView);
        if (loadPending) {
            swapData(imageData);
            hideLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Loader<ComposeDataMap<String, SimpleFileInfo>> onCreateLoader(int id, Bundle args) {
        bbase.logError("SelectLibPictureFragment onCreateLoader: ");
        // Uses the application context so the loader, which can outlive this fragment, keeps no
        // reference to the activity.
        Loader<ComposeDataMap<String, SimpleFileInfo>> loader = new LocalImageAsyncLoader(getActivity().getApplicationContext());
        return loader;
    }

    public void handleDataLoaded(Loader<ComposeDataMap<String, SimpleFileInfo>> loader, ComposeDataMap<String, SimpleFileInfo> data) {
        bbase.logError("SelectLibPictureFragment onLoadFinished: ");
        // Without a view, the grid and folder label don't exist yet, so the data is not applied
        // here.
        if (isViewCreated()) {
            swapData(data);
            hideLoading();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        bbase.logError("SelectLibPictureFragment onLoaderReset: ");
        // Empties the map, the adapter and the folder list, and resets currentFolder to empty so
        // the next showAllImages call is not skipped as a repeat.
        if (imageData != null) imageData.clear();
        photoAdapter.setData(null, true);
        folderList = null;
        currentFolder = "";
    }

    /**
     * Runs once per click after ClickAspect lets the closure proceed. _this is the fragment that
     * received the click.
     */
    static final void handleClick(SelectAvatarFragment _this, View view, JoinPoint joinPoint) {
        if (view == _this.cancelView) {
            if (_this.listener != null) {
                _this.listener.onCancel();
            }
        } else if (view == _this.nextView) {
            try {
                // Crops the preview through BitmapUtils with 480 as the size argument. An
                // exception is printed, and croppedBitmap keeps its earlier value.
                _this.croppedBitmap = BitmapUtils.cropAvatar(480, _this.superImageView, _this.avatarRectView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (_this.croppedBitmap != null && _this.listener != null) {
                TBitmap tBitmap = new TBitmap();
                tBitmap.bitmap = _this.croppedBitmap;
                // Version is 0 here; TakePhotoFragment stores its capture rotation in the same
                // field.
                tBitmap.version = 0;
                _this.listener.onAvatarSelected(tBitmap);
                // Cleared after delivery. If no listener is set, the crop stays held and nothing
                // is reported.
                _this.croppedBitmap = null;
            }

        } else if (view == _this.folderNameView) {
            FolderListPopWin popWin = new FolderListPopWin(_this.getActivity());
            // The popup receives the current sorted list object, which swapData empties and
            // replaces on the next load.
            popWin.setFolderList(_this.folderList);
            popWin.setOnFolderSelectListener(new FolderListPopWin.OnFolderSelectListener() {
                @Override
                public void onAllFoldersSelected() {
                    _this.showAllImages();
                }

                @Override
                public void onFolderSelected(String name) {
                    _this.showFolder(name);
                }
            });
            popWin.showAsDropDown(_this.folderNameView);
        }
    }

    // Click handling is routed through the click-tracing aspect to handleClick
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // Element order must match the casts in SelectAvatarFragment$AjcClosure1.run: fragment,
        // view, join point.
        Object[] state = new Object[]{this, view, joinPoint};
        aspectOf.aroundViewClick(new SelectAvatarFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    private void swapData(ComposeDataMap<String, SimpleFileInfo> data) {
        bbase.logError("SelectLibPictureFragment swapData");
        // Clears the old map only when a different map replaces it; the same object delivered
        // again is kept intact.
        if (imageData != null && data != imageData) {
            imageData.clear();
        }
        imageData = data;
        List<String> _folderList = new ArrayList<>();
        if (data != null) {
            _folderList.addAll(data.keys());
        }
        // Case-sensitive ordering: Camera, DCIM and album sort in that order because uppercase
        // letters precede lowercase.
        Collections.sort(_folderList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareStrings(o1, o2);
            }

            public int compareStrings(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        if (folderList != null) {
            // The previous list is emptied in place before the field is pointed at the new one.
            folderList.clear();
        }
        folderList = _folderList;

        showAllImages();
    }

    final void showAllImages() {
        // Returns without reloading when the all-images sentinel is already current.
        if (currentFolder != null) {
            if (currentFolder.equals(ALL_FOLDERS_MARK)) {
                return;
            }
        }
        currentFolder = ALL_FOLDERS_MARK;
        folderNameView.setText(getString(R.string.tab_gallery));
        // A null map gives the adapter null data, and loadFirstPreview then passes an empty path
        // to the preview.
        List<SimpleFileInfo> data = imageData == null ? null : imageData.getAllValues();
        photoAdapter.setData(data, true);
        loadFirstPreview();
    }

    private void showFolder(String folderName) {
        if (currentFolder != null) {
            // Selecting the folder already shown does nothing.
            if (currentFolder.equals(folderName)) {
                return;
            }
        }
        currentFolder = folderName;
        // The label shows FileUtils.getFileName of the folder key rather than the whole key.
        folderNameView.setText(FileUtils.getFileName(folderName));
        List<SimpleFileInfo> data = imageData == null ? null : imageData.get(folderName);
        photoAdapter.setData(data, true);
        loadFirstPreview();
    }

    /**
     * Loads the adapter's first entry into the preview so the preview follows the newly shown
     * list; a null or empty list passes an empty path.
     */
    private void loadFirstPreview(){
        if (photoAdapter != null) {
            List<SimpleFileInfo> data = photoAdapter.getData();
            if (data == null || data.isEmpty()) {
                loadPreview("");
            } else {
                loadPreview(data.get(0).getFileName());
            }
        }else{
            loadPreview("");
        }
    }
    private void loadPreview(String path) {
        // Glide loads the path asynchronously as a bitmap into superImageView, replacing the
        // earlier preview.
        Glide.with(getActivity()).load(path).asBitmap().into(superImageView);
    }

    public void setListener(InnerListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host. onCancel fires for the cancel view, and onAvatarSelected receives
     * the cropped bitmap in a TBitmap whose version is 0.
     */
    public interface InnerListener {
        void onCancel();

        void onAvatarSelected(TBitmap result);
    }

    private void setupScrollLayout() {
        // Min and exit offsets are both 115 dp.
        scrollLayout.setMinOffset(CUtils.dpToPx(getActivity(), 115));
        // Max offset is the screen height left below the square preview, minus 56 dp. A 1920 by
        // 1080 px screen at density 3 gives 1920 - 1080 - 168 = 672 px.
        int maxOffset = ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.getScreenWidth(getActivity()) - CUtils.dpToPx(getActivity(), 56);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(ScreenUtil.dpToPx(getActivity(), 115.0F));
        scrollLayout.setAllowHorizontalScroll(true);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        // Starts open with background alpha 0; onScrollProgressChanged later sets the alpha
        // between 0 and 204.
        scrollLayout.setToOpen();
        scrollLayout.getBackground().setAlpha(0);
    }

    private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int y) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status status) {

        }

        @Override
        public void onScrollProgressChanged(float percent) {
            // Background alpha falls as percent rises and is capped at 204. Percent 0 gives 255,
            // capped to 204; 0.5 gives 255 - 127 = 128; 1 or more gives 0. A negative percent
            // leaves the alpha unchanged.
            if (percent >= 0) {
                float alpha = 255 * percent;
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                int bgAlpha = 255 - (int) alpha;
                if (bgAlpha >= 204) {
                    bgAlpha = 204;
                }
                scrollLayout.getBackground().setAlpha(bgAlpha);
            }
        }
    };

    /**
     * Returns null when size is zero or less. The cast requires the preview's drawable to be a
     * BitmapDrawable.
     */
    public Bitmap cropAvatar(int size) {
        if (size <= 0) return null;
        Bitmap sourceBitmap = ((BitmapDrawable) superImageView.getDrawable()).getBitmap();
        double rotation = superImageView.getImageRotation();
        // Snap the image rotation to the nearest quarter turn
        int expectedRotation = (int) Math.floor((rotation + Math.PI / 4D) / (Math.PI / 2D));
        // Rotation 1.4 rad gives floor(2.185 / 1.571) = 1, a 90 degree turn. 0.3 rad gives 0 and
        // skips rotating, and -1 rad gives floor(-0.137) = -1, that is -90 degrees.
        if (expectedRotation != 0)
            sourceBitmap = BitmapUtils.rotateBitmapInPlace(sourceBitmap, expectedRotation * 90);
        // Passes the rect view's crop rectangle, the preview's current matrix rect and size to
        // BitmapUtils.
        Bitmap res = BitmapUtils.cropBitmapToRect(sourceBitmap, avatarRectView.getCropRect(), superImageView.getMatrixRect(), size);
        return res;
    }
}
