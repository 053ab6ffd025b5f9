/*
 * Requests popup material for one ad space and shows it only after two things have happened: the
 * load has finished and a 2-second delay has passed. The three flags tie the load callback, the
 * delay runnable and the optional timeout runnable together. Whichever of the load and the delay
 * finishes second decides between showing the popup and showing the failure view. On success the
 * material is shown as a popup and the activity finishes. On failure or timeout, a failure view
 * offers close and retry, and retry runs startLoading again. Stopping the screen or pressing back
 * releases the timers and the request and reports onFinish to the shared LuckyWindmill listener.
 */
package com.daltedex.tark.windmill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.daltedex.tark.windmill.utils.MaterialUtils;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

// timeoutSeconds above zero enables the timeout check
public class LuckyWindmillLoadActivity extends Activity {
    public static final int SHOW_DELAY_MS = 2000;
    public static final String EXTRA_ADSPACE = "LWM_ADSPACE";
    public static final String EXTRA_TIMEOUT = "LWM_TIMEOUT";

    private Handler mainHandler;
    private Context appContext;

    private View rainingView;
    private View loadFailView;
    private View failCloseButton;
    private View tryAgainButton;

    private int adSpace = 0;
    private int timeoutSeconds = 0;

    private IPopupMaterial popupMaterial;

    private boolean popupShown = false;
    private boolean materialLoaded = false;
    private boolean delayElapsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off the entry animation; the finish override does the same on exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            adSpace = intent.getIntExtra(EXTRA_ADSPACE, 0);
            timeoutSeconds = intent.getIntExtra(EXTRA_TIMEOUT, 0);
        }

        // A missing or non-positive ad space ends the screen before any view, handler or request
        // is created.
        if (adSpace <= 0 && !isFinishing()) {
            finish();
            return;
        }

        appContext = this.getApplicationContext();
        // showDelayRunnable and timeoutRunnable are posted to and removed from this main-looper
        // handler.
        mainHandler = new Handler(appContext.getMainLooper());

        setContentView(R.layout.activity_lucky_windmill_load);

        rainingView = findViewById(R.id.raining_view);
        loadFailView = findViewById(R.id.load_fail_view);
        failCloseButton = findViewById(R.id.btn_fail_close);
        tryAgainButton = findViewById(R.id.btn_try_again);

        failCloseButton.setOnClickListener(new LuckyWindmillLoadActivity$3(this));

        tryAgainButton.setOnClickListener(new LuckyWindmillLoadActivity$4(this));

        if (LuckyWindmill.getListener() != null) LuckyWindmill.getListener().onRequestStart();

        startLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground always ends the screen, after the timers and the request are
        // released.
        releaseResources();
        finish();
    }

    private void releaseResources() {
        mainHandler.removeCallbacks(showDelayRunnable);
        mainHandler.removeCallbacks(timeoutRunnable);
        MaterialUtils.finishRequest2(adSpace);
        if (LuckyWindmill.getListener() != null) {
            LuckyWindmill.getListener().onFinish();
            // Once a popup has been shown, the listener is kept so the material's click and close
            // callbacks can still reach it. The close callback clears it later.
            if (!popupShown) LuckyWindmill.setListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
    }

    final void startLoading() {
        popupShown = false;
        materialLoaded = false;
        delayElapsed = false;

        // Pending runnables are removed first, so a retry never leaves two delays or two timeouts
        // queued.
        mainHandler.removeCallbacks(showDelayRunnable);
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(showDelayRunnable, SHOW_DELAY_MS);
        if (timeoutSeconds > 0) {
            // For example, timeoutSeconds 5 schedules the timeout at 5000 ms, which is after the
            // 2000 ms show delay.
            mainHandler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
        }

        rainingView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);

        MaterialUtils.requestMaterial2(adSpace, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                materialLoaded = true;

                IPopupMaterial ipm = MaterialUtils.fetchPopupMaterial2(adSpace);
                // A null fetch keeps any material left from an earlier attempt.
                if (ipm != null) popupMaterial = ipm;

                // If the delay has not passed yet, showDelayRunnable makes the decision when it
                // runs.
                if (delayElapsed) {
                    if (popupMaterial != null) showMaterial();
                    else showLoadFailure();
                }
            }

            @Override
            public void onFailed() {
                materialLoaded = true;

                if (delayElapsed) showLoadFailure();
            }
        });
    }

    private Runnable showDelayRunnable = new Runnable() {
        @Override
        public void run() {
            delayElapsed = true;
            // If the load finished at 800 ms, this run at 2000 ms decides. If the load finishes at
            // 3000 ms, onFinished decides instead.
            if (materialLoaded) {
                if (popupMaterial != null) showMaterial();
                else showLoadFailure();
            }
        }
    };

    private void showLoadFailure() {
        // Both timers are cancelled so that neither fires after the failure view is up.
        mainHandler.removeCallbacks(showDelayRunnable);
        mainHandler.removeCallbacks(timeoutRunnable);

        rainingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A loaded material is either waiting for the delay or has already taken this path's
            // timer away, so the timeout is ignored.
            if (materialLoaded && popupMaterial != null) return;

            handleTimeout();
        }
    };

    private void handleTimeout() {
        mainHandler.removeCallbacks(showDelayRunnable);
        mainHandler.removeCallbacks(timeoutRunnable);

        // Ends the pending request for this ad space before the failure view appears.
        MaterialUtils.finishRequest2(adSpace);

        showLoadFailure();
    }

    private void showMaterial() {
        // Both callers already check these conditions; this guard refuses to show before the delay
        // has passed or without material.
        if (!delayElapsed || popupMaterial == null) return;

        // Only the timeout needs removing, because delayElapsed being true means the delay
        // runnable has already run.
        mainHandler.removeCallbacks(timeoutRunnable);

        try {
            popupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    if (LuckyWindmill.getListener() != null) {
                        LuckyWindmill.getListener().onMaterialClick();
                    }
                }
            });
            popupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                @Override
                public void onMaterialClose() {
                    if (LuckyWindmill.getListener() != null) {
                        LuckyWindmill.getListener().onMaterialClose();
                        // Clearing the listener here ends its use once the popup is gone;
                        // releaseResources keeps it while popupShown is true.
                        LuckyWindmill.setListener(null);
                    }
                }
            });
            popupMaterial.showAsPopup();
            // The reference is dropped after showing so the same material is not shown again.
            popupMaterial = null;
            popupShown = true;

            if (LuckyWindmill.getListener() != null) {
                LuckyWindmill.getListener().onPopupShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity finishes even if showing threw. In that case popupShown stays false, so
        // releaseResources in onStop clears the listener.
        if (!isFinishing()) finish();
    }

    private void dismissMaterial() {
        if (popupMaterial != null) {
            MaterialUtils.destroyMaterial(popupMaterial);
            popupMaterial = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public static void launch(Context appContext, int adspace, int timeoutSeconds) {
        Intent intent = new Intent(appContext, LuckyWindmillLoadActivity.class);
        intent.putExtra(EXTRA_ADSPACE, adspace);
        intent.putExtra(EXTRA_TIMEOUT, timeoutSeconds);
        // NEW_TASK is needed because the caller may pass a context that is not an Activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A start failure is only printed; by this point the listener has already been stored
            // and lastRequestTime updated.
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
