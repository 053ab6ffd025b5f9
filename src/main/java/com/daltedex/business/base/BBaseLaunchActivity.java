package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.noah.eden.TokenProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch screen that waits for both a minimum delay and a splash material result, or a timeout,
 * before a subclass navigation hook runs.
 */
public abstract class BBaseLaunchActivity extends BBaseActivity {

    /**
     * Also the initial material state, meaning no success or failure reported yet.
     */
    public static final int NO_RESULT = -1;

    private static final int STATE_SUCCESS = 0;
    private static final int STATE_FAILED = 1;

    private Handler handler = new Handler();

    private int materialState = NO_RESULT;

    private boolean delayPassed;
    private boolean timedOut;
    private boolean paused;
    private boolean fallbackReady;

    private long requestStartTime;

    private TokenProvider.TokenVaildActionCallBack tokenCallback = new TokenProvider.TokenVaildActionCallBack() {
        @Override
        public void onSuccess() {
            loadMaterial();
        }
    };

    /**
     * Used only when no material is loaded; it marks the fallback path ready after the delay.
     */
    private Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            fallbackReady = true;
            tryProceed();
        }
    };

    /**
     * Gives up on the material: the callback is cleared so a late result cannot navigate a second
     * time.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            reportSplashTime("timeout");
            bbase.materials().getEnterMaterial().setRequestCallback((AbstractBBaseMaterial.SimpleCallback) null);
            tryProceed();
        }
    };

    /**
     * Navigation needs both the delay and a material result; whichever arrives second triggers it
     * and cancels the timeout.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            delayPassed = true;
            if (materialState == STATE_SUCCESS) {
                handler.removeCallbacks(timeoutRunnable);
                tryProceed();
            } else if (materialState == STATE_FAILED) {
                handler.removeCallbacks(timeoutRunnable);
                tryProceed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPageView();

        if (shouldLoadMaterial()) {
            // A timeout of -1 disables the timeout, so only the material result can end the wait.
            if (getTimeoutDelay() != -1) {
                handler.postDelayed(timeoutRunnable, getTimeoutDelay());
            }
            handler.postDelayed(delayRunnable, getDelayMillis());
            // Loading waits until a valid token exists; otherwise it starts from the token
            // callback.
            if (bbase.materials().getEnterMaterial().hasValidToken()) {
                loadMaterial();
            } else {
                TokenProvider.addTokenCallback(tokenCallback);
            }
        } else {
            handler.postDelayed(fallbackRunnable, getDelayMillis());
        }

        bbase.materials().getEnterSkipMaterial().setForced(isEnterSkipForced());
        bbase.materials().setPreload(shouldPreloadMaterial());

        if (bbase.materials().getEnterSkipMaterial().isEnabled()) {
            EnterSkipMaterial.getInstance().setup(this, this::onEnterSkip);
            // The Davinci id is passed on only when the account config has an enterskip material.
            if (getEnterSkipMaterial() != null) {
                EnterSkipMaterial.getInstance().setDavinciId(getEnterSkipMaterial().getDavinciId());
            }
            setContentView(EnterSkipMaterial.getInstance().getContentView());
        }
    }

    private void reportPageView() {
        bbase.tracer().onPageStart(getClass().getSimpleName());
    }

    private void loadMaterial() {
        // Start time for the request_time value reported by reportSplashTime.
        requestStartTime = SystemClock.elapsedRealtime();
        bbase.materials().getEnterMaterial().setMaterialBean(getSplashMaterial());
        bbase.materials().getEnterMaterial().setRequestCallback(new AbstractBBaseMaterial.SimpleCallback() {
            @Override
            public void onSuccess() {
                materialState = STATE_SUCCESS;
                // After a timeout the result was already reported as "timeout" and navigation has
                // run, so it is neither reported nor acted on.
                if (!timedOut) {
                    reportSplashTime("success");
                }
                if (delayPassed && !timedOut) {
                    handler.removeCallbacks(timeoutRunnable);
                    tryProceed();
                }
            }

            @Override
            public void onFailure() {
                materialState = STATE_FAILED;
                if (!timedOut) {
                    reportSplashTime("failed");
                }
                if (delayPassed && !timedOut) {
                    handler.removeCallbacks(timeoutRunnable);
                    tryProceed();
                }
            }
        });
        bbase.materials().getEnterMaterial().checkAndRequest();
    }

    /**
     * request_time is milliseconds since loadMaterial, e.g. started at 10000 and reported at 12500
     * gives 2500.
     */
    private void reportSplashTime(String status) {
        Map<String, Object> params = new HashMap<>();
        params.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
        params.put("request_status", status);
        bbase.getUsage().recordEventWithParams("/B/material_splash_time", params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a pause restarts the wait with fixed 1000 ms delays instead of the
        // configured ones.
        if (paused) {
            paused = false;
            if (!shouldLoadMaterial()) {
                fallbackReady = false;
                handler.removeCallbacks(fallbackRunnable);
                handler.postDelayed(fallbackRunnable, 1000);
            } else {
                // Clearing both flags means a material state set earlier still needs the new delay
                // before navigation runs.
                timedOut = false;
                delayPassed = false;

                handler.removeCallbacks(delayRunnable);
                handler.postDelayed(delayRunnable, 1000);

                handler.removeCallbacks(timeoutRunnable);
                if (getTimeoutDelay() != -1) {
                    handler.postDelayed(timeoutRunnable, 1000);
                }
            }
        }
    }

    /**
     * Nothing navigates while paused; onResume reposts the runnables so this runs again later.
     */
    private void tryProceed() {
        if (paused) {
            return;
        }

        // Order matters: a known material result wins over the timeout, and the fallback is
        // checked last.
        if (delayPassed && materialState == STATE_SUCCESS) {
            navigateOnSuccess();
        } else if (delayPassed && materialState == STATE_FAILED) {
            navigateOnFailure();
        } else if (timedOut) {
            navigateOnFailure();
        } else if (fallbackReady) {
            navigateOnFallback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Map<String, Object> params = new HashMap<>();
        params.put("reason", "backkey");
        bbase.getUsage().recordEventWithParams("/B/LAUNCHER_EXIT", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldLoadMaterial()) {
            bbase.materials().getEnterMaterial().setRequestCallback((AbstractBBaseMaterial.SimpleCallback) null);
        }

        // Mirrors onCreate, which registers the token callback only when no valid token exists.
        if (!bbase.materials().getEnterMaterial().hasValidToken()) {
            TokenProvider.removeTokenCallback(tokenCallback);
        }
        if (bbase.materials().getEnterSkipMaterial().isEnabled()) {
            bbase.materials().getEnterSkipMaterial().release();
        }
    }

    /**
     * While enter skip is enabled and ready, the navigate methods do nothing and leave navigation
     * to onEnterSkip.
     */
    private boolean isEnterSkipActive() {
        return bbase.materials().getEnterSkipMaterial().isEnabled() && bbase.materials().isEnterSkipReady();
    }

    public AccountConfig.MaterialBean getEnterSkipMaterial() {
        return bbase.getAccountConfig().getMaterial().getEnterskip();
    }

    public void onEnterSkip() {
    }

    private void navigateOnSuccess() {
        if (isEnterSkipActive()) {
            return;
        }
        onNavigateSuccess();
    }

    public void onNavigateSuccess() {
    }

    private void navigateOnFailure() {
        if (isEnterSkipActive()) {
            return;
        }
        onNavigateFailure();
    }

    public void onNavigateFailure() {
    }

    private void navigateOnFallback() {
        if (isEnterSkipActive()) {
            return;
        }
        onNavigateFallback();
    }

    public void onNavigateFallback() {
    }

    /**
     * Material passed to the splash loader; the default null is kept unless a subclass overrides
     * it.
     */
    public AccountConfig.MaterialBean getSplashMaterial() {
        return null;
    }

    /**
     * Milliseconds before giving up on the material; return -1 to disable the timeout.
     */
    public long getTimeoutDelay() {
        return 5000;
    }

    /**
     * Default false uses the fallback path, with no token wait and no splash request.
     */
    public boolean shouldLoadMaterial() {
        return false;
    }

    public boolean shouldPreloadMaterial() {
        return true;
    }

    /**
     * Minimum milliseconds the launch screen stays before navigating.
     */
    public long getDelayMillis() {
        return 2000;
    }

    public boolean isEnterSkipForced() {
        return false;
    }
}
