/*
 * Full-screen image splash. Render asks SplashCacheUtil for the bitmap by URL and reports a render
 * error if the result is null, or exposure once it is shown. It then adds the image, builds the
 * overlays on top, routes image taps through processAdClick and checks the deep link. When the
 * base countdown reaches zero, this view type closes itself.
 */
package com.garsalix.sdk.mobileads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsalix.sdk.mobileads.exception.AdError;

public class SplashImageView extends SplashBaseView  {
    private ImageView mImageView;

    public SplashImageView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void render(){
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null bitmap reports a render error and returns, so exposure is never sent in that
        // case.
        SplashCacheUtil.getBitmapByCache(mAd.creative.image.url, new SplashCacheUtil.GetBitmapListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if(bitmap == null){
                    notifyViewLoadError(AdError.ERROR_RENDER_SPLASH_IMAGE_ERROR);
                    return;
                }
                mImageView.setImageBitmap(bitmap);
                notifyExposed();
            }
        });

        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        para.gravity = Gravity.TOP;
        addView(mImageView, para);
        // This runs after the image is added because later FrameLayout children draw above earlier
        // ones, which keeps the label and skip control on top.
        buildExtraView();
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the tap through processAdClick stops the countdown before the click is
                // reported.
                processAdClick(mAd.creative.clickthrough);
            }
        });
        checkDeepLink(mAd.creative.deepLink);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
