/*
 * Wires a web view to the flower page in both directions. initWebView turns on JavaScript,
 * registers CusFlowerWebInterface as "flowerApp" and reports load results to the listener. The
 * page's calls come back through the CusFlowerWebInterfaceListener overrides, which hop to the
 * main thread and forward to the listener. They resolve task ids against the list last passed to
 * callQueryFlowerTask. The app's calls to the page go through callPage, which builds a script and
 * evaluates it on the view's thread. release undoes the wiring and destroys the view, so it comes
 * last.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.web

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerActionAnimation
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean

/**
 * Joins the task center's flower page to the app: the page calls the app through
 * CusFlowerWebInterface (as "flowerApp"), and the app calls the page's functions with the tasks and
 * the results. A task is named by its FlowerTaskBean.generateUniqueId().
 */
class CusFlowerWebviewHelper(private val activity: Activity,
                             private val webView: CusFlowerWebView?,
                             private val taskCompletedService: TaskCompletedService?) : CusFlowerWebInterface.CusFlowerWebInterfaceListener {

    /**
     * Every method here runs on the main thread. The page-driven ones get there through onMain,
     * and the load callbacks come from WebViewClient.
     */
    interface CusFlowerWebListener {
        fun onQueryFlowerTask()
        fun onPageLoaded()
        fun onPageLoadError()
        fun onStepTaskCoinsClicked(coinsAdsTask: FlowerTaskBean?)
        fun onSignTaskClicked(coinsAdsTask: FlowerTaskBean?)
        fun gotoLoginPage2()
        fun onAccountUpdated()
        fun showFlowerTaskPop(flowerTask: FlowerTaskBean?)
        fun showFlowerAnimation(flowerActionAnimation: FlowerActionAnimation?)
        fun onWaterAdsShown()
        fun onWebEvent()
    }

    /**
     * This is the object the page sees as flowerApp. This helper is its listener from initWebView
     * until release.
     */
    private val webInterface = CusFlowerWebInterface()
    private var listener: CusFlowerWebListener? = null
    /**
     * This is the last list sent to the page. Until callQueryFlowerTask runs it is empty, so every
     * lookup gives null.
     */
    private var tasks: List<FlowerTaskBean> = ArrayList()
    /**
     * This flag is reset when each page starts and set by a main-frame error. onPageFinished still
     * fires after a failed load, and the flag keeps it from reporting that load as loaded.
     */
    private var loadFailed = false

    fun setListener(listener: CusFlowerWebListener?) {
        this.listener = listener
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(url: String?) {
        // Without a view nothing is set up, and no error is reported either.
        val view = webView ?: return
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // The listener and the interface must be in place before loadUrl, so the first page can
        // already reach flowerApp.
        webInterface.setListener(this)
        view.addJavascriptInterface(webInterface, "flowerApp")
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadFailed = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A null request is treated as the main frame. Errors for images, scripts and
                // other subresources are ignored.
                if (request == null || request.isForMainFrame) {
                    loadFailed = true
                    listener?.onPageLoadError()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!loadFailed) {
                    listener?.onPageLoaded()
                }
            }
        }
        // With no URL, nothing is loaded and the failure is reported at once.
        if (url != null) {
            view.loadUrl(url)
        } else {
            listener?.onPageLoadError()
        }
    }

    fun onAttach() {
        callPage("onWaterAdsShown()")
    }

    fun onResume() {
        webView?.onResume()
    }

    fun onPause() {
        webView?.onPause()
    }

    fun reload() {
        webView?.reload()
    }

    /**
     * The interface drops its listener first, so a page call that arrives late no longer reaches
     * this helper. Only then is the view torn down.
     */
    fun release() {
        webInterface.clearListener()
        listener = null
        webView?.removeJavascriptInterface("flowerApp")
        webView?.destroy()
    }

    fun callClickTaskSign(task: FlowerTaskBean?) {
        // Gson writes the id as a JSON literal, so a string id arrives quoted and escaped. A null
        // task sends onTaskSignResult(null).
        callPage("onTaskSignResult(" + (if (task == null) "null" else Gson().toJson(task.generateUniqueId())) + ")")
    }

    fun callQueryFlowerTask(tasks: ArrayList<FlowerTaskBean>?) {
        // A null list is stored as empty and saved before the page is called, so later ids resolve
        // against it. The page receives an array of {"id": ..., "task": ...} objects, one per task
        // in list order.
        this.tasks = tasks ?: ArrayList()
        callPage("onQueryFlowerTask(" + Gson().toJson(this.tasks.map { mapOf("id" to it.generateUniqueId(), "task" to it) }) + ")")
    }

    fun callAutoClickFlowerWater() {
        callPage("autoClickFlowerWater()")
    }

    fun callRemoveFlowerTaskPop(task: FlowerTaskBean) {
        callPage("removeFlowerTaskPop(" + Gson().toJson(task.generateUniqueId()) + ")")
    }

    private fun callPage(script: String) {
        val view = webView ?: return
        // Posting to the view runs the script on the view's thread whatever thread calls this. The
        // script's result is discarded.
        view.post { view.evaluateJavascript(script, null) }
    }

    private fun findTask(taskId: String?): FlowerTaskBean? {
        // The first task whose id matches wins. A null or unknown id gives null, and the listener
        // receives that null.
        return tasks.firstOrNull { it.generateUniqueId() == taskId }
    }

    /** The page calls in on a binder thread: its calls reach the screen on the main thread. */
    private fun onMain(block: () -> Unit) {
        // When the caller is already on the main thread, the block runs at once instead of being
        // queued.
        activity.runOnUiThread { block() }
    }

    override fun gotoLoginPage() = onMain { listener?.gotoLoginPage2() }

    override fun updateTaskAccountInto() = onMain {
        // The task service refreshes before the listener hears of the update.
        taskCompletedService?.refreshTasks(activity)
        listener?.onAccountUpdated()
    }

    override fun showToastWithTitle(title: String?, type: String?) = onMain {
        // Only the title is shown, and the type is ignored.
        Toast.makeText(activity, title, Toast.LENGTH_SHORT).show()
    }

    override fun clickStepTaskGotCoins(taskId: String?) = onMain { listener?.onStepTaskCoinsClicked(findTask(taskId)) }

    override fun onShowFlowerAnimation(json: String?) = onMain {
        // Malformed JSON gives null here, and so does null JSON. The listener is called even with
        // null.
        val animation = try {
            Gson().fromJson(json, FlowerActionAnimation::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        listener?.showFlowerAnimation(animation)
    }

    override fun clickSignTask(taskType: String?) = onMain {
        // Sign tasks are matched by their taskType rather than the unique id, and the first match
        // is used.
        listener?.onSignTaskClicked(tasks.firstOrNull { it.taskType == taskType })
    }

    override fun queryFlowerTask() = onMain { listener?.onQueryFlowerTask() }

    /**
     * The page's operation and number aren't passed on. The listener only learns that something
     * happened.
     */
    override fun updateFlowerOperation(operation: Boolean, number: Int) = onMain { listener?.onWebEvent() }

    override fun showFlowerWaterAds(number: Int) = onMain { listener?.onWaterAdsShown() }

    override fun clickFlowerTaskPop(taskid: String?) = onMain { listener?.showFlowerTaskPop(findTask(taskid)) }
}
