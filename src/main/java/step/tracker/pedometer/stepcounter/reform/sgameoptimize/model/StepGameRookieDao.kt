/*
 * Reads and writes the locally stored rookie step-game rows through LiteOrm, keyed by the integer
 * game_date column, and converts them to and from StepGameItem. saveItem looks up a row by date
 * through findByDate to choose between update and insert. The find methods build QueryBuilder
 * filters on has_enrolled, has_Finished, done_sync_server and game_date. Dates for today, tomorrow
 * and yesterday come from STDbUtils as strings and are parsed to Int, with -1 left in place when
 * parsing fails. Most lookups return only the first matching row, so ordering decides which row
 * comes back.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import com.litesuits.orm.db.assit.QueryBuilder
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

object StepGameRookieDao {
    @JvmStatic
    fun saveItem(item: StepGameRookieItem?): Boolean {
        // A null item returns false without touching the database.
        if (item == null){
            return false
        }
        // Whether a row with the same gameDate exists decides between update and insert; with no
        // such row the item is inserted.
        val old = findByDate(item.gameDate)
        return try {
            if (old != null) {
                // liteOrm is called with ?., so if it is null neither write runs and the method
                // still returns true.
                DbHelper.getInstance().liteOrm?.update(item)
            } else {
                DbHelper.getInstance().liteOrm?.insert(item)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun findByDate(targetDate: Int): StepGameRookieItem? {
        // -1 is treated as "no date" and never queried, which matches the -1 fallback used when
        // date strings fail to parse.
        if (targetDate == -1){
            return null
        }
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("game_date", targetDate)
        val list = DbHelper.getInstance().liteOrm?.query(builder)
        // If several rows share the date, only the first one returned by the query is used.
        return if (list != null && list.size > 0) list[0] else null
    }

    @JvmStatic
    fun findTodayEnrolled(): StepGameRookieItem? {
        // If the date string does not parse as an Int, todayInt stays -1 and the method returns
        // null instead of querying.
        var today = STDbUtils.getTodayDate()
        var todayInt = -1
        try {todayInt = today.toInt()}catch (e: Exception){ e.printStackTrace() }
        if (todayInt == -1){return null}
        // Both conditions must hold, so a row for today that is not enrolled gives null.
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("game_date", todayInt)
            .whereAppendAnd()
            .whereEquals("has_enrolled", true)
        val list = DbHelper.getInstance().liteOrm.query(builder)
        return if (list != null && list.size > 0) list[0] else null
    }

    @JvmStatic
    fun findTomorrowEnrolled(): StepGameRookieItem? {
        // Same parse-then-query pattern as findTodayEnrolled, using tomorrow's date.
        var tomorrow = STDbUtils.getTomorrowDate()
        var tomorrowInt = -1
        try {tomorrowInt = tomorrow.toInt()}catch (e: Exception){ e.printStackTrace() }
        if (tomorrowInt == -1){return null}
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("game_date", tomorrowInt)
            .whereAppendAnd()
            .whereEquals("has_enrolled", true)
        val list = DbHelper.getInstance().liteOrm.query(builder)
        return if (list != null && list.size > 0) list[0] else null
    }

    @JvmStatic
    fun findYesterdayEnrolled(): StepGameRookieItem? {
        // Same pattern again, using yesterday's date.
        var yesterday = STDbUtils.getYesterdayDate()
        var yesterdayInt = -1
        try {yesterdayInt = yesterday.toInt()}catch (e: Exception){ e.printStackTrace() }
        if (yesterdayInt == -1){return null}
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("game_date", yesterdayInt)
            .whereAppendAnd()
            .whereEquals("has_enrolled", true)
        val list = DbHelper.getInstance().liteOrm.query(builder)
        return if (list != null && list.size > 0) list[0] else null
    }

    @JvmStatic
    fun findFirstFinishedWon(): StepGameRookieItem? {
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("has_Finished", true)
            .whereAppendAnd()
            .whereEquals("has_enrolled", true)
            .appendOrderDescBy("game_date")
        val list = DbHelper.getInstance().liteOrm.query(builder)
        if (list != null && list.size > 0){
            // The finished flag alone is not enough: with targetStep 8000, a finishStep of 8000
            // qualifies and 7999 does not.
            list.forEach {item ->
                if (item.finishStep >= item.targetStep){
                    return item
                }
            }
        }
        return null
    }

    @JvmStatic
    fun findUnsyncedBefore(targetDate: Int): StepGameRookieItem? {
        // Only enrolled rows not yet synced and dated strictly before targetDate match; the newest
        // of them is returned.
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("has_enrolled", true)
            .whereAppendAnd()
            .whereEquals("done_sync_server", false)
            .whereAppendAnd()
            .whereLessThan("game_date", targetDate)
            .appendOrderDescBy("game_date")
        val list = DbHelper.getInstance().liteOrm.query(builder)
        return if (list != null && list.size > 0) list[0] else null
    }

    @JvmStatic
    fun hasWonAnyFinished(): Boolean {
        // Uses the same filter and step check as findFirstFinishedWon, so the result equals
        // findFirstFinishedWon() != null.
        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("has_Finished", true)
            .whereAppendAnd()
            .whereEquals("has_enrolled", true)
            .appendOrderDescBy("game_date")
        val list = DbHelper.getInstance().liteOrm.query(builder)
        if (list != null && list.size > 0){
            list.forEach {item ->
                if (item.finishStep >= item.targetStep){
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun toStepGameItem(item: StepGameRookieItem?): StepGameItem?{
        var result: StepGameItem? = null
        if (item != null){
            result = StepGameItem()
            result.date_name = item.gameDate
            result.target_steps = item.targetStep
            result.current_steps = item.finishStep
            result.player_count = item.joinedPeople
            result.reward_amount = item.rewardCoins
            result.winner_count = item.winnerCount
            result.total_rewords = item.totalRewards
            // Every converted item is labeled "rookie", whatever the source row holds.
            result.type = "rookie"
            result.cost = item.costCoins
            // Booleans are mapped to 1 and 0.
            result.is_play = if (item.isHasEnrolled) 1 else 0
            result.reward_status = if(item.isHadgetRewords) 1 else 0
            var today = STDbUtils.getTodayDate()
            var todayInt = -1
            try {todayInt = today.toInt()}catch (e: Exception){ e.printStackTrace() }
            // Gives 1 for today, 0 for a later date and 2 for an earlier one. If today failed to
            // parse, todayInt is -1 and any gameDate of 0 or more maps to 0.
            result.competition_status = when {
                item.gameDate == todayInt -> {1}
                item.gameDate > todayInt -> {0}
                else -> {2}
            }
            // A row that is synced but not finished still gets target_status 1.
            result.target_status = if (item.isHasFinished || item.isDoneSyncToServer) 1 else 0
        }
        return result
    }

    @JvmStatic
    fun fromStepGameItem(item: StepGameItem?): StepGameRookieItem?{
        var result: StepGameRookieItem? = null
        if (item != null){
            result = StepGameRookieItem()
            result.gameDate = item.date_name
            result.targetStep = item.target_steps
            result.finishStep = item.current_steps
            result.joinedPeople = item.player_count
            result.rewardCoins = item.reward_amount
            result.winnerCount = item.winner_count
            result.costCoins = item.cost
            result.isHasFinished = item.target_status == 1
            result.isHasEnrolled = item.is_play == 1
            result.isHadgetRewords = item.reward_status == 1
        }
        return result
    }

    fun findLatestBeforeToday(): StepGameRookieItem? {
        var today = STDbUtils.getTodayDate()
        var todayInt = -1
        // There is no -1 check here; if parsing fails, the query asks for game_date < -1.
        try {todayInt = today.toInt()}catch (e: Exception){ e.printStackTrace() }

        val builder = QueryBuilder(StepGameRookieItem::class.java)
            .whereEquals("has_enrolled", true)
            .whereAppendAnd()
            .whereLessThan("game_date", todayInt)
            .appendOrderDescBy("game_date")
        val list = DbHelper.getInstance().liteOrm.query(builder)
        var item: StepGameRookieItem? = null
        if (list != null && list.size > 0) {
            item = list[0]
        }
        // These adjustments change only the returned object in memory; nothing here writes them
        // back to the database.
        item?.apply {
            // joinedPeople 4 becomes 10, which gives winnerCount 3; joinedPeople 20 stays 20,
            // which gives winnerCount 6.
            if (joinedPeople <= 6){joinedPeople = 10}
            winnerCount = joinedPeople/3
            if (isHasFinished){
                winnerCount = if (winnerCount > 1) winnerCount else 1
            }
            // A total of zero or less is replaced by the fixed value assigned below.
            if (totalRewards <= 0){
                totalRewards = 10000000
            }
        }
        return item
    }
}
