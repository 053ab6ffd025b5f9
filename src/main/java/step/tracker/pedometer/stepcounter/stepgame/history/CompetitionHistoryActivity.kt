/*
 * Shows a paged list of past step competitions, whose rows come from CompetitionHistoryPresenter
 * and reach the view through the contract callbacks. A refresh asks for page 1, and a load-more
 * asks for the page after the rows already held. Each result is filtered before it goes to the
 * shared CompetitionHistoryAdapter. Tapping a row logs an event and opens the detail screen for
 * that item.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.activity.BaseListActivity
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter
import step.tracker.pedometer.stepcounter.common.callback.STItemClickListener
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

/**
 * The activity of competition history
 */
class CompetitionHistoryActivity : BaseListActivity<StepGameItem>(), CompetitionHistoryContract.View {

    companion object {
        private val TAG = "CompetitionHistoryActivity"
        const val PAGE_SIZE = 15

        fun start(context: Context) {
            context.startActivity(Intent(context, CompetitionHistoryActivity::class.java))
        }
    }

    private var adapter: CompetitionHistoryAdapter? = null
    /**
     * The presenter gets this activity as its view and uses its default repository, so every load
     * goes to the HTTP source.
     */
    private val presenter = CompetitionHistoryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setThemeColor(getColor(R.color.black_90))
        } else {
            @Suppress("DEPRECATION")
            setThemeColor(resources.getColor(R.color.black_90))
        }

        bbase.getUsage().recordEvent("Competition_History_PV")
    }

    override fun showFirstPage(data: MutableList<StepGameItem>) {
        // The same list instance is changed in place and passed on, with rows of
        // competition_status 0 or below already dropped.
        setData(removeInvalidItems(data))
    }

    override fun showNextPage(data: MutableList<StepGameItem>) {
        appendData(removeInvalidItems(data))
    }

    override fun showFirstPageError() {
        // The flag tells the base list whether the failure was on a refresh (true) or on a later
        // page (false).
        onLoadError(true)
    }

    override fun showNextPageError() {
        onLoadError(false)
    }

    override fun onBackClicked() {
        finish()
    }

    override fun getTitleText(): String {
        return getString(R.string.competition_history)
    }

    override fun requestLoadMore() {
        // For example, 15 held rows give page 2, which follows page 1 from requestRefresh.
        presenter.loadPage(PAGE_SIZE, getPageCount())
    }

    override fun requestRefresh() {
        presenter.loadFirstPage(PAGE_SIZE)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_competition_history
    }

    override fun createAdapter(): BaseListRecyclerAdapter<StepGameItem> {
        // The adapter is built only once and cached, so later calls return the same instance and
        // keep its click listener.
        if (adapter == null) {
            adapter = CompetitionHistoryAdapter(this).also {
                it.setOnItemClickListener(object : STItemClickListener<StepGameItem> {
                    override fun onItemClick(item: StepGameItem, position: Int) {
                        bbase.getUsage().recordEventValue("Competition_History_Item_Click", item.date_name)
                        presenter.openDetail(this@CompetitionHistoryActivity, item)

                        // This flag is set only on the in-memory item, after the detail screen has
                        // been started.
                        item.reward_status = 1
                    }
                })
            }
        }

        return adapter!!
    }

    /**
     * A partly full page counts as a whole one. For example, 30 rows gives 3, and 14 rows gives 2.
     * With no adapter the result is 0.
     */
    private fun getPageCount() = adapter?.itemCount?.let { (it + PAGE_SIZE - 1) / PAGE_SIZE + 1 } ?: 0

    private fun removeInvalidItems(list: MutableList<StepGameItem>): MutableList<StepGameItem> {
        val iterator = list.iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()
            // Only statuses of 1 or above are kept, and the adapter shows status 1 as ongoing.
            if (item.competition_status <= 0) {
                iterator.remove()
            }
        }

        return list
    }
}
