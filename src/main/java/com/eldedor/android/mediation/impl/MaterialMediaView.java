/*
 * Made by Mediation.createMaterialMediaView. setEmbeddedMaterial rebuilds the single child on each
 * call: either the network media view filling the frame, or a full-width banner ImageView loaded
 * through Glide. The fit type is read only at that moment, so it must be set before the material.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;

/**
 * Shows a native material's media: the network's own media view where it has one, else the
 * banner image.
 */
class MaterialMediaView extends FrameLayout implements IMaterialMediaView {
    private int mediaStyle;
    private int fitType;

    MaterialMediaView(Context context) {
        super(context);
    }

    @Override
    public void setMediaStyle(int mediaStyle) {
        this.mediaStyle = mediaStyle;
    }

    @Override
    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    @Override
    public void setEmbeddedMaterial(IEmbeddedMaterial material) {
        removeAllViews();
        // Only EmbeddedMaterialImpl can offer a network media view; any other IEmbeddedMaterial
        // always gets the banner image.
        ISSPMedia media = material instanceof EmbeddedMaterialImpl
                ? ((EmbeddedMaterialImpl) material).getMedia(getContext()) : null;
        // The media view takes the whole frame and is asked to load only after it is attached.
        if (media != null && media.getMediaView() != null) {
            addView(media.getMediaView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            media.loadMedia();
            return;
        }
        ImageView banner = new ImageView(getContext());
        banner.setAdjustViewBounds(true);
        // fitType 1 stretches the banner to the view's bounds; any other value, including the
        // default 0, crops it around the centre.
        banner.setScaleType(fitType == 1 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A null banner URL leaves the ImageView empty.
        if (material.getBannerUrl() != null) {
            Glide.with(getContext()).load(material.getBannerUrl()).into(banner);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
