/*
 * Singleton that builds a frame for the launch screen, places a skip label in its top end corner,
 * and shows a strip material in that frame once an id is set. The calls go in order: setup makes
 * the frame and stores the listener, setDavinciId shows the material in it, getContentView hands
 * the frame to the screen's layout, and release recycles the material and drops the views and the
 * listener. isEnabled and isReady let the launch screen decide whether to use it at all.
 */
package com.daltedex.business.func.material.enterskip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;

/**
 * The material the launch screen shows in place of its own content, with a skip button; skipping
 * hands navigation back to the launch screen.
 */
public class EnterSkipMaterial extends AbstractBBaseMaterial {
    private static EnterSkipMaterial instance;

    /**
     * Set through setForced; it makes isEnabled true even when the config has no entry.
     */
    private boolean forced;
    /**
     * 0 means no material id has been set; isReady and release both test for it.
     */
    private int davinciId;
    private FrameLayout contentView;
    private OnSkipListener skipListener;

    public interface OnSkipListener {
        void onSkip();
    }

    private EnterSkipMaterial() {
        setMaterialBean(bbase.getAccountConfig().getMaterial().getEnterskip());
    }

    public static synchronized EnterSkipMaterial getInstance() {
        if (instance == null) {
            instance = new EnterSkipMaterial();
        }
        return instance;
    }

    /** Forced on, the launch screen uses it even without an enterskip position in the account config. */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isEnabled() {
        return forced || getMaterialBean() != null;
    }

    public boolean isReady() {
        // With no id set, the 0 check returns false before hades is asked.
        return davinciId != 0 && bbase.hades().isMaterialReady(davinciId);
    }

    public void setup(Activity activity, OnSkipListener listener) {
        skipListener = listener;
        // Each call makes a new frame and label, and getContentView returns only the newest one.
        contentView = new FrameLayout(activity);
        TextView skip = new TextView(activity);
        skip.setText(R.string.enter_skip);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END);
        contentView.addView(skip, params);
        // Reads the field at click time, so a click after release has cleared it does nothing.
        skip.setOnClickListener(v -> {
            if (skipListener != null) {
                skipListener.onSkip();
            }
        });
    }

    public void setDavinciId(int davinciId) {
        this.davinciId = davinciId;
        // Before setup there is no frame, so the id is only stored and nothing is shown; call
        // setup first.
        if (contentView != null) {
            bbase.hades().showStripMaterial(davinciId, contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void release() {
        if (davinciId != 0) {
            bbase.hades().recycleMaterial(davinciId);
        }
        if (contentView != null) {
            contentView.removeAllViews();
        }
        // Clearing the frame and the listener drops the references to the activity's views and
        // callback.
        contentView = null;
        skipListener = null;
    }
}
