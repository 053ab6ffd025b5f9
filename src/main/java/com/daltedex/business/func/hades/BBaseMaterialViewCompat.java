/*
 * A FrameLayout that binds an embedded ad material into a custom layout supplied by the client.
 * registerCustomMaterialView clears the previous content and wraps the custom view. It adds a
 * Hades media view to the banner container and an ad-choice icon, registers the wrapper with
 * Hades.mediation, and fills the title, icon, description and call-to-action from the material. It
 * then puts the returned view at the bottom of this layout and reports onShown. Two fields
 * remember the injected media view and icon, so the next registration can detach them from the
 * custom view's containers.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.R;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;

public class BBaseMaterialViewCompat extends FrameLayout {

    private MaterialViewBorderDelegate mBorderDelegate;
    /**
     * The media view added to the previous custom view's banner, kept only so a later registration
     * can detach it.
     */
    private View mMediaRoot;
    private View mAdChoiceIcon;

    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public MaterialViewBorderDelegate getBorderDelegate() {
        if (mBorderDelegate == null) {
            mBorderDelegate = new MaterialViewBorderDelegate();
        }
        return mBorderDelegate;
    }

    public void registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial embeddedMaterial) {
        // Uses media style 0 when none is given.
        registerCustomMaterialView(customView, embeddedMaterial, 0);
    }

    public void registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial embeddedMaterial, int mediaStyle) {
        // With a null view or material, the layout is left untouched and onShown isn't reported.
        if (customView == null || embeddedMaterial == null) return;

        getBorderDelegate().applyBorder(this, embeddedMaterial);

        // removeAllViews clears only this layout's own children, while the media view and a case-1
        // icon sit inside the custom view's containers, so they are detached separately.
        removeAllViews();
        detachFromParent(mMediaRoot);
        detachFromParent(mAdChoiceIcon);
        mMediaRoot = null;
        mAdChoiceIcon = null;
        BBaseCustomViewWrapper wrapper = new BBaseCustomViewWrapper(customView);
        // Without a ViewGroup banner there is nowhere to put media: the border is applied and
        // onShown is reported, but nothing is registered or filled in, and the layout is left
        // empty.
        if (wrapper.getBannerView() == null
                || !(wrapper.getBannerView() instanceof ViewGroup)) {
            embeddedMaterial.onShown();
            return;
        }

        // A second border pass targets the banner container itself, in addition to the pass on
        // this layout above.
        getBorderDelegate().applyBorderAlternate(customView.getBannerView(), embeddedMaterial);

        IMaterialMediaView mediaView = Hades.mediation.createMaterialMediaView();
        mediaView.setMediaStyle(mediaStyle);
        mediaView.setEmbeddedMaterial(embeddedMaterial);
        mediaView.setFitType(1);
        View mediaRoot = mediaView.getView();
        mediaRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup)wrapper.getBannerView()).addView(mediaRoot);
        mMediaRoot = mediaRoot;

        // Case 1: the custom layout provides a ViewGroup for ad choice, so the icon goes inside it
        // and is remembered for removal on the next call.
        if (wrapper.getAdChoiceView() != null && wrapper.getAdChoiceView() instanceof ViewGroup) {
            ImageView adChoiceView = createAdChoiceView(getContext());
            ((ViewGroup)wrapper.getAdChoiceView()).addView(adChoiceView);
            mAdChoiceIcon = adChoiceView;
        } else if (customView.getAdChoiceView() == null) {
            ImageView adChoiceView = createAdChoiceView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            adChoiceView.setLayoutParams(layoutParams);
            adChoiceView.setImageResource(R.drawable.ad_choice);
            addView(adChoiceView);
            wrapper.setAdChoiceView(adChoiceView);
        }

        View view;

        // A ratio is passed only when the custom view supplies its own, so the wrapper's 1.9
        // default is never sent from here.
        if (wrapper.isBBaseCustomView()) {
            view = Hades.mediation.registerCustomMaterialView(wrapper, embeddedMaterial, wrapper.widthHeightRatio());
        } else {
            view = Hades.mediation.registerCustomMaterialView(wrapper, embeddedMaterial);
        }

        // Each slot is filled only when it is the expected widget type; a view of any other type
        // is left alone.
        if (wrapper.getTitleView() != null && wrapper.getTitleView() instanceof TextView) {
            ((TextView) wrapper.getTitleView()).setText(embeddedMaterial.getTitle());
        }
        if (wrapper.getIconView() != null && wrapper.getIconView() instanceof ImageView) {
            if (embeddedMaterial.hasIcon()) {
                embeddedMaterial.loadIcon(((ImageView) wrapper.getIconView()));
            } else {
                wrapper.getIconView().setVisibility(View.GONE);
            }
        }
        // A missing icon or an empty description hides its slot, while an empty action title falls
        // back to the open_connection string, so a TextView CTA always gets text.
        if (wrapper.getDescriptionView() != null && wrapper.getDescriptionView() instanceof TextView) {
            if (!TextUtils.isEmpty(embeddedMaterial.getDescription())) {
                ((TextView) wrapper.getDescriptionView()).setText(embeddedMaterial.getDescription());
            } else {
                wrapper.getDescriptionView().setVisibility(View.GONE);
            }
        }
        if (wrapper.getCTAView() != null && wrapper.getCTAView() instanceof TextView) {
            if (!TextUtils.isEmpty(embeddedMaterial.getActionTitle())) {
                ((TextView) wrapper.getCTAView()).setText(embeddedMaterial.getActionTitle());
            } else {
                ((TextView) wrapper.getCTAView()).setText(R.string.open_connection);
            }
        }
        // Index 0 puts the registered view below any case-2 icon, so that icon draws on top of it.
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view, 0);
        }
        // Every call that passes the null check reports onShown exactly once, either here or at
        // the early return above.
        embeddedMaterial.onShown();
    }

    /**
     * Removes a view from whatever ViewGroup holds it; a null view or one without a parent is
     * ignored.
     */
    private static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private ImageView createAdChoiceView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.ad_choice);
        return imageView;
    }
}
