/*
 * Reads banner parameters from the launching intent, either from its data URI's query or, when
 * there is no URI, from its extras, and defaults the source to "click". It hands the user id,
 * image URL and banner type to a new detail fragment, placed in the activity's container, and
 * picks a background for two specific uid values. Lifecycle callbacks are forwarded to the
 * fragment: resuming fragments calls onPageStart, onPause calls onPageStop and onDestroy calls
 * onPageEnd. resumeMethod and pauseMethod time each visit and report it, with the source in the
 * event name, and finishing a push-sourced page opens the feeds tab.
 */
package com.daltedex.veeu.banner;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.MonitorAssist;

public class VeeuBannerDetailActivity extends VeeuActivity {

    private String uid;
    private String banner_image_url;
    private String mSource;
    private String mBannerType;

    /**
     * Created in onCreate; every later callback dereferences it without a null check, so they rely
     * on onCreate having run.
     */
    protected VeeuBannerDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_one_center_activity);
        // With a data URI present, all four values come only from its query, and any extras are
        // ignored even if a parameter is missing.
        Uri uri = getIntent().getData();
        if (uri != null) {
            banner_image_url = uri.getQueryParameter("banner_image_url");
            uid = uri.getQueryParameter("user_id");
            mSource = uri.getQueryParameter("source");
            mBannerType = uri.getQueryParameter("banner_from");
        } else {
            banner_image_url = getIntent().getStringExtra("banner_image_url");
            uid = getIntent().getStringExtra("user_id");
            mSource = getIntent().getStringExtra("source");
            mBannerType = getIntent().getStringExtra("banner_from");
        }
        // Keeps the event names below from becoming "null_onResume" when no source was supplied.
        if (TextUtils.isEmpty(mSource)) {
            mSource = "click";
        }
        // The source is not passed on; the fragment receives only the user id, image URL and
        // banner type.
        Bundle args = new Bundle();
        args.putString("user_id", uid);
        args.putString("banner_image_url", banner_image_url);
        args.putString("banner_from", mBannerType);
        fragment = getBannerDetailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.one_center_activity, fragment).commit();
        initView();
    }

    private void initView() {
        // The fragment container doubles as the page background; any other uid keeps the layout's
        // default.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.one_center_activity);
        if (uid != null && uid.equals("c_790")) {
            linearLayout.setBackgroundResource(R.drawable.veeu_astrology_bg);
        }
        if (uid != null && uid.equals("c_915")) {
            linearLayout.setBackgroundResource(R.drawable.veeu_icon_pk_background);
        }
    }


    private VeeuBannerDetailFragment getBannerDetailFragment() {
        return new VeeuBannerDetailFragment();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragment.onPageStart();
    }

    @Override
    protected void resumeMethod() {
        Log.d("Trace", this.getClass().getSimpleName() + ".onResume");

        // startTimeStamp and stopWatch are inherited; reset before start makes each visit count
        // from zero rather than accumulating earlier visits.
        startTimeStamp = System.currentTimeMillis();
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }

        MonitorAssist.showEvent(uid, this.getClass().getName(), mSource + "_onResume", 0, 0, System.currentTimeMillis());
        VeeuApplicationTracker.getIns().openPage(this.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void pauseMethod() {
        Log.d("Trace", this.getClass().getSimpleName() + ".onPause");

        long stayTime = 0;
        // stayTime stays 0 when the stopwatch is missing or not running; the event still reports
        // the wall-clock time since the last resume, e.g. resumed at 10000 and paused at 13500
        // gives 3500.
        if (stopWatch != null && stopWatch.isStarted()) {
            stopWatch.stop();
            stayTime = stopWatch.getTime();
        }

        MonitorAssist.showEvent(uid, this.getClass().getName(), mSource + "_onPause", System.currentTimeMillis() - startTimeStamp, stayTime, System.currentTimeMillis());
        VeeuApplicationTracker.getIns().closePage(stayTime, this.getClass().getName(), System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragment.onPageStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragment.onPageEnd();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through the default handling; other keys go to the fragment, which consumes
        // only volume keys, and only when the list unmutes a video.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        } else {
            return fragment.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has already begun finishing; the fragment's return value is
        // ignored.
        fragment.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Only a page opened with source "push" redirects to the feeds tab, after finishing.
        if ("push".equals(mSource)) {
            BiuSdk.getBiuCallback().goFeedsTab(this);
        }
    }
}
