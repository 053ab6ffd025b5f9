/*
 * Hosts the paged ranking of players in one competition. setParams must run before the activity is
 * created, because initRecyclerView sends the first request using the stored competition id and
 * refresh flag. Later pages load when the user pulls at the top of the list. The isLoading flag,
 * which every presenter callback clears, keeps requests from overlapping. The presenter answers
 * page 1 through showPlayers and any later page through appendPlayers.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.daltedex.business.base.BBaseFragment

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean
import step.tracker.pedometer.stepcounter.widget.PullRefreshRecyclerView

class CompetitionDetailFragment : BBaseFragment(), CompetitionDetailContract.View {
    companion object {
        private val TAG = "CompetitionDetailFragment"
        const val PAGE_SIZE = 15
    }

    private val presenter: CompetitionDetailContract.Presenter = CompetitionDetailPresenter(this)
    private var rootView: View? = null
    private var adapter: CompetitionDetailAdapter? = null
    private var recyclerView: PullRefreshRecyclerView? = null
    private var competitionId: String? = null
    private var isRefresh = false
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_competition_detail, container,false)

        // Detaches the root from any existing parent before returning it, since a view can belong
        // to only one parent.
        val parent = rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView = rootView?.findViewById(R.id.pull_recyclerView)
        recyclerView?.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.TOP)
        recyclerView?.setLoadPageDataListener(object : PullRefreshRecyclerView.LoadPageDataListener() {
            override fun onLoadTop() {
                if (isLoading) {
                    return
                }
                requestPage()
            }
        })

        adapter = CompetitionDetailAdapter(activity)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        // Pull stays off until showPlayers gets a non-empty first page, and the adapter is still
        // empty here, so getNextPage gives 1 and the reply goes to showPlayers.
        recyclerView?.disablePull()
        presenter.loadPlayers(competitionId, isRefresh, PAGE_SIZE, getNextPage())
    }

    fun setParams(isRefresh: Boolean, competitionId: String?) {
        this.isRefresh = isRefresh
        this.competitionId = competitionId
    }

    override fun appendPlayers(isRefresh: Boolean, data: List<PlayerBean.PlayerData>) {
        adapter?.addData(data)
        isLoading = false
        // An empty page goes to scrollToDataEnd instead of finishLoading.
        if (data.isEmpty()) {
            recyclerView?.scrollToDataEnd()
        } else {
            recyclerView?.finishLoading()
        }
    }

    override fun showPlayers(isRefresh: Boolean, data: List<PlayerBean.PlayerData>) {
        adapter?.setData(data)
        isLoading = false
        if (data.isEmpty()) {
            recyclerView?.scrollToDataEnd()
        } else {
            recyclerView?.enablePull()
            recyclerView?.finishLoading()
        }
    }

    override fun onLoadFailed() {
        // Only the flag is cleared, and the row count is unchanged, so the next pull asks for the
        // same page again.
        isLoading = false
    }

    private fun requestPage() {
        if (isLoading) {
            return
        }

        isLoading = true
        // Pull requests always pass true as the refresh flag, whatever setParams stored.
        presenter.loadPlayers(competitionId, true, PAGE_SIZE, getNextPage())
    }

    /**
     * Example: 0 rows gives page 1, 15 rows gives 2, and 20 rows gives 3, because a partly full
     * page counts as a whole page.
     */
    private fun getNextPage(): Int {
        // Before the adapter exists this returns 0, a page number that neither callback branch
        // treats as the first page.
        return if (adapter != null) ((adapter!!.itemCount + PAGE_SIZE - 1) / PAGE_SIZE + 1) else 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
