/*
 * Draws the badge as an ImageView added straight into the activity's decor view, so it floats over
 * all other views without a window of its own. The caller sets the bean and the location before
 * showWindow; with no bean, showWindow does nothing. With no location, logoCenter stays (0, 0) and
 * the badge flies toward the screen's top-left corner. After landing, the badge stays until
 * hideWindow removes it.
 */
package step.tracker.pedometer.stepcounter.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

/**
 * A newly earned badge shown over the whole screen: it appears large in the middle, then shrinks
 * onto the page's logo, and the listener is told when it lands.
 */
class NewAchievementAnimView(private val activity: Activity) {

    interface OnAnimationListener {
        fun onAnimationFinished()
    }

    private var logoSize = 0
    private var logoCenter = intArrayOf(0, 0)
    private var bean: AchievementResBean? = null
    private var listener: OnAnimationListener? = null
    private var badge: ImageView? = null

    /**
     * logoPosition holds the logo's height first; logoLocation the logo's centre on the screen.
     * The share button's place (facebookLocation) is not needed for the flight.
     */
    fun setLocation(logoPosition: IntArray, logoLocation: IntArray, facebookLocation: IntArray) {
        logoSize = logoPosition[0]
        logoCenter = logoLocation
    }

    fun setResourceBean(bean: AchievementResBean) {
        this.bean = bean
    }

    fun setOnAnimationListener(listener: OnAnimationListener?) {
        this.listener = listener
    }

    fun showWindow() {
        val bean = this.bean ?: return
        val root = activity.window.decorView as? ViewGroup ?: return
        // With no logo height known, the size falls back to a fifth of the root's width: 216 px on
        // a screen 1080 px wide.
        val size = if (logoSize > 0) logoSize else root.width / 5
        val view = ImageView(activity)
        view.setImageResource(bean.imageId)
        root.addView(view, FrameLayout.LayoutParams(size, size))
        badge = view
        val rootLocation = intArrayOf(0, 0)
        // logoCenter is in screen coordinates; subtracting the root's own screen position turns it
        // into the root's coordinates, which x and y use.
        root.getLocationOnScreen(rootLocation)
        view.x = root.width / 2f - size / 2f
        view.y = root.height / 2f - size / 2f
        // Scaling pivots on the view's centre by default, so the badge starts twice as large
        // without moving its centre.
        view.scaleX = 2f
        view.scaleY = 2f
        // It shows large for 600 ms, then flies for 800 ms. x and y set the top-left corner, so
        // half the size is taken off to put the badge's centre on the logo's centre: a logo centre
        // of (540, 300), with the root at (0, 0) and size 100, gives x 490 and y 250.
        view.animate()
                .x(logoCenter[0] - rootLocation[0] - size / 2f)
                .y(logoCenter[1] - rootLocation[1] - size / 2f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(600)
                .setDuration(800)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        listener?.onAnimationFinished()
                    }
                })
                .start()
    }

    fun hideWindow() {
        val view = badge ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        badge = null
    }
}
