/*
 * Shows a paged history of step game records, with a header row carrying the user's earned points
 * and an optional pinned item. The presenter reports results back through the view callbacks, and
 * pageIndex decides whether a result replaces the list (page 1) or is appended to it. Earned
 * points are read from shared preferences in initData and written back in showPage, and every
 * header row built afterwards carries the stored value. The adapter is created once and reused,
 * and its listener is cleared in onDestroy.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameOptHistoryPresenter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameOptHistoryAdapter
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil

class StepGameOptHistoryActivity : StepGameListActivity<StepGameOptHistoryPresenter>(), IStepGameOptHistoryView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setEmptyTextColor(getColor(R.color.black_90))
        } else {
            setEmptyTextColor(resources.getColor(R.color.black_90))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_step_game_opt_history
    }

    override fun createPresenter(): StepGameOptHistoryPresenter {
        return StepGameOptHistoryPresenter()
    }

    override fun showNextPageError() {
        findViewById<SwipeRefreshLayout>(R.id.swipeFreshLayout).setColorSchemeColors(resources.getColor(R.color.green_highlight))
        StepGameOptRecordHelper.logHistoryDetail("pv")
    }

    override fun replaceItems(list: ArrayList<StepGameItem>?) {
        // Page 1 means a refresh, so its result replaces the whole list; any later page is
        // appended to it.
        if (pageIndex == 1) {
            showItems(list)
        } else {
            appendItems(list)
        }
    }

    override fun showEmptyMessage(msg: String?) {
        // An empty first page still shows the header and the pinned item, while an empty later
        // page only ends the refresh.
        if (pageIndex == 1) {
            showDefaultItems()
        } else {
            onRefreshComplete()
        }
        showToast(getString(R.string.step_game_opt_go_failed), false)
    }

    override fun hideEmptyView() {
        findViewById<ImageView>(R.id.iv_toolbar_back)?.let {
            it.setOnClickListener {
                closePage()
                StepGameOptRecordHelper.logHistoryDetail("close")
            }
        }
    }

    private var adapter: StepGameOptHistoryAdapter? = null
    private var topItem: StepGameItem? = null
    private var earnedPoints = 0

    override fun initData(savedInstanceState: Bundle?) {
        // Starts from the last stored points, or 0 if none are stored, so the header has a value
        // before the presenter reports new points.
        earnedPoints = BaseSPHandler.getInstance().getInt("STEP_GAME_USER_EARN_POINT", 0)
        // An empty list gives a header-only list at once, plus the pinned item if one is already
        // set.
        showItems(ArrayList())
        presenter?.refreshHistory()
        presenter?.loadHistory()
        showLoading("")
        requestRefresh()
    }

    override fun showTitle(title: String?) {
    }

    override fun showItem(item: StepGameItem?) {
        if (isFinishing()) {
            return
        }
        item ?: return
        topItem = item
        // The pinned item is overwritten with a fixed type and reward before the list is redrawn.
        topItem!!.type = "rookie"
        topItem!!.total_rewords = 10000000
        refreshAdapter()
    }

    override fun showItems(list: ArrayList<StepGameItem>?) {
        // The pinned item is added only when the filtered page is shorter than PAGE_SIZE, that is,
        // when it is the last page. For example, 12 records give 12 rows plus the pinned item plus
        // the header, 14 in all. If the presenter is null, data is null and nothing is added.
        var data = presenter?.filterRecords(list) as MutableList<StepGameItem>?
        if (topItem != null && (data?.size ?: 0) < PAGE_SIZE) {
            data?.add(topItem!!)
        }
        // header row carrying the user's earned points
        var item : StepGameItem = StepGameItem();
        item.reward_amount = earnedPoints
        // The header row is typed -1 and inserted at position 0, so it always comes before the
        // records.
        item.stepGameModelType = -1
        data?.add(0, item)
        setData(data)
    }

    override fun appendItems(list: ArrayList<StepGameItem>?) {
        // The pinned item is added only when it is not already last, so an empty page after a
        // short one does not add it again.
        val lastShown = adapter?.let { it.getItem(it.getItemCount() - 1) }
        if (topItem != null && (list?.size ?: 0) < PAGE_SIZE && lastShown !== topItem) {
            list?.add(topItem!!)
        }
        appendData(presenter?.filterRecords(list))
    }

    override fun showErrorMessage(msg: String?) {
        showToast(getString(R.string.step_game_opt_go_failed), false)
    }

    override fun showDefaultItems() {
        var data = ArrayList<StepGameItem>()
        // A fresh list is always shorter than PAGE_SIZE, so the pinned item is added whenever it
        // is set.
        if (topItem != null && data.size < PAGE_SIZE) {
            data.add(topItem!!)
        }
        var item : StepGameItem = StepGameItem();
        item.reward_amount = earnedPoints
        item.stepGameModelType = -1
        data.add(0, item)
        setData(data)
    }

    override fun onRefreshComplete() {
        onLoadError(false)
    }

    override fun createAdapter(): BaseListRecyclerAdapter<StepGameItem> {
        // The adapter is built only once. Its completed-click callback passes the selected date to
        // presenter.searchHistory.
        if (adapter == null) {
            adapter = StepGameOptHistoryAdapter(this)
            adapter?.setOnCompletedClickListener(object : StepGameOptHistoryAdapter.StepGameOptCompletedClickLisenner {
                override fun onCompleted(getDate: String) {
                    presenter?.searchHistory(getDate)
                }
            })
        }
        return adapter as StepGameOptHistoryAdapter
    }

    private var pageIndex = 1
    override fun requestRefresh() {
        // Resetting to page 1 makes replaceItems replace the list instead of appending to it.
        pageIndex = 1
        presenter?.loadPage(PAGE_SIZE, pageIndex)
    }

    override fun requestLoadMore() {
        // The next page is derived from the rows already shown, not from a counter.
        pageIndex = calcNextPageIndex()
        presenter?.loadPage(PAGE_SIZE, pageIndex)
    }

    private fun calcNextPageIndex(): Int {
        // The item count includes the header row, which is left out. Pages already shown are
        // rounded up, so a short page counts as loaded. Example: header plus 40 records gives
        // (40 + 29) / 30 + 1 = 3. With no adapter, this returns 0.
        return adapter?.let { (it.getItemCount() - 1 + PAGE_SIZE - 1) / PAGE_SIZE + 1 } ?: 0
    }

    override fun getTitleText(): String {
        return getString(R.string.step_game_opt_competition_history)
    }

    override fun onBackClicked() {
        closePage()
        StepGameOptRecordHelper.logHistoryDetail("close")
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.clearListener()
    }

    override fun onLoadMoreComplete() {
        val context = bbase.getApplication().getApplicationContext()
        BaseToastUtil.showIconToast(context, getString(R.string.successfully), R.drawable.img_success_toast)
        // After the success toast, reloads the history and refreshes the list from page 1.
        presenter?.loadHistory()
        requestRefresh()
    }

    companion object {
        private const val PAGE_SIZE = 30

    }

    override fun showPage(points: Int) {
        // Keeps the points for the next header row that is built and stores them under the key
        // initData reads; the header already on screen is not redrawn.
        earnedPoints = points
        BaseSPHandler.getInstance().putInt("STEP_GAME_USER_EARN_POINT", points)
    }

}
