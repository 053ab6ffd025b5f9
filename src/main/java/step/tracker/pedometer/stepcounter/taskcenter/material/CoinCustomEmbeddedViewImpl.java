/*
 * Gives the BBaseCustomView interface a set of views from one layout. The constructor inflates
 * R.layout.ads_receive_coin once, and each getter looks up its child by id in that same tree, so
 * repeated calls return the same views. A getter returns null when the layout has no view with its
 * id.
 */
package step.tracker.pedometer.stepcounter.taskcenter.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.func.hades.BBaseCustomView;

import step.tracker.pedometer.stepcounter.taskcenter.R;

public class CoinCustomEmbeddedViewImpl implements BBaseCustomView {
    Context context;
    private View rootView;
    /**
     * The layout is inflated with a null parent and attachToRoot false, so the root's own layout_
     * attributes take no effect until rootView is added to a parent. The Context stays in the
     * field as long as the object lives.
     */
    public CoinCustomEmbeddedViewImpl(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ads_receive_coin, null, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        if (rootView != null){
            return rootView.findViewById(R.id.title);
        }
        return null;
    }

    @Override
    public View getIconView() {
        if (rootView != null){
            return rootView.findViewById(R.id.icon);
        }
        return null;
    }

    @Override
    public View getBannerView() {
        if (rootView != null){
            return rootView.findViewById(R.id.banner);
        }
        return null;
    }

    @Override
    public View getDescriptionView() {
        if (rootView != null){
            return rootView.findViewById(R.id.description);
        }
        return null;
    }

    @Override
    public View getCTAView() {
        if (rootView != null){
            return rootView.findViewById(R.id.cta);
        }
        return null;
    }

    @Override
    public View getAdChoiceView() {
        if (rootView != null){
            return rootView.findViewById(R.id.choice_layout);
        }
        return null;
    }

    @Override
    public View getAdTagView() {
        if (rootView != null){
            return rootView.findViewById(R.id.tag_layout);
        }
        return null;
    }

    @Override
    public ImageView getOptOutView() {
        // findViewById is generic here, so its result is cast to ImageView on return. If the view
        // with this id is of another type, the cast throws ClassCastException.
        if (rootView != null){
            return rootView.findViewById(R.id.opt_out_view);
        }
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        if (rootView != null){
            return rootView.findViewById(R.id.flurry_brand_logo);
        }
        return null;
    }

    @Override
    public float widthHeightRatio() {
        // A fixed ratio of 2.8 width units per height unit, for example 280 wide by 100 high.
        return 2.8f;
    }
}
