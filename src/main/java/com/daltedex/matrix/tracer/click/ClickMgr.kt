/*
 * Labels a clicked view by turning it into a hierarchy path string, matching that path against a
 * table of path patterns, and passing the label and path to the shared DataCollectImpl collector.
 * ClickMgr is a lazily built process-wide singleton. Table keys are literal paths in which [\d+]
 * stands for any child index. reportClick escapes each key into a regex and keeps the first entry,
 * in declaration order, that matches.
 */
package com.daltedex.matrix.tracer.click

import android.view.View
import com.daltedex.matrix.tracer.core.impl.DataCollectImpl
import com.daltedex.matrix.tracer.utils.PathUtils
import com.daltedex.matrix.tracer.utils.TraceLog

class ClickMgr {

    companion object {

        /**
         * Volatile so a thread that skips the lock in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: ClickMgr? = null

        private fun setInstance(clickMgr: ClickMgr) {
            instance = clickMgr
        }

        /**
         * Double-checked locking: the unlocked check serves the common case, and the second check
         * inside the lock keeps two racing first callers from building two instances.
         */
        fun getInstance(): ClickMgr {
            if (instance != null) {
                return instance!!
            }

            // synchronized is inline, so the return inside the block returns from getInstance
            // itself.
            synchronized(this, {
                if (instance == null) {
                    setInstance(ClickMgr())
                }

                return instance!!
            })
        }
    }

    /**
     * The DataCollectImpl lookup is deferred until the first click is reported.
     */
    private val mCollectMgrLazy = lazy { DataCollectImpl.getInstance() }

    /**
     * Public and mutable, so callers may replace the table; mapOf keeps insertion order, which
     * decides the label when several patterns match.
     */
    var clickPathNames = mapOf(
                "MainWindow/ContentFrameLayout[0]#content/RelativeLayout[0]#null/FrameLayout[0]#tabContainer/WorkoutFragment[0]/RecyclerView[0]#program_recyclerview/FrameLayout[\\d+]#rootContainerFl" to "课程点击",
                "MainWindow/ContentFrameLayout[0]#content/RelativeLayout[0]#null/FrameLayout[0]#tabContainer/VideoFeedsFragment[1]/BiuListView[0]#null/RelativeLayout[0]#null/FrameLayout[0]#feeds_list_container_id/TRecyclerView[0]#recyclerview/RelativeLayout[\\d+]#null/FrameLayout[\\d+]#player_area/ListVideoPlayer[\\d+]#video_player" to "视频点击",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#null/AppCompatTextView[0]#btn_start" to "多课程页开始",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/LinearLayout[0]#null/RelativeLayout[0]#btn_go" to "多课程二级页|单课程页开始",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/WorkoutPlayFragment[0]/AppCompatImageView[0]#img_btn_pause" to "运动暂停",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/ConstraintLayout[0]#null/FrameLayout[0]#btn_next" to "运动下一个",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/ConstraintLayout[0]#null/FrameLayout[0]#btn_prev" to "运动上一个",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/WorkoutPauseFragment[1]/AppCompatImageView[0]#img_btn_resume" to "运动暂停继续运动",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/WorkoutPauseFragment[1]/AppCompatImageView[0]#img_btn_stop" to "运动暂停停止运动",
                "MainWindow/FrameLayout[0]#content/RelativeLayout[0]#null/LinearLayout[0]#btnQuit" to "运动点击推迟运动",
                "MainWindow/FrameLayout[0]#content/RelativeLayout[0]#null/LinearLayout[0]#btnSnooze" to "点击推迟运动",
                "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/ScrollView[0]#null/LinearLayout[0]#null/RelativeLayout[0]#achievement_bg/LinearLayout[0]#null/RelativeLayout[0]#btnShareContent" to "分享",
                "MainWindow/ContentFrameLayout[0]#content/FrameLayout[0]#null/FrameLayout[0]#null/LinearLayout[0]#view_premium_none_container/LinearLayout[0]#null/AppCompatTextView[0]#btn_purchase" to "内购"
    )

    fun reportClick(view: View) {
        val path = PathUtils.getViewPath(view)

        TraceLog.error("Path", "path: $path")

        //eg: MainWindow/ContentFrameLayout[0]#content/RelativeLayout[0]#null/FrameLayout[0]#tabContainer/WorkoutFragment[0]/RecyclerView[0]#program_recyclerview/FrameLayout[\\d+]#rootContainerFl

        var name = ""

        val stringIterator = clickPathNames.iterator()

        var res = false

        while (stringIterator.hasNext() && !res) {

            val entry = stringIterator.next()

            val key = entry.key.trim()

            val value = entry.value.trim()

            // A match is either the key starting with the path, ignoring case, or the escaped key
            // found anywhere in the path. Example: a path ending FrameLayout[4]#rootContainerFl
            // under program_recyclerview matches the first key because \[\d+\] accepts [4], and
            // containsMatchIn also accepts deeper views inside that item.
            if (key.startsWith(path, true) || Regex(key.escapeRegex(), RegexOption.IGNORE_CASE).containsMatchIn(path)) {

                name = value

                res = true
            }
        }

        TraceLog.error("Path", "name: $name")

        // Called even when nothing matched, with name still the empty string it started as.
        mCollectMgr.onClick(name, path)

    }

    /**
     * Escapes brackets so [0] matches a literal index while [\d+] becomes \[\d+\], a bracketed run
     * of digits; '#' passes through as a literal.
     */
    fun String.escapeRegex(): String {
        var resStr = this
        resStr = resStr.replace("[", "\\[")
        resStr = resStr.replace("]", "\\]")
        resStr = resStr.replace("/", "\\/")
        resStr = resStr.replace("\\d", "\\d")

        return resStr
    }

    /**
     * Forwards to the lazy holder, so every use returns the same collector.
     */
    private val mCollectMgr: DataCollectImpl
        get() = mCollectMgrLazy.value

}
