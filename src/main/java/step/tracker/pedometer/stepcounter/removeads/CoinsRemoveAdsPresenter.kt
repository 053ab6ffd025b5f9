/*
 * Drives the coin-based ad removal screen: loadPoints fetches the incentive point balance and
 * removeAds sends the removal request through the DAO, and each reports back through the View. It
 * registers itself with the given lifecycle when created. On ON_DESTROY it drops the view and
 * unregisters, so replies that arrive later reach no screen because every view call is null-safe.
 */
package step.tracker.pedometer.stepcounter.removeads

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.daltedex.business.bbase
import com.daltedex.veeu.network.VeeuApiService
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RemoveAdsDaoImpl

class CoinsRemoveAdsPresenter(var view: CoinsRemoveAdsContract.View?,
                              var dao: RemoveAdsDaoImpl?,
                              var lifecycle:Lifecycle?)
    : LifecycleObserver, CoinsRemoveAdsContract.Presenter {
    init {
        lifecycle?.addObserver(this)
    }

    override fun loadPoints() {
        VeeuApiService.getIncentivePoint(object : Callback<VeeuIncentivePointBean>{
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                view?.showPointsError()
            }

            override fun onResponse(
                    call: Call<VeeuIncentivePointBean>,
                    response: Response<VeeuIncentivePointBean>
            ) {
                // Retrofit leaves the body null for unsuccessful responses, so an HTTP error
                // status also shows the points error.
                val bean = response.body()
                if (bean != null){
                    view?.showPoints(bean.current_point)
                }else{
                    view?.showPointsError()
                }
            }
        })
    }

    @Throws(JSONException::class)
    override fun removeAds() {
        view?.showProgress()
        dao?.requestRemoveAds(1, object : HttpLoadCallback<RemoveAdsBean>{
            override fun onLoaded(bean: RemoveAdsBean?) {
                view?.showMessage(bbase.getApplication().getString(R.string.payment_successful))
                view?.hideProgress()
                // After success the ad status is queried again and the point balance is reloaded
                // before the screen is told of success.
                OnlineRemoveAdsHelper.queryRemoveAdsStatus()
                loadPoints()
                view?.onRemoveAdsSuccess()
            }

            // On failure the screen gets a fixed "Failed" message, not the exception's details.
            override fun onFailed(e: HttpFailedException?) {
                view?.hideProgress()
                view?.showMessage("Failed")
                view?.onRemoveAdsFailure()
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy(){
        view = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
