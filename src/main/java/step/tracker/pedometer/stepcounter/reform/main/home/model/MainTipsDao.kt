/*
 * Stores and reads MainTipsBean rows through the LiteOrm from DbHelper, filtering on the columns
 * tips_key, tips_name, tips_show_date, had_shown, click_close and click_operate. saveTip first
 * looks up a row by unique key, then chooses between update and insert. Each query builds a
 * QueryBuilder whose conditions are joined with whereAppendAnd. It then returns either the first
 * row, the whole list, or a boolean from the row count. A null ORM goes through safe calls, so
 * queries give null or false rather than throwing.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import android.text.TextUtils
import com.litesuits.orm.db.assit.QueryBuilder
import step.tracker.pedometer.stepcounter.common.CommonDefine
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsBean

object MainTipsDao {

    @JvmStatic
    fun saveTip(tip: MainTipsBean?): Boolean {
        if (tip == null)
            return false

        // When a row with the same tips_key already exists the tip is updated, otherwise it is
        // inserted.
        val temp = findByUniqueKey(tip.getTipsUniqueKey())
        var ret = false
        try {
            if (temp != null) {
                DbHelper.getInstance().getLiteOrm()?.update(tip)
            } else {
                DbHelper.getInstance().getLiteOrm()?.insert(tip)
            }
            ret = true
        }catch (e: Exception) {
            e.printStackTrace()
            ret = false
        }
        return ret
    }

    @JvmStatic
    fun findByUniqueKey(key: String?): MainTipsBean? {
        if (key == null) {
            return null
        }

        // If several rows share the key, only the first one returned by the query is used.
        val temp = QueryBuilder(MainTipsBean::class.java).whereEquals("tips_key", key)
        var tips = DbHelper.getInstance().getLiteOrm()?.query(temp)
        var bean: MainTipsBean? = null
        if (tips != null && tips.size > 0) {
            bean =  tips.get(0)
        }
        return bean
    }

    @JvmStatic
    fun hasRepeatedClosedTip(name: String?): Boolean ?{
        val temp1 = QueryBuilder(MainTipsBean::class.java)
                .whereEquals("tips_name", name)
        temp1.whereAppendAnd()
        val temp = temp1.whereEquals("click_close", true)
        var tips = DbHelper.getInstance().getLiteOrm()?.query(temp)

        // This needs at least two closed rows for the name: one closed row gives false and two
        // give true.
        return  tips != null && tips.size > 1
    }

    @JvmStatic
    fun hasClosedTipOnDate(date: Int) : Boolean ?{
        val temp1 = QueryBuilder(MainTipsBean::class.java)
            .whereEquals("tips_show_date", date)
        temp1.whereAppendAnd()
        val temp = temp1.whereEquals("click_close", true)
        var tips = DbHelper.getInstance().getLiteOrm()?.query(temp)

        // A single closed row of any name on that date is enough to give true.
        return  tips != null && tips.size > 0
    }

    @JvmStatic
    fun hasClickedTip(name: String?) : Boolean ?{
        val temp = QueryBuilder(MainTipsBean::class.java)
            .whereEquals("tips_name", name)
        var tips = DbHelper.getInstance().getLiteOrm()?.query(temp)
        // Any row with that name that was closed or operated gives true; rows that were only shown
        // do not count.
        if (tips != null && tips.size > 0) {
            for (bean in tips) {
                if (bean.isClickClose() || bean.isClickOperate()) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun listTipsByName(tipsName: String?, @CommonDefine.SqlOrderBy orderByDate: String): List<MainTipsBean>? {
        if (tipsName == null) {
            // A null name gives an empty list, while a null ORM gives null, so callers must handle
            // both.
            return emptyList()
        }

        val temp = QueryBuilder(MainTipsBean::class.java).whereEquals("tips_name", tipsName)

        // An empty order string skips sorting; any other value is appended after a space as the
        // direction on tips_show_date.
        if (!TextUtils.equals(orderByDate, "")) {
            temp.orderBy("tips_show_date" + " " + orderByDate)
        }
        return DbHelper.getInstance().getLiteOrm()?.query(temp)
    }

    /**
     * 查询目标date的tips
     */
    @JvmStatic
    fun findTipByNameAndDate(tipsName: String?, date: Int): MainTipsBean? {

        // A null name gives null without querying; for several rows on one date, the first
        // returned wins.
        if (tipsName == null) {
            return null
        }

        val temp = QueryBuilder(MainTipsBean::class.java)
            .whereEquals("tips_name", tipsName)
            .whereAppendAnd()
            .whereEquals("tips_show_date", date)
        var tips = DbHelper.getInstance().getLiteOrm()?.query(temp)

        var bean: MainTipsBean? = null
        if (tips != null && tips.size > 0) {
            bean = tips.get(0)
        }
        return bean
    }

    /**
     * 查询目标date后的有效tips。tips有效条件：1.曝光过；2.引导了操作。
     */
    @JvmStatic
    fun findLatestOperatedTipAfter(tipsName: String?, dayFromToday: Int): MainTipsBean? {
        var tips : MutableList<MainTipsBean>? = null
        // The cutoff date string is parsed to an Int so it can be compared with tips_show_date; a
        // parse failure makes it -1, which matches any row dated above -1.
        val dateAgo:String = STDbUtils.getDateDaysAgo(dayFromToday)
        var dateAgoInt = 0
        try {
            dateAgoInt = Integer.parseInt(dateAgo)
        } catch (e: java.lang.Exception) {
            dateAgoInt =  -1
            e.printStackTrace()
        }
        if (tipsName == null) {
            return null
        }

        // The comparison is strict, so rows on the cutoff date itself are left out, and descending
        // order makes get(0) the most recent match.
        val temp = QueryBuilder(MainTipsBean::class.java)
            .whereEquals("tips_name", tipsName)
            .whereAppendAnd().whereGreaterThan("tips_show_date", dateAgoInt)
            .whereAppendAnd().whereEquals("had_shown", true)
            .whereAppendAnd().whereEquals("click_operate", true).appendOrderDescBy("tips_show_date")
        tips = DbHelper.getInstance().getLiteOrm()?.query(temp)

        var bean: MainTipsBean? = null
        if (tips != null && tips.size > 0) {
            bean = tips.get(0)
        }
        return bean
    }

    /**
     * 查询目标date后的有效tips。tips有效条件：1.曝光过；2.点击了关闭。
     */
    @JvmStatic
    fun findLatestClosedTipAfter(tipsName: String?, dayFromToday: Int): MainTipsBean? {
        var tips : MutableList<MainTipsBean>? = null
        // The parsing is the same as in findLatestOperatedTipAfter, including the -1 fallback on
        // failure.
        val dateAgo:String = STDbUtils.getDateDaysAgo(dayFromToday)
        var dateAgoInt = 0
        try {
            dateAgoInt = Integer.parseInt(dateAgo)
        } catch (e: java.lang.Exception) {
            dateAgoInt =  -1
            e.printStackTrace()
        }
        if (tipsName == null) {
            return null
        }

        // The filters match the operated variant, except that click_close takes the place of
        // click_operate.
        val temp = QueryBuilder(MainTipsBean::class.java)
            .whereEquals("tips_name", tipsName)
            .whereAppendAnd().whereGreaterThan("tips_show_date", dateAgoInt)
            .whereAppendAnd().whereEquals("had_shown", true)
            .whereAppendAnd().whereEquals("click_close", true)
            .appendOrderDescBy("tips_show_date")
        tips = DbHelper.getInstance().getLiteOrm()?.query(temp)

        var bean: MainTipsBean? = null
        if (tips != null && tips.size > 0) {
            bean = tips.get(0)
        }
        return bean
    }

    @JvmStatic
    fun queryTipsByDate(date: Int) : ArrayList<MainTipsBean>?{
        // Returns every row shown on that date, whatever its name or flags.
        val temp = QueryBuilder(MainTipsBean::class.java).whereEquals("tips_show_date",date)
        return  DbHelper.getInstance().getLiteOrm()?.query(temp)
    }
}
