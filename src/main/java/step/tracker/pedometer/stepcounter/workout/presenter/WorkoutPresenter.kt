package step.tracker.pedometer.stepcounter.workout.presenter

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.daltedex.business.bbase

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData
import step.tracker.pedometer.stepcounter.workout.event.CourseEvent
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseCache
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseConfigMgr

// Presenter for workout courses
class WorkoutPresenter(lifecycle: Lifecycle?, view: WorkoutContract.View?) : LifecycleObserver, WorkoutContract.Presenter {

    // The attached view; cleared when the lifecycle is destroyed.
    var mView: WorkoutContract.View?
    // Flag to indicate if courses have been loaded successfully.
    private var mCourseLoaded = false

    // Constructor: Initializes the presenter, sets up the view reference, and adds it to the lifecycle.
    init {
        this.mView = view
        // Adds this presenter as an observer to the given lifecycle.
        lifecycle?.addObserver(this)
    }

    // Refreshes the courses. If 'fromCache' is true, fetches from cache; otherwise, reloads the course configuration.
    override fun refreshCourses(fromCache: Boolean) {
        // A cached refresh shows data right away; otherwise the view only updates when a later
        // CourseEvent arrives.
        if (fromCache) {
            fetchCourses()
        } else {
            // Reloads the course configuration.
            HiCourseConfigMgr.getInstance().loadConfig()
        }
    }

    // Loads the courses. If courses haven't been loaded, fetches them.
    override fun loadCourses() {
        if (!mCourseLoaded) {
            fetchCourses()
        }
    }

    // Shows cached courses, or shows the empty state and reloads the course configuration when the cache is empty.
    private fun fetchCourses() {
        // Gets a copy of the courses from the cache.
        val courses = HiCourseCache.getInstance().coursesCopy
        // Showing courses needs both the loaded flag and a non-empty copy; a loaded but empty
        // cache is treated like no cache and leads to another config reload.
        if (HiCourseCache.getInstance().isLoaded && courses != null && !courses.isEmpty()) {
            // If courses are available in the cache, show them.
            bbase.logDebug("tag_course_config", "all workout: fetch cache")
            mView?.showCourses(filterWorkoutCourses(courses))
            mView?.showContent()
            // This check has to run before mCourseLoaded is set to true below, or the one
            // background reload on the first cache hit would never start.
            if (!mCourseLoaded) {
                // On the first load, also reload the course configuration.
                HiCourseConfigMgr.getInstance().loadConfig()
            }
            mCourseLoaded = true
        } else {
            // If no courses are available, show an empty state.
            mView?.showEmpty()
            // Clearing the flag lets loadCourses and the event handler fetch again once the
            // reloaded configuration arrives.
            mCourseLoaded = false
            // And reload the course configuration.
            HiCourseConfigMgr.getInstance().loadConfig()
        }
    }

    // Restores cached courses to the view. (Used when the course event reports an error.)
    private fun restoreCachedCourses() {
        // Gets a copy of the courses from the cache.
        val courses = HiCourseCache.getInstance().coursesCopy
        // Unlike fetchCourses, an empty cache here starts no reload, so a failed load cannot start
        // an endless reload loop.
        if (HiCourseCache.getInstance().isLoaded && courses != null && !courses.isEmpty()) {
            bbase.logDebug("tag_course_config", "all workout: fetch cache")
            mCourseLoaded = true
            // If courses are available in the cache, show them.
            mView?.showCourses(filterWorkoutCourses(courses))
            mView?.showContent()
        }
    }

    // Filters the courses to only include workout courses (type 0).
    private fun filterWorkoutCourses(courses: MutableList<CourseWithExerciseData>?): MutableList<CourseWithExerciseData>? {
        if (courses != null) {
            // Iterates through the list of courses and removes any that are not of type 0.
            val iterator = courses.listIterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // The filter removes items from the list it is given, in place, so it must only
                // receive the cache's copy and never the cache's own list.
                if (next.type != 0) {
                    iterator.remove()
                }
            }
        }
        return courses
    }

    // Called when the lifecycle owner is created.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // Registers the presenter with EventBus to receive course-related events.
        EventBus.getDefault().register(this)
    }

    // Subscribes to CourseEvent on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseChangeEvent(event: CourseEvent) {
        bbase.logDebug("tag_course_config", "all WorkoutFragment onCourseChangeEvent: " + event.type + " , " + event.value)
        if (event.type == 0) {
            // Hides the loading indicator.
            mView?.hideLoading()
            // A value of 2 always fetches, even if courses were already loaded, so new
            // configuration data replaces what is on screen.
            if (event.value == 2) {
                // Shows the loading indicator and fetches courses.
                mView?.showLoading()
                // If the cache is still empty here, fetchCourses shows the empty state and asks
                // for another config reload.
                fetchCourses()
            } else if (event.value == -1) {
                // Shows an error state.
                mView?.showError()
                // An error only replaces the list when nothing was shown yet; content already on
                // screen is kept.
                if (!mCourseLoaded) {
                    // If courses are not loaded, try to restore them from the cache.
                    restoreCachedCourses()
                }
            } else if (event.value == 0) {
                // Shows the loading indicator.
                mView?.showLoading()
                // A value of 0 fetches only when nothing is shown yet, so existing content is not
                // redrawn while a load is still running.
                if (!mCourseLoaded) {
                    // If courses are not loaded, fetch them.
                    fetchCourses()
                }
            }
        } else if (event.type == 1) {
            // For type 1 events, fetch the courses.
            fetchCourses()
        }
    }

    // Called when the lifecycle owner is destroyed.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Unregisters the presenter from EventBus and releases the view.
        EventBus.getDefault().unregister(this)
        // Releasing the view after unregistering means no late event can reach a view that has
        // been destroyed.
        mView = null
    }

    companion object {
        // Tag for logging purposes.
        const val TAG: String = "WorkoutPresenter"
    }
}
