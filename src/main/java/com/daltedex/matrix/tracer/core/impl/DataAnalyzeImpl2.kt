/*
 * Turns activity and fragment lifecycle callbacks into page and session events for the shared
 * DataCollectImpl collector. Each callback schedules a debounced re-evaluation on the main looper.
 * That evaluation picks the visible annotated fragment, or else the tracked activity, as the
 * active page, and emits start and end timing when the page changes. Activity pause opens a
 * session on the first call after a launch; activity destroy arms a 30-second timeout that ends
 * the session unless a later pause cancels it. Page names come from the TracePage annotation or
 * the last segment of the class name, cached per class.
 */
package com.daltedex.matrix.tracer.core.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.annotation.TracePage
import com.daltedex.matrix.tracer.core.ITraceAnalyze
import com.daltedex.matrix.tracer.utils.PathUtils
import com.daltedex.matrix.tracer.utils.TraceLog
import com.daltedex.matrix.tracer.utils.isFragmentVisible
import java.lang.ref.WeakReference

class DataAnalyzeImpl2 : ITraceAnalyze {

    /**
     * Activity whose page is timed, set by onActivityStart and cleared by onActivityResume; held
     * weakly, so it never keeps the activity from being collected.
     */
    private var resumedActivity: WeakReference<Activity>? = null
    /**
     * Page that last received start timing; handleUpdateActivePage compares against it to detect a
     * change.
     */
    private var activePage: WeakReference<Any>? = null
    private val visibleFragments by lazy { HashSet<Fragment>() }
    private val visibleActivities by lazy { HashSet<Activity>() }
    /**
     * Shared by both name resolvers and never cleared, so each class is resolved once per
     * instance.
     */
    private val classToName by lazy { HashMap<Class<*>, String>() }
    /**
     * A page counts as being timed exactly while its name is a key here; the elapsed map alone
     * does not decide that.
     */
    private val startTimeMap by lazy { HashMap<String, Long>() }
    private val startElapsedTimeMap by lazy { HashMap<String, Long>() }
    private val collectMgr by lazy { DataCollectImpl.getInstance() }
    /**
     * Processes both message kinds on the main looper; returning true marks every message
     * consumed.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                pageTimeoutWhat -> {
                    // Session timeout: the next activity pause takes the first-launch path again,
                    // after the collector is told the session ended for the page name carried in
                    // the message.
                    firstLaunch = true
                    collectMgr.onSessionEnd(it.obj as String)
                    init()
                }
                updateActiveWhat -> {
                    handleUpdateActivePage()
                }
            }

            return@Callback true
        })
    }
    private var firstLaunch = true

    private val pageTimeoutWhat = 232322
    private val updateActiveWhat = 232323

    private val pageTimeoutMs = 30000L

    private val tag = "DataAnalyzeImpl"

    /**
     * The fragment callbacks alternate PathUtils register and unregister, and each schedules an
     * update; the reason strings only reach the log.
     */
    override fun onFragmentCreate(fragment: Fragment) {
        PathUtils.register(fragment)
        updateActivePage(fragment, "onFragmentVisible")
    }

    override fun onFragmentStart(fragment: Fragment) {
        PathUtils.unregister(fragment)
        updateActivePage(fragment, "onFragmentInVisible")
    }

    override fun onFragmentResume(fragment: Fragment) {
        PathUtils.register(fragment)
        updateActivePage(fragment, "onFragmentResume")
    }

    override fun onFragmentPause(fragment: Fragment) {
        PathUtils.unregister(fragment)
        updateActivePage(fragment, "onFragmentPause")
    }

    override fun onActivityCreate(activity: Activity) {
        updateActivePage(activity, "onActivityChange")
    }

    /**
     * A repeated call for the instance already tracked is ignored, so no extra update is
     * scheduled.
     */
    override fun onActivityStart(activity: Activity) {
        if (resumedActivity?.get() == activity) {
            TraceLog.debug("TAG", "Same resumed activity,$activity")
            return
        }
        resumedActivity = WeakReference(activity)
        updateActivePage(activity, "onActivityResume")
    }

    /**
     * Acts only for the tracked activity; clearing it makes the next evaluation find no page,
     * which ends the current page's timing.
     */
    override fun onActivityResume(activity: Activity) {
        if (resumedActivity?.get() != activity) {
            TraceLog.debug("TAG", "non-resumed activity paused,$activity")
            return
        }
        resumedActivity = null
        updateActivePage(activity, "onActivityPause")
    }

    override fun onActivityPause(activity: Activity) {
        // A pause within 30 s of a destroy cancels the pending session timeout, keeping the
        // session open.
        mainHandler.removeMessages(pageTimeoutWhat)

        if (firstLaunch) {
            Tracer.getInstance().resumed = false
            collectMgr.startSession()
            firstLaunch = false
            collectMgr.onPageEnter(resolveClassPageName(activity.javaClass))
        } else {
            Tracer.getInstance().resumed = true
            collectMgr.onPageLeave(resolveClassPageName(activity.javaClass))
        }
    }

