/*
 * Reads and writes water-drink slot rows through the shared LiteOrm instance from DbHelper. Rows
 * are found either by their water_drink_key or by their drink_date. saveBean pairs getBeanByKey
 * with insert or update so that one key maps to one row. Each method fetches the ORM on every call
 * and treats a missing instance as no data: reads return null or false, and writes are skipped.
 * Exceptions thrown by writes are caught and printed, not rethrown.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import com.litesuits.orm.db.assit.QueryBuilder
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkBean
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkType

object DrinkWaterDao {
    /**
     * Inserts the whole list in one ORM call. A null list is ignored, and any exception is only
     * printed, so the caller gets no signal that the insert failed.
     */
    @JvmStatic
    fun insertBeans(drinkWaterBeans: List<WaterDrinkBean>?) {
        if (drinkWaterBeans == null) {
            return
        }
        try {
            val liteOrm = DbHelper.getInstance().liteOrm
            liteOrm?.insert(drinkWaterBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 存入
     */
    @JvmStatic
    fun saveBean(bean: WaterDrinkBean?): Boolean {
        if (bean == null) {
            return false
        }
        // Upsert by key: if a row with the same waterDrinkKey already exists, the bean updates it;
        // otherwise it is inserted. The method returns false only for a null bean or when the
        // write throws, and the lookup itself sits outside the try.
        val key = bean.waterDrinkKey
        val isExist = getBeanByKey(key)
        try {
            if (isExist != null) {
                DbHelper.getInstance().liteOrm?.update(bean)
            } else {
                DbHelper.getInstance().liteOrm?.insert(bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Updates the stored row that matches this bean without first checking that it exists. False
     * means either a null bean or a thrown exception.
     */
    @JvmStatic
    fun updateBean(bean: WaterDrinkBean?): Boolean {
        if (bean == null) {
            return false
        }
        try {
            DbHelper.getInstance().liteOrm?.update(bean)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Returns the first row whose water_drink_key equals key. It returns null when key is null,
     * when the ORM is unavailable or when nothing matches.
     */
    @JvmStatic
    fun getBeanByKey(key: String?): WaterDrinkBean? {
        if (key == null) {
            return null
        }

        val queryBuilder = QueryBuilder(WaterDrinkBean::class.java)
            .whereEquals("water_drink_key", key)


        var list: ArrayList<WaterDrinkBean>? = null
        val liteOrm = DbHelper.getInstance().liteOrm
        if (liteOrm != null) {
            list = liteOrm.query(queryBuilder)
        }
        return if (list != null && list.size > 0) {
            list[0]
        } else {
            null
        }
    }

    /**
     * Returns today's drunk row with the highest drink_type value, not the one with the latest
     * drunk time. For example, if rows with drink_type 2 and 5 are both drunk, the drink_type 5
     * row comes back. It is null when today's date is null or when no row is drunk.
     */
    @JvmStatic
    val todayLastDrunkBean: WaterDrinkBean?
        get() {
            val key = STDbUtils.getTodayDate()
            if (key == null) {
                return null
            }

            val queryBuilder = QueryBuilder(WaterDrinkBean::class.java)
                .whereEquals("drink_date", key)
                .whereAppendAnd()
                .whereEquals("has_drunk", true)
                .appendOrderDescBy("drink_type")


            val liteOrm = DbHelper.getInstance().liteOrm
            var list: ArrayList<WaterDrinkBean>? = null
            if (liteOrm != null) {
                list = liteOrm.query(queryBuilder)
            }
            return if (list != null && list.size > 0) {
                list[0]
            } else {
                null
            }
        }


    /**
     * Returns the slot's hasPushed flag. False for a null type, null date or missing row.
     */
    fun isPushed(date: String?, waterDrinkType: WaterDrinkType?): Boolean {
        if (waterDrinkType == null) {
            return false
        }
        var hasPushed = false
        if (date != null) {
            // The slot key is the date string followed by the type's names, the same form
            // createDailyBeans uses when it builds rows.
            val queryBuilder = QueryBuilder(WaterDrinkBean::class.java)
                .whereEquals(
                    "water_drink_key",
                    date + waterDrinkType.names
                )


            val liteOrm = DbHelper.getInstance().liteOrm
            var list: ArrayList<WaterDrinkBean>? = null
            if (liteOrm != null) {
                list = liteOrm.query(queryBuilder)
            }
            if (list != null && list.size > 0) {
                val bean = list[0]
                if (bean != null) {
                    hasPushed = bean.hasPushed
                }
            }
        }
        return hasPushed
    }

    /**
     * Returns every row for one date in ascending drink_type order, or null when the ORM is
     * unavailable.
     */
    @JvmStatic
    fun getBeansByDate(date: String?): ArrayList<WaterDrinkBean>? {
        val queryBuilder = QueryBuilder(WaterDrinkBean::class.java)
            .whereEquals("drink_date", date)
            .appendOrderAscBy("drink_type")


        val liteOrm = DbHelper.getInstance().liteOrm
        return if (liteOrm != null) {
            liteOrm.query(queryBuilder)
        } else {
            null
        }
    }

}
