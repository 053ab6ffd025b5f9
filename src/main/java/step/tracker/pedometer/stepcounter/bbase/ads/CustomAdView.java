/*
 * Describes a native ad layout to the bbase hades view: the constructor inflates one layout, and
 * each getter returns a child view by id for the SDK to fill. Everything depends on the param.
 * Without it no layout is inflated, every view getter returns null, and the width/height ratio is
 * 0.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.func.hades.BBaseCustomView;

import step.tracker.pedometer.stepcounter.bbase.R;

public class CustomAdView implements BBaseCustomView {
    Context mContext;
    private View mRootView;
    private CustomAdsViewParam param;

    public CustomAdView(Context context, CustomAdsViewParam param) {
        mContext = context;
        this.param = param;
        // A null param skips inflation, which leaves mRootView null for every getter.
        if (param != null) {
            // Inflated without a parent, so the root is not attached to any view here; whoever
            // calls getRootView() decides where it goes.
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.me_custom_native_ads, null, false);
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getTitleView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.title);
        }
        return null;
    }

    @Override
    public View getIconView() {
        if (mRootView != null) {
            View view = mRootView.findViewById(R.id.icon);
            // Icon visibility is set again on every call from isShowLogo: true shows the icon, and
            // false, the default when the one-argument constructor is used, hides it.
            if (param != null) {
                view.setVisibility(param.isShowLogo ? View.VISIBLE : View.GONE);
            }
            return view;
        }
        return null;

    }

    @Override
    public View getBannerView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.banner);
        }
        return null;
    }

    @Override
    public View getDescriptionView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.description);
        }
        return null;
    }

    @Override
    public View getCTAView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.cta);
        }
        return null;
    }

    @Override
    public View getAdChoiceView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.choice_layout);
        }
        return null;
    }

    @Override
    public View getAdTagView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.tag);
        }
        return null;
    }

    @Override
    public float widthHeightRatio() {
        if (param != null) {
            return param.widthHeightRatio;
        }
        return 0;
    }

    @Override
    public ImageView getOptOutView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.opt_out_view);
        }
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.flurry_brand_logo);
        }
        return null;
    }
}
