/*
 * Wraps an ICustomMaterialView as a BBaseCustomView for the mediation layer. Most getters pass
 * straight through to the wrapped view. widthHeightRatio uses the wrapped view's own ratio when it
 * is a BBaseCustomView and 1.9 otherwise. getBannerView stretches media children to fill the
 * banner. getAdChoiceView falls back to a view set by the caller when the wrapped view has none.
 */
package com.daltedex.business.func.hades;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IMaterialMediaView;

public class BBaseCustomViewWrapper implements BBaseCustomView {
    /**
     * The ratio reported when the wrapped view doesn't supply its own.
     */
    private static final float DEFAULT_WIDTH_HEIGHT_RATIO = 1.9f;

    private ICustomMaterialView materialView;
    private View adChoiceView;

    public BBaseCustomViewWrapper(ICustomMaterialView materialView) {
        this.materialView = materialView;
    }

    public boolean isBBaseCustomView() {
        return materialView instanceof BBaseCustomView;
    }

    @Override
    public float widthHeightRatio() {
        return isBBaseCustomView() ? ((BBaseCustomView) materialView).widthHeightRatio() : DEFAULT_WIDTH_HEIGHT_RATIO;
    }

    @Override
    public View getRootView() {
        return materialView.getRootView();
    }

    @Override
    public View getTitleView() {
        return materialView.getTitleView();
    }

    @Override
    public View getIconView() {
        return materialView.getIconView();
    }

    @Override
    public View getBannerView() {
        View bannerView = materialView.getBannerView();
        // Only a ViewGroup banner is scanned; any other view is returned unchanged.
        if (bannerView != null && bannerView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) bannerView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Each IMaterialMediaView child has its existing params set to MATCH_PARENT in
                // both directions, so the media fills the banner; a child without params is left
                // as it is.
                if (child instanceof IMaterialMediaView) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    // Runs once for each child that isn't a media view, so a banner with several
                    // such children logs several times.
                    bbase.logDebug("[Hades] Not found LayoutParam in mediaView");
                }
            }
        }
        return bannerView;
    }

    @Override
    public View getDescriptionView() {
        return materialView.getDescriptionView();
    }

    @Override
    public View getCTAView() {
        return materialView.getCTAView();
    }

    public void setAdChoiceView(View adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    @Override
    public View getAdChoiceView() {
        // The wrapped view's ad-choice view wins; the stored one is only a fallback, which
        // BBaseMaterialViewCompat sets when it adds its own icon to the layout.
        if (materialView.getAdChoiceView() != null) {
            return materialView.getAdChoiceView();
        }
        return adChoiceView;
    }

    @Override
    public View getAdTagView() {
        return materialView.getAdTagView();
    }

    @Override
    public ImageView getOptOutView() {
        return materialView.getOptOutView();
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return materialView.getFlurryBrandLogo();
    }
}
