/*
 * Shows a full-screen dialog with one image and a close button, built from a fixed layout in the
 * constructor. It is not cancelable, so back presses and outside taps leave it open, and callers
 * must dismiss it from the listeners they attach. The image comes from a URL through Glide or from
 * a drawable resource.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

import step.tracker.pedometer.stepcounter.R

class OperatingActivityDialog: Dialog {

    constructor(context: Context): this(context, R.style.Dialog_Alert_Fullscreen)
    constructor(context: Context, themeResId: Int): super(context, themeResId) {
        setContentView(R.layout.dialog_operating_activities)
        setCancelable(false)
    }

    fun setCloseListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.close_btn).setOnClickListener(listener)
    }

    /**
     * A null URL leaves the image view untouched.
     */
    fun loadImage(url: String?) {
        if(url != null) {
            Glide.with(context).load(url).into(findViewById<ImageView>(R.id.image))
        }
    }

    fun setImageResourceId(imageRes: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(imageRes)
    }

    fun setImageClickListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.image).setOnClickListener(listener)
    }
}