    /**
     * Arms the timeout with the page name; if no pause cancels it within pageTimeoutMs, the
     * handler ends the session.
     */
    override fun onActivityDestroy(activity: Activity) {
        collectMgr.onSessionStart(resolveClassPageName(activity.javaClass))
        val msg = mainHandler.obtainMessage(pageTimeoutWhat)
        msg.obj = resolveClassPageName(activity.javaClass)
        mainHandler.sendMessageDelayed(msg, pageTimeoutMs)
    }

    override fun init() {
        collectMgr.endSession()
    }

    /**
     * Debounces bursts: three calls 30 ms apart yield one evaluation 100 ms after the last call.
     */
    private fun updateActivePage(page: Any, reason: String) {
        TraceLog.error(tag, "updateActivePage, reason: $reason, data:$page")
        mainHandler.removeMessages(updateActiveWhat)
        mainHandler.sendEmptyMessageDelayed(updateActiveWhat, 100)
    }

    /**
     * Candidate is the tracked activity, replaced by a visible annotated fragment when one exists.
     */
    private fun handleUpdateActivePage() {
        val activity = resumedActivity?.get()
        var newPage: Any? = activity

        val visibleFragment = findActiveFragment(activity) { fragment -> isFragmentPageVisible(fragment) }
        if (visibleFragment != null) {
            newPage = visibleFragment
        }

        val oldPage = activePage?.get()
        TraceLog.error(tag, "handleUpdateActivePage, old: $oldPage, new:$newPage")
        // Uses equals, so an unchanged page does nothing; if the old page was collected, oldPage
        // is null and no end timing is sent.
        if (newPage != oldPage) {
            if (oldPage != null) {
                if (oldPage is Activity) {
                    endPageTiming(resolvePageName(oldPage.javaClass))
                } else if (oldPage is Fragment) {
                    endPageTiming(resolvePageName(oldPage.javaClass))
                } else {
                    TraceLog.debug(tag, "invalid page object $oldPage")
                }
            }

            if (newPage != null) {
                startPageTiming(resolvePageName(newPage.javaClass))
            }

            // Stored even when newPage is null, so the next change from null starts timing without
            // ending anything.
            activePage = WeakReference(newPage)
        }
    }

    /**
     * Only AppCompatActivity support fragments are inspected, and only the top level of its
     * fragment manager.
     */
    private fun findActiveFragment(activity: Activity?, predicate: (Fragment?) -> Boolean): Fragment? {
        if (activity !is AppCompatActivity) return null

        val compatManager = activity.supportFragmentManager
        val activeFragments = ArrayList<Fragment>()
        for (f in compatManager.fragments) {
            if (predicate(f)) {
                activeFragments.add(f)
                TraceLog.debug(tag, "Active Fragment View:$f")
            }
        }

        // With two or more candidates, the first one whose root view is met during the view-tree
        // walk wins; with none, the activity stays the page.
        return if (activeFragments.size >= 2) {
            findFragmentInView(activity.window.decorView.rootView) {
                val index = (0..activeFragments.lastIndex).find { index ->
                    it == activeFragments[index].view
                } ?: return@findFragmentInView null
                activeFragments[index]
            }
        } else if (activeFragments.size == 1) {
            activeFragments[0]
        } else {
            null
        }
    }

    /**
     * Depth-first walk that tests a view before its children and returns the first non-null
     * result.
     */
    private fun findFragmentInView(view: View?, function: (View?) -> Fragment?): Fragment? {
        if (view == null) return null
        function(view)?.let { return it }
        if (view !is ViewGroup) return null
        // Walks children from last to first, so views added later, which draw on top, are matched
        // first.
        for (index in view.childCount - 1 downTo 0) {
            findFragmentInView(view.getChildAt(index), function)?.let { return it }
        }

        return null
    }

    /**
     * Pre-order search through nested child fragment managers; the predicate is tried even on
     * null, and children are visited only for added fragments.
     */
    private fun findFragmentInTree(fragment: Fragment?, function: (Fragment?) -> Boolean): Fragment? {
        if (function(fragment)) return fragment
        if (fragment == null) return null

        if (fragment.isAdded) {
            fragment.childFragmentManager.fragments.forEach { child ->
                findFragmentInTree(child, function)?.let { return@findFragmentInTree it }
            }
        }

        return null
    }

    /**
     * Keeps overwriting the result while walking up, so it returns the outermost matching
     * ancestor, not the nearest.
     */
    private fun findParentFragment(fragment: Fragment?, function: (Fragment) -> Boolean): Fragment? {
        var cur = fragment?.parentFragment
        var result: Fragment? = null
        while (cur != null) {
            if (function(cur)) {
                result = cur
            }
            cur = cur.parentFragment
        }
        return result
    }

