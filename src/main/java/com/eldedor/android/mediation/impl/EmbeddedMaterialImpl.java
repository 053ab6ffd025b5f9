/*
 * Base for network native materials. Subclasses supply the texts and URLs; this class adds a fixed
 * banner ratio, icon loading through Glide, click registration that routes taps to
 * MaterialImpl.onClick, and a one-time impression report. getMedia returns null by default, which
 * makes MaterialMediaView fall back to the banner image.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

import java.util.List;

/**
 * A native material: the host lays out its texts, loads its images by URL and registers the views
 * a tap on which counts as the ad's click.
 */
public abstract class EmbeddedMaterialImpl extends MaterialImpl implements IEmbeddedMaterial {
    /** 628 by 1200, the usual native banner. */
    private static final float DEFAULT_HEIGHT_WIDTH_RATIO = 628f / 1200f;

    /**
     * Set by the first onShown so later calls do not report the impression again; it is never
     * reset.
     */
    private boolean shown;

    @Override
    public float getHeightWidthRatio() {
        return DEFAULT_HEIGHT_WIDTH_RATIO;
    }

    @Override
    public boolean hasIcon() {
        // A null or empty icon URL counts as no icon.
        return !TextUtils.isEmpty(getIconUrl());
    }

    @Override
    public void loadIcon(ImageView imageView) {
        Glide.with(imageView.getContext()).load(getIconUrl()).into(imageView);
    }

    /** The network's media view, or null when the host shows the banner image itself. */
    public ISSPMedia getMedia(Context context) {
        return null;
    }

    @Override
    public boolean registerView(Context context, View containerView) {
        if (containerView == null) {
            return false;
        }
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmbeddedMaterialImpl.this.onClick();
            }
        });
        return true;
    }

    @Override
    public boolean registerView(Context context, View containerView, List<View> clickableViews) {
        // Registers nothing when the list is null or empty. Mediation.registerCustomMaterialView
        // then falls back to registering the container alone.
        if (containerView == null || clickableViews == null || clickableViews.isEmpty()) {
            return false;
        }
        // Only the listed views get listeners; the container itself is not made clickable, so taps
        // on its other parts do nothing.
        for (View view : clickableViews) {
            registerView(context, view);
        }
        return true;
    }

    @Override
    public void unRegisterView() {
    }

    @Override
    public void setUpExtraLogo(View extraLogoView) {
    }

    @Override
    public void onShown() {
        if (!shown) {
            shown = true;
            onSSPShown();
        }
    }
}
