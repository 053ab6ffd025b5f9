/*
 * Holds the tracer and its config as lazy singletons and turns the application's activity
 * lifecycle into analyzer calls. init stores the application only once, initializes the analyzer
 * held by the TraceManager, and then registers callbacks. These callbacks count started activities
 * so that coming to the foreground and going to the background are each reported once. isDebug
 * reads the stored application, so it is false before init. resumed is never set here; only
 * currentOrigin reads it.
 */
package com.daltedex.matrix.tracer

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.daltedex.matrix.tracer.core.ITraceAnalyze
import com.daltedex.matrix.tracer.core.impl.DataAnalyzeImpl2
import com.daltedex.matrix.tracer.data.Origin

/**
 * The tracer's entry. init hands it the application, whose activity lifecycle then drives the
 * analyzer; records go out through the trace config.
 */
class Tracer private constructor() {

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so each singleton is built once, on first use.
         */
        private val tracer by lazy { Tracer() }

        private val config by lazy { TraceConfig() }

        @JvmStatic
        fun getInstance(): Tracer = tracer

        @JvmStatic
        fun getTraceConfig(): TraceConfig = config
    }

    /**
     * Built together with the Tracer, so the analyzer exists before init runs.
     */
    val traceManager = TraceManager()

    /**
     * False for a session that began with a launch, true for one that began with a return from the
     * background.
     */
    var resumed = false

    val currentOrigin: Origin
        get() = if (resumed) Origin.RESUME else Origin.LAUNCH

    var application: Application? = null
        private set

    /**
     * Gives false before init, and also when the manifest does not mark the app debuggable.
     */
    fun isDebug(): Boolean {
        val flags = application?.applicationInfo?.flags ?: 0
        return flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * Later calls are ignored. The analyzer's hooks are wired by what each does: onActivityStart
     * takes the resumed activity, onActivityResume lets it go, onActivityPause opens or resumes the
     * session when the app comes to the foreground and onActivityDestroy pauses it when the app
     * goes to the background.
     */
    fun init(application: Application) {
        // Returns before touching the analyzer, so analyzer.init and the callback registration run
        // only once for the single Tracer.
        if (this.application != null) {
            return
        }
        this.application = application
        val analyzer = traceManager.analyzer
        analyzer.init()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Counts activities between onActivityStarted and onActivityStopped.
            private var startedCount = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                analyzer.onActivityCreate(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Post-increment: only a start from zero counts as coming to the foreground.
                // Android starts the next activity before it stops the last one, so moving between
                // the app's own activities never brings the count back to 0.
                if (startedCount++ == 0) {
                    analyzer.onActivityPause(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                analyzer.onActivityStart(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                analyzer.onActivityResume(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                // Pre-decrement: the call fires only when the last started activity stops.
                if (--startedCount == 0) {
                    analyzer.onActivityDestroy(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }
}

/**
 * Holds the single analyzer. Tracer.init reads it and initializes it.
 */
class TraceManager {
    val analyzer: ITraceAnalyze = DataAnalyzeImpl2()
}
