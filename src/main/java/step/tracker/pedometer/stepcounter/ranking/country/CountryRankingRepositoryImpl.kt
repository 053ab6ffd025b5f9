/*
 * Implements the repository with HTTP DAOs from STHttpDaoFactory, scoping each call to the current
 * region code from CountryFlagHelper and handing the caller's callback straight to the DAO.
 */
package step.tracker.pedometer.stepcounter.ranking.country

import android.text.TextUtils
import java.util.Locale
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.ICountryRankHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper

class CountryRankingRepositoryImpl : CountryRankingRepository {

    /**
     * Nullable: if the factory returns null, every call through ?. is skipped and the listener is
     * never invoked.
     */
    private val countryRankDao: ICountryRankHttpDao? = STHttpDaoFactory.getCountryRankHttpDao()
    private val userDao: IUserHttpDao? = STHttpDaoFactory.getUserHttpDao()

    override fun loadRankList(dateStr: String?, listener: HttpLoadCallback<CountryRankResultBean?>?) {
        val region = CountryFlagHelper.getCurrentRegionCode()
        countryRankDao?.getCountryRank(dateStr, region, 100, listener)
    }

    override fun loadRankResult(dateStr: String?, listener: HttpLoadCallback<CountryRankResultBean?>?) {
        val region = CountryFlagHelper.getCurrentRegionCode()
        countryRankDao?.getCountryRankAsync(dateStr, region, listener)
    }

    override fun loginByCountry(listener: HttpSimpleLoadCallback?) {
        val region = CountryFlagHelper.getCurrentRegionCode()
        // With an empty region code nothing is sent and the listener is never called, so the
        // presenter's retry never runs.
        if (!TextUtils.isEmpty(region)) {
            val locale = Locale.getDefault()
            // For example, language en and region US give en_US.
            val userName = locale.language + "_" + region
            userDao?.updateUserName(userName, listener)
        }
    }
}
