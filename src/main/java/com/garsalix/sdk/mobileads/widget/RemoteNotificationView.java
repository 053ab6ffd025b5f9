/*
 * A RemoteViews for a notification layout that shows an ad's title, description, icon bitmap and
 * the current date.
 */
package com.garsalix.sdk.mobileads.widget;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.garsalix.sdk.ads.R;
import com.garsalix.sdk.mobileads.model.data.AdItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemoteNotificationView extends RemoteViews {
    public RemoteNotificationView(String packageName) {
        super(packageName, R.layout.remoteviews_notification);
    }

    public void bindNotificationView(AdItem adItem, Bitmap bitmap) {
        setTextViewText(R.id.txtViewTitle, adItem.content.title);
        setTextViewText(R.id.txtViewDesc, adItem.content.desc);
        setImageViewBitmap(R.id.imgViewIcon, bitmap);
        setTextViewText(R.id.txtViewTime, formatCurrentDate());
    }

    private String formatCurrentDate() {
        // Formats the date as day/month/four-digit year in the device's default locale and time
        // zone, taken when the view is bound.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }
}
