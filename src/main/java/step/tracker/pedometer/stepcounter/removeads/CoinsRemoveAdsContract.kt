/*
 * Pairs the screen and presenter for spending coins to remove ads: the presenter loads the point
 * balance and submits the removal, and reports progress, results and errors back through View.
 */
package step.tracker.pedometer.stepcounter.removeads

import org.json.JSONException

interface CoinsRemoveAdsContract {
    interface View{
        fun showPointsLoading()
        fun hideProgress()
        fun showProgress()
        fun showPoints(points:Int)
        fun showMessage(msg:String)
        fun showPointsError()
        fun onRemoveAdsSuccess()
        fun onRemoveAdsFailure()
    }

    interface Presenter{
        fun loadPoints()
        @Throws(JSONException::class)
        fun removeAds()
    }
}
