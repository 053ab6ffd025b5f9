/*
 * Shows an achievement animation for the AchievementResBean sent through the intent that
 * createIntent builds, and pairs it with a full-screen popup ad material. onCreate checks the
 * extra, logs the "show" event, preloads the ad and then adds and starts an AchieveAnimView. The
 * view talks back through animViewDelegate: it asks whether to skip, reports confirm clicks, and
 * on dismiss the cached ad is shown and the activity finishes with RESULT_OK. Ad load results are
 * passed to the view through materialLoadCallback.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.daltedex.business.base.BBaseActivity
import kotlinx.android.synthetic.main.activity_achieve_anim.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialLoadCallback
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean
import step.tracker.pedometer.stepcounter.utils.SMStatusBarUtils
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

/**
 * 展示奖杯动画
 */
class AchievementDisplayActivity : BBaseActivity() {
    private var animView: AchieveAnimView? = null
    private val material = FnMaterial.AD_ACHIEVEMENT_POPUP // 全屏广告
    private var materialController: IMaterialController? = null

    companion object {
        private const val EXTRA_ACHIEVE_BEAN = "achieve_bean"

        fun createIntent(
            context: Context,
            bean: AchievementResBean?
        ): Intent {
            val intent = Intent(context, AchievementDisplayActivity::class.java)
            // A null bean leaves the extra out, so onCreate will finish the activity at once.
            bean?.let {
                intent.putExtra(EXTRA_ACHIEVE_BEAN, it)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SMStatusBarUtils.applyStatusBar(this)
        setContentView(R.layout.activity_achieve_anim)

        // Finishes when the extra is missing or is not an AchievementResBean. Only a valid bean
        // logs "show", preloads the ad and builds the animation.
        intent?.getSerializableExtra(EXTRA_ACHIEVE_BEAN)?.also {
            if (it is AchievementResBean) {
                recordUsage("show")
                preloadMaterial()
                showAchieve(it)
            } else {
                finish()
            }
        } ?: finish()
    }

    /**
     * Both calls are null-safe, so they also work when onCreate finished before the view or
     * controller existed.
     */
    override fun onDestroy() {
        super.onDestroy()
        animView?.stopAnim()
        materialController?.destroy()
    }

    /**
     * super is not called, so back does not close the screen by itself. It logs "back" and hands
     * control to the animation view.
     */
    override fun onBackPressed() {
        recordUsage("back")
        animView?.show()
    }

    private fun preloadMaterial() {
        // When the switch is closed, no controller is made and materialController stays null, so
        // later showCache and destroy calls do nothing.
        if (material.isOpen) {
            materialController = FnMaterialControllers.popup(material.materialId)
            materialController?.setLoadCallback(materialLoadCallback)
            materialController?.preload()
        }
    }

    private fun showAchieve(resBean: AchievementResBean) {
        animView = AchieveAnimView(this)
        animView?.setAchieveData(resBean)
        fl_root.addView(animView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        animView?.outDelegate = animViewDelegate
        animView?.startAnim()
    }

    private val animViewDelegate = object : AchieveAnimView.AchieveAnimDelegate {
        override fun shouldSkipAnim(): Boolean {
            // 全屏广告开关关闭或已有缓存时返回 true
            return !material.isOpen || material.isCached
        }

        override fun onConfirmClick() {
            recordUsage("click")
        }

        override fun onDismiss() {
            // 有可用缓存时展示全屏广告
            if (material.isOpen) {
                materialController?.showCache()
            }
            // RESULT_OK is set on every dismiss, whether or not an ad was shown.
            setResult(RESULT_OK)
            finish()
        }
    }

    private val materialLoadCallback = object : FnMaterialLoadCallback {
        // Ignored once the activity is finishing. Otherwise it tells the view true on success and
        // false on failure.
        override fun onMaterialLoadSuccess(materialId: Int) {
            if (isFinishing) return
            animView?.onVisibilityChanged(true)
        }

        override fun onMaterialLoadFailed(materialId: Int) {
            if (isFinishing) return
            animView?.onVisibilityChanged(false)
        }
    }


    /**
     * Every event is logged under the same key with ads_type "screen". Only event_type changes.
     */
    private fun recordUsage(eventType: String) {
        HiUsageRecorder.record(
            "achievement_animation_pop",
            hashMapOf(
                "ads_type" to "screen",
                "event_type" to eventType
            )
        )
    }

}
