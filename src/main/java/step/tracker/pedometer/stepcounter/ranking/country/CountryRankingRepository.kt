/*
 * Hides the network behind the presenter: two reads for a given day string, the ranking list and
 * the user's own rank, plus a user name update derived from the country.
 */
package step.tracker.pedometer.stepcounter.ranking.country

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean

interface CountryRankingRepository {

    fun loadRankList(dateStr: String?, listener: HttpLoadCallback<CountryRankResultBean?>?)

    fun loadRankResult(dateStr: String?, listener: HttpLoadCallback<CountryRankResultBean?>?)

    fun loginByCountry(listener: HttpSimpleLoadCallback?)
}
