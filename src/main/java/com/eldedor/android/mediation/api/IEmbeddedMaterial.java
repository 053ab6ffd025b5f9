/*
 * Native ad contract: the host reads its texts and image URLs, loads the icon into an ImageView,
 * registers views as the click area and calls onShown once the ad is displayed. In
 * EmbeddedMaterialImpl, registering a list puts a click listener on each listed view but not on
 * the container, and only the first onShown is reported.
 */
package com.eldedor.android.mediation.api;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * A native ad: its texts and images, shown in the host's own views.
 */
public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getActionTitle();

    String getIconUrl();

    String getBannerUrl();

    /**
     * Banner height divided by width; EmbeddedMaterialImpl returns 628/1200, about 0.52.
     */
    float getHeightWidthRatio();

    boolean hasIcon();

    void loadIcon(ImageView imageView);

    /** Makes containerView (or the given views in it) the ad's clickable area. */
    boolean registerView(Context context, View containerView);

    boolean registerView(Context context, View containerView, List<View> clickableViews);

    void unRegisterView();

    void setUpExtraLogo(View extraLogoView);

    /** The host has shown the material. */
    void onShown();
}