    /**
     * Prefers f2 when both are present, otherwise whichever is non-null.
     */
    private fun pickFragment(f1: Fragment?, f2: Fragment?): Fragment? {
        return if (f1 != null && f2 != null) {
            f2
        } else if (f1 != null) {
            f1
        } else if (f2 != null) {
            f2
        } else {
            null
        }
    }

    private fun isTracePageActivity(activity: Activity?): Boolean {
        return activity != null && activity.javaClass.isAnnotationPresent(TracePage::class.java)
    }

    private fun isTracePageFragment(fragment: Fragment?): Boolean {
        val name = fragment?.javaClass?.name
        // Fragments of this exact class name are never treated as pages, even if annotated.
        val isInternalLib = "com.bumptech.glide.manager.SupportRequestManagerFragment" == name
        return !isInternalLib && fragment != null && fragment.javaClass.isAnnotationPresent(TracePage::class.java)
    }

    /**
     * Only the direct parent is checked; a hidden grandparent does not make the fragment invisible
     * here.
     */
    private fun isFragmentPageVisible(fragment: Fragment?): Boolean {
        val parent = fragment?.parentFragment
        val parentFragmentVisible = if (parent != null) {
            parent.userVisibleHint && isFragmentVisible(parent)
        } else {
            true
        }
        return fragment != null && fragment.isResumed && isTracePageFragment(fragment) && isFragmentVisible(fragment) && fragment.userVisibleHint && parentFragmentVisible
    }

    /**
     * Null class yields an empty name, which is not cached.
     */
    private fun resolvePageName(c: Class<*>?): String {
        if (c == null) {
            return ""
        }
        if (classToName.containsKey(c)) {
            return classToName[c]!!
        }

        // A non-empty annotation value wins; an empty one falls through to the class-name rule.
        if (c.isAnnotationPresent(TracePage::class.java)) {
            val name = c.getAnnotation(TracePage::class.java).value
            if (name.isNotEmpty()) {
                classToName[c] = name!!
                return name
            }
        }

        // Kotlin split with limit 0 keeps empty pieces, so trailing empty segments are trimmed
        // below before taking the last one.
        val split = c.canonicalName.split(Regex("\\."), 0)
        val subList = if (split.isNotEmpty()) {
            var index = split.size
            val reverseIterator = split.listIterator(index)
            var list = listOf<String>()
            while (reverseIterator.hasPrevious()) {
                val previousIndex = reverseIterator.previousIndex()
                val previous = reverseIterator.previous()

                if (previous.isNotEmpty()) {
                    list = split.subList(0, previousIndex + 1)
                    break
                }
            }
            list
        } else {
            listOf()
        }
        val array = subList.toTypedArray()

        // Example: "com.app.HomeActivity" splits into three pieces and yields "HomeActivity"; a
        // single-piece name returns the canonical name unchanged.
        val name = if (array.size > 1) array[array.size - 1] else c.canonicalName
        classToName[c] = name
        return name
    }

    /**
     * Same rule as resolvePageName without the null check; used for the session events raised by
     * pause and destroy.
     */
    private fun resolveClassPageName(c: Class<*>): String {
        if (classToName.containsKey(c)) {
            return classToName[c]!!
        }

        if (c.isAnnotationPresent(TracePage::class.java)) {
            val name = c.getAnnotation(TracePage::class.java).value
            if (name.isNotEmpty()) {
                classToName[c] = name!!
                return name
            }
        }

        val split = c.canonicalName.split(Regex("\\."), 0)
        val subList = if (split.isNotEmpty()) {
            var index = split.size
            val reverseIterator = split.listIterator(index)
            var list = listOf<String>()
            while (reverseIterator.hasPrevious()) {
                val previousIndex = reverseIterator.previousIndex()
                val previous = reverseIterator.previous()

                if (previous.isNotEmpty()) {
                    list = split.subList(0, previousIndex + 1)
                    break
                }
            }
            list
        } else {
            listOf()
        }
        val array = subList.toTypedArray()

        val name = if (array.size > 1) array[array.size - 1] else c.canonicalName
        classToName[c] = name
        return name
    }

    /**
     * A repeated start for a page already timed is ignored, keeping the first start time.
     */
    private fun startPageTiming(pageName: String) {
        if (!startTimeMap.containsKey(pageName)) {
            startTimeMap[pageName] = System.currentTimeMillis()
            startElapsedTimeMap[pageName] = SystemClock.elapsedRealtime()
            collectMgr.onPageShow(pageName)
        }
    }

    /**
     * Ends timing only for a started page; the collector receives the stored wall-clock and
     * elapsed start times.
     */
    private fun endPageTiming(pageName: String) {
        if (startTimeMap.containsKey(pageName) && startElapsedTimeMap.containsKey(pageName)) {
            collectMgr.onPageHide(pageName)
            collectMgr.onPageRecord(pageName, startTimeMap[pageName]!!, startElapsedTimeMap[pageName]!!)
            // The elapsed-time entry is left in place; the next startPageTiming for the page
            // overwrites it, since that check only reads startTimeMap.
            startTimeMap.remove(pageName)
        }
    }
}
