/*
 * The host implements this to hand over its native-ad layout. Mediation.registerCustomMaterialView
 * makes the title, icon, banner, description and call-to-action views the click area, passes the
 * ad-choice view on as the extra logo and returns the root view.
 */
package com.eldedor.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

/**
 * The host's own layout for a native ad: the views each part of the ad goes into.
 */
public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
