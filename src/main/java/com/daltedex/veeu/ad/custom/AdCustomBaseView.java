package com.daltedex.veeu.ad.custom;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.sdk.R;

/**
 * Material views of an ad layout, each looked up by a fixed id in one inflated root; a layout that
 * lacks an id yields null from that getter.
 */
public class AdCustomBaseView implements AdFetchManager.IVeeuCustomMaterialView {
    private View mRoot;

    public AdCustomBaseView(@LayoutRes int layoutId) {
        // Inflated with the app-wide context from bbase.getApplication() and no parent, so the root carries no
        // parent layout params until someone adds it to a container.
        mRoot = LayoutInflater.from(bbase.getApplication()).inflate(layoutId, null);
    }

    /**
     * @return root view holding all the material views
     */
    @Override
    @NonNull
    public View getRootView() {
        return mRoot;
    }

    /**
     * @return View view that corresponds to the ad title
     */
    @Override
    public View getTitleView() {
        return mRoot.findViewById(R.id.custom_title);
    }

    /**
     * @return View view that corresponds to the ad small icon
     */
    @Override
    public View getIconView() {
        return mRoot.findViewById(R.id.custom_icon);
    }

    /**
     * @return View view that corresponds to the ad large icon
     */
    @Override
    public View getBannerView() {
        return mRoot.findViewById(R.id.custom_banner);
    }

    /**
     * @return View view that corresponds to the ad description view
     */
    @Override
    public View getDescriptionView() {
        return mRoot.findViewById(R.id.custom_description);
    }

    /**
     * @return View view that corresponds to the ad cta button
     */
    @Override
    public View getCTAView() {
        return mRoot.findViewById(R.id.custom_cta);
    }

    /**
     * Marked NonNull, yet findViewById returns null when the layout has no custom_ad_choice view,
     * so the layout must supply it.
     */
    @Override
    @NonNull
    public View getAdChoiceView() {
        return mRoot.findViewById(R.id.custom_ad_choice);
    }

    /**
     * Same rule as the ad choice view: the layout must contain custom_tag or callers get null
     * despite the annotation.
     */
    @Override
    @NonNull
    public View getAdTagView() {
        return mRoot.findViewById(R.id.custom_tag);
    }

    @Override
    public ImageView getOptOutView() {
        // The cast fails with ClassCastException if custom_opt_out_view exists but is not an
        // ImageView.
        return (ImageView) mRoot.findViewById(R.id.custom_opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return (ImageView) mRoot.findViewById(R.id.custom_flurry_brand_logo);
    }

    @Override
    public View getSubTitleView() {
        return mRoot.findViewById(R.id.custom_sub_title);
    }
}
