/*
 * Tints an ImageView's current drawable with the color resource resId. It uses Context.getColor on
 * API 23+ and the older Resources.getColor below that.
 */
package step.tracker.pedometer.stepcounter.utils

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.support.v4.graphics.drawable.DrawableCompat
import android.widget.ImageView

fun ImageView.tintImageView(context: Context, resId: Int) {
    // mutate() gives this view its own drawable state, so the tint does not spread to other views
    // sharing the same drawable resource.
    val compatWrapper = DrawableCompat.wrap(drawable.mutate())
    DrawableCompat.setTintList(compatWrapper, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ColorStateList.valueOf(context.getColor(resId))
    else ColorStateList.valueOf(resources.getColor(resId)))
    setImageDrawable(compatWrapper)
}
