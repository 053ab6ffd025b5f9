/*
 * Custom frame view that inflates one of two gift layouts depending on the region check and spins
 * a windmill child while attached to a window. On tap it records a usage event, asks the ad module
 * to load an ad and hides the red dot. The animation is built once in init and is started and
 * cleared from the attach and detach callbacks.
 */
package step.tracker.pedometer.stepcounter.bbase.ads.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;

public class GiftAdsView extends FrameLayout implements View.OnClickListener {

    /**
     * Found by id after inflation, so it is null if the chosen layout lacks it; the attach and
     * detach guards allow for that.
     */
    private View mWindmill;
    private RotateAnimation mWindmillAnimation;
    private View mWindmillRedPoint;

    public GiftAdsView(@NonNull Context context) {
        this(context, null);
    }

    public GiftAdsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAdsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor chains here. Inflation must come first, because both children are looked
     * up in the inflated layout.
     */
    private void init(){
        if(AbTest.isNotLocalRegion()){
            LayoutInflater.from(getContext()).inflate(R.layout.item_gift_opt, this, true);
        }else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_gift, this, true);
        }
        mWindmill = findViewById(R.id.app_wall_windmill);
        // One full turn about the view's own center (0.5 of width and height) every 2500 ms at
        // constant speed, repeating until cleared.
        mWindmillAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mWindmillAnimation.setInterpolator(new LinearInterpolator());
        mWindmillAnimation.setDuration(2500);
        mWindmillAnimation.setRepeatCount(Animation.INFINITE);
        mWindmillRedPoint = findViewById(R.id.red_point);
        // The borderless ripple comes from the theme, and a failure keeps the default background.
        // The click listener is still set afterwards.
        try {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
            setBackgroundResource(typedValue.resourceId);
        }catch (Exception e){

        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        bbase.getUsage().recordEventValue("Main_WillMill_Click", UsageConstant.getDefaultValue());
        bbase.luckWind().loadAd();
        // Nothing in this class makes the dot visible again after a tap.
        mWindmillRedPoint.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mWindmillAnimation != null && mWindmill != null){
            mWindmill.startAnimation(mWindmillAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless rotation while off screen; the next attach restarts it.
        super.onDetachedFromWindow();
        if(mWindmill != null){
            mWindmill.clearAnimation();
        }
    }




}
