/*
 * Adapts one loaded Facebook NativeAd to EmbeddedMaterialImpl. Text fields come straight from the
 * ad, and image URLs are read out of the SDK's image objects by reflection. A lazily created
 * MediaHolder supplies the single MediaView used by both getMedia and view registration.
 * registerView hands the container, and optionally a list of clickable views, to the ad for
 * tracking; unRegisterView undoes this. destroy also removes the material from MaterialRegistry.
 * An extra logo view opens the ad's choices link through an intent.
 */
package com.eldedor.android.mediation.impl.d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.n.h;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.ISSPMedia;
import com.eldedor.android.mediation.impl.MaterialRegistry;
import com.eldedor.android.mediation.impl.MediationInitializer;

import java.lang.reflect.Field;
import java.util.List;

import daltedex.eldedor.android.mediation.impl.EncodedStrings;

class FacebookEmbeddedMaterial extends EmbeddedMaterialImpl {

    @Override
    public int getMaterialType() {
        return 1;
    }

    private NativeAd nativeAd;
    /**
     * Created on first need by getMedia or either registerView, then shared, so all of them use
     * the same MediaView.
     */
    private MediaHolder mediaHolder;

    FacebookEmbeddedMaterial(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getIconUrl() {
        if (nativeAd.getAdIcon() != null) {
            return loadImageUrl(nativeAd.getAdIcon());
        }
        return null;
    }

    @Override
    public String getBannerUrl() {
        if (nativeAd.getAdCoverImage() != null) {
            return loadImageUrl(nativeAd.getAdCoverImage());
        }
        return null;
    }

    /**
     * Reads a private field of the image by reflection and asks the object found there for the
     * URL. NoSuchFieldException or IllegalAccessException is logged and null is returned, which
     * also happens if the SDK renames that field.
     */
    private String loadImageUrl(NativeAdBase.Image image) {
        String url = null;
        try {
            Field field = NativeAdBase.Image.class.getDeclaredField(EncodedStrings.decode("OA=="));
            field.setAccessible(true);
            h imageInternal = (h) field.get(image);
            url = imageInternal.a();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public float getHeightWidthRatio() {
        NativeAdBase.Image image = nativeAd.getAdCoverImage();
        // Returns height over width of the cover image; for example, 627 by 1200 gives about 0.52.
        // Without a cover, or when either dimension is zero, the base class value is used.
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            return (float) image.getHeight() / (float) image.getWidth();
        }
        return super.getHeightWidthRatio();
    }

    @Override
    public String getActionTitle() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdHeadline();
    }

    @Override
    public String getDescription() {
        return nativeAd.getAdBodyText();
    }

    @Override
    public ISSPMedia getMedia(Context activity) {
        if (mediaHolder == null) {
            mediaHolder = new MediaHolder(activity);
        }
        return mediaHolder;
    }

    @Override
    public boolean registerView(Context activity, View containerView) {
        if (containerView != null) {
            if (mediaHolder == null) {
                mediaHolder = new MediaHolder(activity);
            }
            try {
                // A NullPointerException from the SDK during registration is logged and reported
                // as false.
                nativeAd.registerViewForInteraction(containerView, mediaHolder.mediaView);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean registerView(Context activity, View containerView, List<View> clickableViews) {
        // This variant also needs a non-empty list of clickable views. Otherwise it returns false
        // without touching the ad or creating the holder.
        if (containerView != null && clickableViews != null && !clickableViews.isEmpty()) {
            if (mediaHolder == null) {
                mediaHolder = new MediaHolder(activity);
            }
            try {
                nativeAd.registerViewForInteraction(containerView, mediaHolder.mediaView, clickableViews);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void unRegisterView() {
        try {
            nativeAd.unregisterView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        // Removal happens before the ad is destroyed, so the material leaves the registry even if
        // destroy throws.
        MaterialRegistry.remove(this);
        try {
            nativeAd.destroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUpExtraLogo(View extraLogoView) {
        final String adChoicesUrl = nativeAd.getAdChoicesLinkUrl();

        final Context context = MediationInitializer.hostContext;

        // With no choices link or no host context, no listener is set and the view's click
        // behavior stays as it was.
        if (TextUtils.isEmpty(adChoicesUrl) || context == null) {
            return;
        }

        extraLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent adChoiceIntent = new Intent();
                adChoiceIntent.setAction(EncodedStrings.decode("OA8cGw4HAw47ARYMAFRmCAQcMA4WRzcnInc="));
                adChoiceIntent.setData(Uri.parse(adChoicesUrl));
                // The host context need not be an activity, and starting an activity from a
                // non-activity context requires NEW_TASK.
                adChoiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // If no app can handle the intent, the error is logged instead of crashing the
                    // click.
                    context.startActivity(adChoiceIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps one MediaView for the ISSPMedia interface. loadMedia does nothing, supportCut reports
     * false, and recycle destroys the view.
     */
    private class MediaHolder implements ISSPMedia {
        private MediaView mediaView;

        MediaHolder(Context context) {
            mediaView = new MediaView(context);
        }

        @Override
        public View getMediaView() {
            return mediaView;
        }

        @Override
        public void loadMedia() {
        }

        @Override
        public boolean supportCut() {
            return false;
        }

        @Override
        public void recycle() {
            mediaView.destroy();
        }
    }
}
