/*
 * Shows the result of a finished GPS run. It builds a GpsRecord from the Intent extra and the
 * cached orbit record, fills in any missing distance, steps, calories, pace and end time, shows
 * the stats and uploads the record. Once the map has loaded, it draws the cached track and then
 * fits the camera to the track's bounding envelope, each after a fixed delay. The share button
 * starts a partial screen capture; a successful capture is saved as a JPEG, uploaded, and opens
 * RunningShareActivity with the record. onCreate must call initViews before initData, because
 * saveRecordData calls updateStats, which writes into the text views.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.coolocationlib.bean.EnvelopBox;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.GeometryCalEngine;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;
import com.daltedex.coolocationlib.service.cache.LocationFileCacheUtil;
import com.daltedex.coomaplib.mapview.CooMapEventLisenner;
import com.daltedex.coomaplib.mapview.CooMapView;
import com.daltedex.coomaplib.utils.BitmapImageUtil;
import com.daltedex.coomaplib.utils.ScreenImgCaptureHandler;
import com.google.gson.Gson;
import com.mapbox.geojson.Feature;

import java.io.File;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsLocUploadRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImage;
import step.tracker.pedometer.stepcounter.reform.running.utils.GpsUploadUtils;
import step.tracker.pedometer.stepcounter.utils.FontHelper;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.widget.AvatarImageView;

public class RunningResultActivity extends AppCompatActivity {

    private CooMapView mapView;
    /**
     * Bounding envelope of the drawn track. drawRecordRoute sets it and fitMapToRoute reads it
     * later; it stays null if there is no cached record, and then the map is not refitted.
     */
    private EnvelopBox envelopBox;
    private RunningGpsLayerHandler gpsLayerHandler;
    private ScreenImgCaptureHandler screenCaptureHandler;
    /**
     * Built once in initData from external storage plus two string resources; each capture saves
     * its image into this directory.
     */
    private String imageDirPath;
    /**
     * Timestamp-based JPEG name, recomputed on every successful capture so that the record's image
     * path points at the newest file.
     */
    private String imageFileName;

    private TextView distanceText;
    private TextView paceText;
    private TextView durationText;
    private TextView calorieText;

    private AvatarImageView avatarView;
    private TextView nameText;
    private TextView dateText;

    private TextView shareText;

    private GpsUploadUtils gpsUploadUtils;
    private GpsRecord gpsRecord;
    /**
     * Created in initData and used only to delay map drawing; onDestroy clears its pending
     * callbacks.
     */
    private Handler handler;

    /**
     * Key for the Serializable GpsRecord, both read from the incoming Intent and passed on to
     * RunningShareActivity.
     */
    public static final String recordKey = "pgs_record";//记录数据的Intent参数名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_result);

        // The order matters: views must exist before initData fills them through updateStats, and
        // setListeners uses gpsUploadUtils and gpsRecord, which initData creates.
        initViews(savedInstanceState);
        initData();
        setListeners();

        GPSRunDataRecordHelper.reportRunningResultPage();
    }

    private void initData() {
        handler = new Handler();
        gpsUploadUtils = new GpsUploadUtils();

        gpsRecord = (GpsRecord) getIntent().getSerializableExtra(recordKey);
        // With no extra, an empty record is used so that the setters below still work;
        // saveRecordData then fills it entirely from the cached orbit record.
        if (gpsRecord == null) {
            gpsRecord = new GpsRecord();
        }

        imageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + getResources().getString(R.string.run_gps_map_local_cache);
        imageDirPath = imageDirPath + File.separator + getResources().getString(R.string.run_gps_map_local_cache_img);
        imageFileName = LocationFileCacheUtil.formatTimestamp(System.currentTimeMillis()).concat(".jpg");

        // Sets an image path before any capture exists; a later successful capture replaces it
        // with the path of the saved file.
        gpsRecord.setImage_path(imageDirPath + File.separator + imageFileName);

        // If the cache holds no record, saveRecordData returns at once, so the stats stay as the
        // layout defines them and nothing is uploaded.
        LocationOrbitRecord record = LocRecordCacheHandler.getInstance().getOrbitRecord();
        saveRecordData(record);
    }

    private void updateStats() {
        // Distance is divided by 1000 before formatting, e.g. 5234 becomes 5.234 before
        // two-decimal formatting.
        distanceText.setText(StringUtil.formatFloatTwoDecimals(gpsRecord.distance/1000.0f));
        calorieText.setText(StringUtil.formatFloatTwoDecimals(gpsRecord.calorie / 1000.0f));
        // Pace is held in whole seconds and split into minutes and seconds, e.g. 335 gives 5 and
        // 35.
        paceText.setText(String.format(getString(R.string.running_space), gpsRecord.pace/60, gpsRecord.pace % 60));
        durationText.setText(CommonUtils.formatDuration(gpsRecord.getDuration()));

        // The end timestamp is stored in seconds (see saveRecordData), so it is multiplied back to
        // milliseconds; 0 means unset, and the current time is shown instead.
        long time = gpsRecord.getEnd_timestamp() == 0 ? System.currentTimeMillis() : gpsRecord.getEnd_timestamp()*1000;
        dateText.setText(CommonUtils.formatDateTime(time));

        // Name and avatar are filled only when a user is logged in and has detail info; otherwise
        // those views keep their layout content.
        if (STLoginManager.getInstance().isLoggedIn()) {
            LoginUserInfo loginUserInfo = STLoginManager.getInstance().getLoginUser();
            if (loginUserInfo != null) {
                DetailUserInfo userInfo = loginUserInfo.getUserInfo();
                if (userInfo != null) {
                    nameText.setText(userInfo.getName());
                    Glide.with(this).load(userInfo.getPictureUrl()).into(avatarView);
                }
            }
        }
    }

    private void initViews(Bundle savedInstanceState) {

        mapView = (CooMapView) findViewById(R.id.mapView);
        // The map view needs the saved state and each lifecycle stage forwarded; the overrides at
        // the end of the class forward the remaining stages.
        mapView.onCreate(savedInstanceState);

        distanceText = (TextView) this.findViewById(R.id.distance);
        distanceText.setTypeface(FontHelper.loadTypeface(this, "fonts/bebas.ttf"));

        paceText = (TextView) this.findViewById(R.id.pace);
        paceText.setTypeface(FontHelper.loadTypeface(this, "fonts/bebas.ttf"));

        durationText = (TextView) this.findViewById(R.id.duration);
        durationText.setTypeface(FontHelper.loadTypeface(this, "fonts/bebas.ttf"));

        calorieText = (TextView) this.findViewById(R.id.calorie);
        calorieText.setTypeface(FontHelper.loadTypeface(this, "fonts/bebas.ttf"));

        nameText = (TextView) this.findViewById(R.id.name);
        dateText = (TextView) this.findViewById(R.id.date);
        avatarView = (AvatarImageView) this.findViewById(R.id.avatar);

        shareText = (TextView) this.findViewById(R.id.share);

        //根据分享区域高度设置地图底部边距
        RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        View shareLayout = this.findViewById(R.id.running_share);
        RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();

        // A positive height means a fixed-size share panel, and the map's bottom margin is made
        // 44dp less than it so the map reaches under the panel, e.g. a 264dp panel gives 220dp.
        // MATCH_PARENT or WRAP_CONTENT are negative, so they fall back to that same 220dp.
        if (shareLayoutParams.height > 0) {
            mapLayoutParams.bottomMargin = shareLayoutParams.height - dpToPx(44);
        } else {
            mapLayoutParams.bottomMargin = dpToPx(220);
        }
        mapView.setLayoutParams(mapLayoutParams);
        mapView.hideLocateButton();
        mapView.hideGpsStatus();
    }

    /**
     * Converts with the display density and truncates to int, e.g. 44dp at density 2.5 gives 110.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setListeners() {

        shareText.setOnClickListener(this::onShareClick);

        //路径绘制
        mapView.setEventListener(new CooMapEventLisenner() {
            @Override
            public void onMapLoaded() {

                // Without a controller, no layer handler is made and neither the draw nor the fit
                // is scheduled.
                if (mapView.getMapController() == null) {
                    return;
                }

                //初始化图层管理
                gpsLayerHandler = new RunningGpsLayerHandler(RunningResultActivity.this, mapView.getMapController().getMapboxMap());
                // Both tasks are posted together, and the 500 ms gap makes the route draw first,
                // so fitMapToRoute finds the envelope already computed.
                if (handler != null) {
                    handler.postDelayed(this::drawRecordRoute, 300);

                    //地图缩放到合适大小，完整显示路线
                    handler.postDelayed(this::fitMapToRoute, 800);
                }

            }

            //绘制记录数据
            private void drawRecordRoute() {
                // Reads the cache singleton again rather than reusing the record from initData, so
                // a cleared cache at this point means no track and no envelope.
                LocationOrbitRecord recordCache = LocRecordCacheHandler.getInstance().getOrbitRecord();
                if (recordCache != null) {
                    gpsLayerHandler.drawTrack(recordCache.getCooLocationList());

                    //提前计算个完整路线的封套，方便缩放地图至完整路线时使用
                    envelopBox = GeometryCalEngine.computeEnvelope(recordCache.getCooLocationList());
                }
            }

            //地图缩放到合适大小，完整显示路线
            private void fitMapToRoute() {
                if (envelopBox != null) {
                    // Animates to the envelope's corners, longitude before latitude, with a
                    // padding of 60.
                    mapView.getMapController().animateToCoordinateBounds(envelopBox.getMinLongitude(), envelopBox.getMinLatitude(),
                            envelopBox.getMaxLongitude(), envelopBox.getMaxLatitude(), 60);
                }
            }

            @Override
            public void onMapClick(double lat, double lng) {

            }

            @Override
            public void onMapLongClick(double lat, double lng) {

            }

            @Override
            public void onBearingChanged(float bearing) {

            }

            @Override
            public void onLocationButtonClick() {

            }

            @Override
            public void onFeatureSelected(Feature feature) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap) {

            }
        });

        //截屏处理
        if (screenCaptureHandler == null) {
            screenCaptureHandler = ScreenImgCaptureHandler.create(this);
            screenCaptureHandler.setListener(new ScreenImgCaptureHandler.ScreenImgCaptureListener() {
                @Override
                public void onCaptureSuccess(Bitmap bitmap) {

                    // A null bitmap is ignored and the share screen is not opened.
                    if (bitmap == null || gpsUploadUtils == null) {
                        return;
                    }

                    //本地截屏数据保存至文件
                    imageFileName = LocationFileCacheUtil.formatTimestamp(System.currentTimeMillis()).concat(".jpg");
                    // The record's path is updated before saving, so the Intent below carries the
                    // path of this capture's file.
                    gpsRecord.setImage_path(imageDirPath + File.separator + imageFileName);
                    BitmapImageUtil.saveBitmap(bitmap, imageFileName, imageDirPath, 70);

                    //上传截图
                    GpsRunningImage gpsRunningImage = new GpsRunningImage();
                    gpsRunningImage.image =  BitmapImageUtil.encodeBitmap(bitmap);
                    gpsRunningImage.image_type = "jpg";
                    // The image upload is keyed by the run's start timestamp, the same field
                    // saveRecordData fills from the cache when it is zero.
                    gpsUploadUtils.uploadRunningImage(gpsRecord.start_timestamp, gpsRunningImage);

                    startActivity(new Intent(RunningResultActivity.this, RunningShareActivity.class).
                            putExtra(recordKey, gpsRecord));
                }

                @Override
                public void onCaptureFailed(String errorMsg) {

                }

                @Override
                public void onPermissionDenied() {
                    // The confirm button retries the whole capture through adjustMapZoom, and
                    // cancel only shows a toast.
                    NormalDialog.create(RunningResultActivity.this)
                            .setMessage(getResources().getString(R.string.run_gps_screen_permission))
                            .setNeutralButton(getResources().getString(R.string.run_gps_map_tip_OK), this::onConfirmClick)
                            .setNeutralColor(getResources().getColor(R.color.color_42bed0))
                            .setMessageColor(getResources().getColor(R.color.color_061214))
                            .setNegativeColor(getResources().getColor(R.color.color_alpha40_061214))
                            .setMessageSize(16)
                            .setNegativeButton(getResources().getString(R.string.run_gps_map_tip_Cancle), this::onCancelClick)
                            .hideTitle()
                            .showDialog();
                }

                private void onConfirmClick(DialogInterface dialog, int which) {
                    //在UI线程重新截屏
                    runOnUiThread(this::retryCapture);
                }

                private void retryCapture() {
                    adjustMapZoom();
                }

                private void onCancelClick(DialogInterface dialog, int which) {
                    Toast.makeText(RunningResultActivity.this,
                            getResources().getString(R.string.run_gps_screen_permission_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void onShareClick(View v) {
        // Capture is only attempted on API 21 and above. Below that, a dialog is shown whose OK
        // button has no listener, while Cancel closes this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adjustMapZoom();
        } else {
            //当前版本提示
            GPSRunDataRecordHelper.reportScreenCaptureBelowVersion(Build.VERSION.SDK_INT);

            NormalDialog.create(this)
                    .setMessage(getResources().getString(R.string.run_gps_record_share_below_tip))
                    .setNeutralButton(getResources().getString(R.string.run_gps_map_tip_OK), null)
                    .setNeutralColor(getResources().getColor(R.color.color_42bed0))
                    .setMessageColor(getResources().getColor(R.color.color_061214))
                    .setNegativeColor(getResources().getColor(R.color.color_alpha40_061214))
                    .setMessageSize(16)
                    .setNegativeButton(getResources().getString(R.string.run_gps_map_tip_Cancle), this::onDialogFinish)
                    .hideTitle()
                    .showDialog();
        }

        // Reported on both branches, whether or not a capture was started.
        GPSRunDataRecordHelper.reportRunningResultBtnShare();
    }

    private void onDialogFinish(DialogInterface dialog, int which) {
        finish();
    }

    private void saveRecordData(LocationOrbitRecord record) {
        if (gpsRecord == null || record == null) {
            return;
        }

        // Points the record at the cached track file named by the cache handler.
        gpsRecord.setData_path(LocRecordCacheHandler.getInstance().getDirPath() + File.separator + LocRecordCacheHandler.getInstance().getRecordFileName());
        gpsRecord.setDuration(record.getTotalTime());
        // A positive distance from the Intent is kept; otherwise the cached total is truncated to
        // int, e.g. 5234.9 becomes 5234.
        gpsRecord.setDistance(gpsRecord.distance > 0 ? gpsRecord.distance : (int)record.getTotalDis());
        // Steps and start time likewise come from the cache only when the Intent left them at
        // zero.
        if (gpsRecord.step_2  == 0) gpsRecord.step_2 = record.getTotalStep();
        if (gpsRecord.getStart_timestamp() == 0)  gpsRecord.setStart_timestamp(record.getStartTime());

        if (gpsRecord.getCalorie() == 0) {
            SMBMI smbmi = STDbUtils.queryLatestBmi();
            // Weight defaults to 60 kg when no BMI entry exists, and the calorie value is derived
            // from that weight and the distance.
            float weight = 60;
            if (smbmi != null) {
                weight = smbmi.getWeightInKg();
            }
            gpsRecord.setCalorie((int)StringUtil.calculateDistance(weight, gpsRecord.getDistance()));
        }

        if (gpsRecord.getPace() == 0) {
            int pace = 0;
            if (record.getTotalTime() > 0) {
                // Speed is distance per unit of getTotalTime, and pace is the time per 1000
                // distance units, e.g. 5000 over 1500 gives speed 3.33 and pace 300, shown as 5
                // and 00. Zero time or zero distance leaves the pace at 0.
                double speed = gpsRecord.getDistance() * 1.0 / record.getTotalTime();
                if (speed > 0) {
                    pace = (int)(1000 / speed);
                }
            }
            //上限为99分59秒
            pace = pace > 5999 ? 5999 : pace;
            gpsRecord.setPace(pace);
        }
        // Milliseconds are converted to seconds, e.g. 1500000000123 becomes 1500000000;
        // updateStats multiplies it back.
        gpsRecord.setEnd_timestamp(record.getEndTime()/1000);

        // Stats are shown before the upload, so they appear even if the upload is slow or fails.
        updateStats();

        GpsLocUploadRecord uploadData = new GpsLocUploadRecord(record.getCooLocationList());
        // Only the location list, wrapped in GpsLocUploadRecord, is serialised to JSON as the raw
        // data sent with the record.
        gpsRecord.setRaw_data(new Gson().toJson(uploadData));
        gpsUploadUtils.uploadRecord(gpsRecord);

        GPSRunDataRecordHelper.reportLocalCache(gpsRecord, String.valueOf(record.getStartTime()), record.getRecordStatus());
    }

    /**
     * Called from the share button and from the permission retry; below API 21, or before the
     * capture handler exists, it does nothing.
     */
    public void adjustMapZoom() {
        if (screenCaptureHandler == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible window frame is used as the status bar height, and the capture
        // starts twice that distance down the screen.
        int statusBarHeight = frame.top;
        int screenHeight = ScreenUtil.getScreenHeight(this);

        //按地图高度占屏幕的比例截图
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        // A fixed map height smaller than the screen gives a capture fraction of 0.8 of the map's
        // share of the screen, e.g. a 1000px map on a 2000px screen gives 0.4. Otherwise a fixed
        // 0.6 is used.
        if (layoutParams.height > 0 && screenHeight > layoutParams.height) {
            float layoutHeightPercent = layoutParams.height * 0.8f *1.f / screenHeight;
            screenCaptureHandler.startCapture(0, statusBarHeight*2, layoutHeightPercent);
        } else {
            screenCaptureHandler.startCapture(0, statusBarHeight*2, 0.6f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the capture handler on API 21 and above; on older
        // versions it is ignored.
        if (screenCaptureHandler == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        screenCaptureHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The capture is stopped only on KitKat and above. Removing all handler callbacks
        // afterwards keeps a pending route draw or map fit from running against the destroyed map
        // view.
        super.onDestroy();
        mapView.onDestroy();

        if (screenCaptureHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                screenCaptureHandler.stopCapture();
            }
            screenCaptureHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
