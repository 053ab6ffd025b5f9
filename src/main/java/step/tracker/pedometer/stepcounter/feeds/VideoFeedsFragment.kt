/*
 * Hosts a video feed list in a fragment and drives its resume, pause and view-time analytics from
 * the user-visible hint as well as the lifecycle. onViewCreated marks the view as ready and
 * replays any visible hint that arrived earlier. setUserVisibleHint then attaches the list, starts
 * timing, asks the presenter for a task and shows a center button when the user is logged in and
 * the SDK condition is met. The presenter calls back into showTask, which opens a reward dialog.
 * lastResumeTime pairs each recorded resume with at most one pause, and userVisible decides
 * whether the lifecycle onResume restarts the list.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import com.daltedex.business.base.BBaseFragment
import com.daltedex.business.bbase
import com.daltedex.veeu.BiuSdk
import com.daltedex.veeu.base.VeeuIntentMaker
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder
import com.daltedex.veeu.feeds.view.widget.BiuListView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.impl.FeedsHttpImpl
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask

class VideoFeedsFragment : BBaseFragment(),FeedsContract.View {
  private var presenter: FeedsContract.Presenter? = null
  private var popupWindow: PopupWindow? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter is created once per fragment instance, so it outlives view recreation; it gets
    // this view, an HTTP source and the fragment lifecycle.
    presenter = FeedsPresenter(this, FeedsHttpImpl(), lifecycle)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_video_feeds, container, false)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Does nothing here if the list has not been built yet.
    listView?.onActivityResult(requestCode, resultCode, data)
  }

  private fun showPopWindow() {
    // A new PopupWindow is built and replaces the field on every call.
    popupWindow = PopupWindow(activity)
    popupWindow?.apply {
      //init behaviour
      width = ViewGroup.LayoutParams.WRAP_CONTENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
      val contentView = LayoutInflater.from(activity)
          .inflate(R.layout.popupwindow_feeds_center, null)
      setContentView(contentView)
      //add click events
      contentView.findViewById<View>(R.id.my_video).setOnClickListener {
        bbase.getUsage().recordEvent("clickFeedsMyVideo")
        popupWindow?.dismiss()
        VeeuIntentMaker.startPersonalVideo(activity)
      }
      contentView.findViewById<View>(R.id.upload).setOnClickListener {
        popupWindow?.dismiss()
        VeeuIntentMaker.post(activity)
        bbase.getUsage().recordEvent("feedsUpload")
      }

      //show action behaviour
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      isOutsideTouchable = true
      isFocusable = false
      // Showing is posted to the anchor's message queue rather than done at once; the -20, -20
      // offsets shift the popup up and left of the anchor's bottom-left corner.
      view?.findViewById<ImageView>(R.id.feeds_center)?.post {
        popupWindow?.showAsDropDown(view?.findViewById<ImageView>(R.id.feeds_center), -20,
            -20)
      }

      bbase.getUsage().recordEvent("showFeedsPopWindow")
    }
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewCreated = true
    // A visible hint that arrived before the view existed skipped the attach and resume work, so
    // it is replayed here once the view is ready.
    if (userVisibleHint) setUserVisibleHint(true)
  }

  private var listView: BiuListView? = null
  private var lastResumeTime = 0L
  private fun recordResume() {
    lastResumeTime = System.currentTimeMillis()
    BiuSdk.recordOnResume(VideoFeedsFragment::class.java.name)

    bbase.getUsage().recordEvent("VIDEO_FEEDS_ON_RESUME")
  }

  private var viewCreated = false
  private var userVisible = false
  fun refresh() {
    listView?.apply {
      if (!isRefreshing) startRefresh()
    }
  }

  private fun recordPause() {
    // A pause with no matching resume records nothing, because lastResumeTime is reset to 0 after
    // each report. For example, a resume at 10000 ms and a pause at 25000 ms give a duration of
    // 15000.
    if (lastResumeTime <= 0) {
      return
    }
    val duration = System.currentTimeMillis() - lastResumeTime
    BiuSdk.recordOnPause(VideoFeedsFragment::class.java.name, duration)

    bbase.getUsage().recordEventValue("VIDEO_FEEDS_ON_PAUSE", duration)
    lastResumeTime = 0L
  }

  override fun onPause() {
    super.onPause()
    listView?.onPause()
    recordPause()
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Both conditions are needed because ensureListView dereferences view with !!.
    if (isVisibleToUser && viewCreated) {
      userVisible = true
      ensureListView()
      listView?.onResume()
      recordResume()
      bbase.getUsage().recordEvent("Video_Fedds_Fragment_PV")

      // Every visible hint requests a task, and the result comes back through showTask.
      presenter?.refreshTask()
      if (STLoginManager.getInstance().isLoggedIn() && BiuSdk.meetCondition()) {
        view?.findViewById<ImageView>(R.id.feeds_center)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.feeds_center)
            ?.setOnClickListener {
              showPopWindow()
              bbase.getUsage().recordEvent("clickFeedsCenterBtn")
            }
      } else {
        view?.findViewById<ImageView>(R.id.feeds_center)?.visibility = View.INVISIBLE
      }
    } else {
      // Clearing the flag keeps onResume from restarting the list while the tab is hidden.
      userVisible = false
      recordPause()
      listView?.onPause()
    }
  }

  private fun ensureListView() {
    // The list is built once and reused across view recreations, and it is only destroyed in
    // onDestroy.
    if (listView == null) {
      val item = RequestItemBuilder().setId("c_754")
          .setFeedsType(BiuFeedHelper.DEFAULT_FEEDS_TYPE)
          .setCommunityEnable(true)
          .setRaidersEnable(true)
          .createRequestItem()

      listView = BiuListView.generate(activity, item)
    }
    val container = view!!.findViewById<FrameLayout>(R.id.main_layout)
    // After the view is recreated, the list may still sit in the old container. A View can have
    // only one parent, so it is detached first and the new container is emptied before the list is
    // added.
    if (listView!!.parent !== container) {
      (listView!!.parent as? ViewGroup)?.removeView(listView)
      container.removeAllViews()
      container.addView(listView)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops later visible hints from touching the destroyed view.
    viewCreated = false
  }

  override fun onDestroy() {
    super.onDestroy()
    listView?.onDestroy()
    listView = null
  }

  override fun onResume() {
    super.onResume()
    // Only a tab that is currently visible restarts the list here; for a hidden tab,
    // setUserVisibleHint does this when it becomes visible.
    if (userVisible) {
      listView?.apply {
        onResume()
        recordResume()
      }
    }
  }

  override fun showTask(task: FeedsTask?) {
    // The callback may arrive after the fragment has detached, and a null task shows nothing.
    activity ?: return
    if (task != null) {
      EnterFeedsRewardDialog(activity!!).apply {
        showPoints(task.reward_point)
        show()
      }
      bbase.getUsage().recordEvent("showEnterFeedsRewardDialog")
    }
  }

}
