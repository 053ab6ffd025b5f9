/*
 * Binds a banner page's image URL to an ImageView. initView looks up the view and the placeholder
 * colour once, and updateUI then starts a timer keyed by the URL and loads the image with Glide
 * only while the hosting Activity is alive; when the image is ready, the elapsed load time is
 * reported.
 */
package com.daltedex.veeu.banner.holder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TimeUtil;

public class ImageHolderView extends Holder<String> {
    private static final String TAG = "ImageHolderView";
    private ImageView imageView;
    private int loadingColor;

    public ImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        loadingColor = itemView.getContext().getResources()
                .getColor(com.daltedex.veeu.sdk.R.color.biu_video_player_loading_bg);
        imageView = (ImageView) itemView.findViewById(com.daltedex.veeu.sdk_wrap.R.id.image);
    }

    @Override
    public void updateUI(final String data) {
        TimeUtil.beginTimeCalculate(data);
        // The item view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) itemView.getContext();
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
            Glide.with(activity).load(data).placeholder(new ColorDrawable(loadingColor)).dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself, such as
                            // keeping the placeholder.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Reads the timer that updateUI began under the same URL key, so each
                            // page is timed separately.
                            MonitorAssist.recordLoadTime(TimeUtil.getTimeCalculate(data),
                                    "thumbnail_load_time", "", data);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            Log.i(TAG, "activity is destroyed.");
        }
    }
}
