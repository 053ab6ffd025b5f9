/*
 * Provides an ICustomMaterialView backed by a layout that is inflated once from the application
 * context. Each getter looks up a fixed id in that layout on every call. When the layout omits an
 * id, that slot is null; BBaseMaterialViewCompat skips such a slot, or for ad choice adds its own
 * icon.
 */
package com.daltedex.business.func.hades;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;

public class DefaultCustomMaterialView implements ICustomMaterialView {

    private View rootView;

    public DefaultCustomMaterialView(@LayoutRes int layout) {
        // Inflated with a null parent, so the root's layout attributes from the XML are not
        // applied and the theme comes from the application context rather than an activity.
        rootView = LayoutInflater.from(bbase.getApplication()).inflate(layout, null);
    }

    @NonNull
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        // Nothing is cached, so findViewById runs on every call, and BBaseMaterialViewCompat calls
        // several of these getters more than once per registration.
        return rootView.findViewById(R.id.title);
    }

    @Override
    public View getIconView() {
        return rootView.findViewById(R.id.icon);
    }

    @Override
    public View getBannerView() {
        return rootView.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        return rootView.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        return rootView.findViewById(R.id.cta);
    }

    @Override
    @NonNull
    public View getAdChoiceView() {
        return rootView.findViewById(R.id.ad_choice);
    }

    @Override
    @NonNull
    public View getAdTagView() {
        return rootView.findViewById(R.id.tag);
    }

    @Override
    public ImageView getOptOutView() {
        return (ImageView) rootView.findViewById(R.id.opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return (ImageView) rootView.findViewById(R.id.flurry_brand_logo);
    }
}
