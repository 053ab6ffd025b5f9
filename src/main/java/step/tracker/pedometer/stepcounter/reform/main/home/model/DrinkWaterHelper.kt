/*
 * Manages a daily water schedule of eight slot rows, each holding an equal share of a daily
 * amount, and stores them through DrinkWaterDao. checkTodayDrinkWaterData builds today's slots,
 * merges in the stored drunk state and hands the list to the listener on the main thread.
 * setWaterBeanDrunk and setWaterBeanPushed record a drink or a push on an io thread.
 * getWaterDrinkType picks which slot, if any, should be pushed at a given time, using today's last
 * drunk row and each slot's pushed flag. The helper also holds a pop-up ad helper and passes BMI
 * records to the stature repository.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.bbase.helper.ScreenAdsHelper
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkBean
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkType
import step.tracker.pedometer.stepcounter.stature.RecordStatureDataSourse
import step.tracker.pedometer.stepcounter.stature.RecordStatureRepository

class DrinkWaterHelper {
    /**
     * Cleared by clearListener and release; checkTodayDrinkWaterData delivers its list only while
     * this is non-null.
     */
    private var listener: DrinkWaterListener? = null

    /**
     * Stays null until loadAds runs, so showAds and release do nothing with ads before then.
     */
    private var adsHelper: ScreenAdsHelper? = null

    fun setListener(listener: DrinkWaterListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun loadAds() {
        adsHelper = ScreenAdsHelper(FnMaterial.DRINK_WATER_POP, true)
    }

    fun showAds() {
        if (adsHelper != null) {
            adsHelper!!.showPopUpAds()
        }
    }

    fun release() {
        if (adsHelper != null) {
            adsHelper!!.destroyAdResources()
        }
        listener = null
    }

    interface DrinkWaterListener {
        fun onListChanged(list: ArrayList<WaterDrinkBean>?)
    }

    /**
     * Marks the bean drunk, stamps it with the current hour and minute, and upserts it on an io
     * thread, changing the caller's object off the calling thread. Beans with a null or empty key
     * are ignored, because saveBean finds the row by that key.
     */
    fun setWaterBeanDrunk(bean: WaterDrinkBean?) {
        if (bean != null && !TextUtils.isEmpty(bean.waterDrinkKey)) {
            var disposable: Disposable? = null
            disposable = Observable.create(io.reactivex.ObservableOnSubscribe<Any?> { emitter ->
                bean.hasDrunk = true
                val calendar = Calendar.getInstance()
                val hour = calendar[Calendar.HOUR_OF_DAY]
                val min = calendar[Calendar.MINUTE]
                bean.drunkHour = hour
                bean.drunkMinute = min
                DrinkWaterDao.saveBean(bean)
                emitter.onComplete()
            })
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<Any?> { if (disposable != null && !disposable!!.isDisposed) { disposable!!.dispose() } })
        }
    }

    /**
     * Rebuilds today's eight slots from daily_goal on an io thread. If today has no rows, the new
     * slots are inserted. Otherwise each new slot copies drunk hour, minute and flag from the
     * stored row with the same key, and nothing is written, so stored amounts stay unchanged.
     */
    fun checkTodayDrinkWaterData(daily_goal: Int) {
        var disposable: Disposable? = null
        disposable = Observable.create(io.reactivex.ObservableOnSubscribe<java.util.ArrayList<WaterDrinkBean>> { emitter ->
            val newBeans: ArrayList<WaterDrinkBean> = createDailyBeans(daily_goal)
            val list = DrinkWaterDao.getBeansByDate(STDbUtils.getTodayDate())
            if (list == null || list.isEmpty()) {
                //若没有,则创建
                DrinkWaterDao.insertBeans(newBeans)
            } else {
                // A new slot with no stored match keeps its fresh, undrunk state.
                for (bean in newBeans) {
                    for (b in list) {
                        if (TextUtils.equals(
                                bean.waterDrinkKey,
                                b.waterDrinkKey
                            )
                        ) {
                            bean.drunkHour = b.drunkHour
                            bean.drunkMinute = b.drunkMinute
                            bean.hasDrunk = b.hasDrunk
                        }
                    }
                }
            }
            // Emits the freshly built list, with the amounts derived from daily_goal, not the
            // stored rows.
            emitter.onNext(newBeans)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list: ArrayList<WaterDrinkBean>? ->
                    listener?.onListChanged(list)
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                })
    }

    /**
     * Creates a new RecordStatureRepository on each call and saves on the caller's thread.
     */
    fun saveBmi(bmi: SMBMI?) {
        val dataSourse: RecordStatureDataSourse = RecordStatureRepository()
        dataSourse.saveBmi(bmi, true)
    }

    companion object {
        /**
         * This is the default daily amount, which createDailyBeans splits into eight slots of 2400
         * / 8 = 300.
         */
        private const val DAILY_GOAL: Int = 2400
        fun resetTotalNum() {
            saveTotalNum(DAILY_GOAL)
        }

        /**
         * setWaterBeanPushed reads this value back with a default of 0, so slots it creates before
         * any save get 0 / 8 = 0.
         */
        fun saveTotalNum(num: Int) {
            STSettings.getInstance().saveInt("drink_water_total_num", num)
        }

        /**
         * Sets hasPushed on the date's row for this slot on an io thread, skipping DRINK_TYPE_NONE
         * and a null date. If that row is missing, it first inserts a full day of slots sized from
         * the stored total.
         */
        @JvmStatic
        fun setWaterBeanPushed(date: String?, waterDrinkType: WaterDrinkType) {
            if (waterDrinkType === WaterDrinkType.DRINK_TYPE_NONE) {
                return
            }
            if (date != null) {
                var disposable: Disposable? = null
                disposable = Observable.create(io.reactivex.ObservableOnSubscribe<Any?> { emitter ->
                    var bean: WaterDrinkBean? = DrinkWaterDao.getBeanByKey(date + waterDrinkType.names)
                    if (bean == null) {
                        //如果还没有保存记得数据
                        val totalNum: Int = STSettings.getInstance().getInt("drink_water_total_num", 0)
                        // createDailyBeans keys rows by today's date, so after this insert the
                        // lookup below can find the row only when date is today's date.
                        val newBeans: java.util.ArrayList<WaterDrinkBean> = createDailyBeans(totalNum)
                        DrinkWaterDao.insertBeans(newBeans)
                    }
                    bean = DrinkWaterDao.getBeanByKey(date + waterDrinkType.names)
                    if (bean != null) {
                        bean.hasPushed = true
                        DrinkWaterDao.updateBean(bean)
                    }
                    emitter.onComplete()
                })
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer<Any?> {
                        if (disposable != null && !disposable!!.isDisposed) { disposable!!.dispose() }
                    })
            }
        }

        /**
         * Returns the slot to push at hour:min, or DRINK_TYPE_NONE. Only hours 6 to 21 qualify. If
         * today's last drunk row is in DRINK_TYPE_EIGHT, nothing is pushed. Otherwise a slot is
         * chosen only when more than 120 minutes have passed since that row's drunk time. If
         * nothing was drunk today, the slot comes from the hour, with DRINK_TYPE_ONE excluded.
         */
        @JvmStatic
        fun getWaterDrinkType(hour: Int, min: Int): WaterDrinkType? {
            var type: WaterDrinkType = WaterDrinkType.DRINK_TYPE_NONE
            val todayDate = STDbUtils.getTodayDate()
            if (hour < 22 && hour >= 6) {
                val bean = DrinkWaterDao.todayLastDrunkBean
                if (bean != null) {
                    //今天有喝过
                    if (bean.drinkType == WaterDrinkType.DRINK_TYPE_EIGHT.index) {
                        return WaterDrinkType.DRINK_TYPE_NONE
                    } else {
                        // Example: at 13:30, currentMinutes is 810. A drink at 10:45 gives 645, so
                        // diff is 165, which is over 120, and getTypeByHour(13) yields
                        // DRINK_TYPE_FOUR. A drink at 12:00 gives a diff of 90, and the type stays
                        // DRINK_TYPE_NONE.
                        val currentMinutes: Int = hour * 60 + min
                        val saveMinutes: Int = (bean.drunkHour * 60 + bean.drunkMinute)
                        val diffMintue: Int = currentMinutes - saveMinutes
                        if (diffMintue > 120) {
                            //喝水间隔大于两个小时
                            type = getTypeByHour(hour)
                        }
                        //如果晚上喝过,不提醒7-8点的喝水
                        if (bean.drunkHour < 6 && type === WaterDrinkType.DRINK_TYPE_ONE) {
                            type = WaterDrinkType.DRINK_TYPE_NONE
                        }
                    }
                } else {
                    //今天没有喝水,获取最默认的时间段
                    type = getTypeByHour(hour)
                    if (type === WaterDrinkType.DRINK_TYPE_ONE) {
                        type = WaterDrinkType.DRINK_TYPE_NONE
                    }
                }
                // A slot whose row for today already has hasPushed set, which setWaterBeanPushed
                // sets, is dropped here.
                if (type !== WaterDrinkType.DRINK_TYPE_NONE && DrinkWaterDao.isPushed(todayDate, type)) {
                    return WaterDrinkType.DRINK_TYPE_NONE
                } else {
                    return type
                }
            } else {
                return WaterDrinkType.DRINK_TYPE_NONE
            }
        }

        /**
         * Maps hours to slots in two-hour steps, from 7-8 for ONE through 19-20 for SEVEN, with 21
         * for EIGHT. Any other hour, such as 6 or 22, gives DRINK_TYPE_NONE.
         */
        private fun getTypeByHour(hour: Int): WaterDrinkType {
            var type: WaterDrinkType = WaterDrinkType.DRINK_TYPE_NONE
            when (hour) {
                7, 8 -> {
                    type = WaterDrinkType.DRINK_TYPE_ONE
                }
                9, 10 -> {
                    type = WaterDrinkType.DRINK_TYPE_TWO
                }
                11, 12 -> {
                    type = WaterDrinkType.DRINK_TYPE_THREE
                }
                13, 14 -> {
                    type = WaterDrinkType.DRINK_TYPE_FOUR
                }

                15, 16 -> {
                    type = WaterDrinkType.DRINK_TYPE_FIVE
                }
                17, 18 -> {
                    type = WaterDrinkType.DRINK_TYPE_SIX
                }

                19, 20 -> {
                    type = WaterDrinkType.DRINK_TYPE_SEVEN
                }
                21 -> {
                    type = WaterDrinkType.DRINK_TYPE_EIGHT
                }
            }
            return type
        }

        /**
         * Builds eight unsaved beans, ONE through EIGHT in that order, each dated today and keyed
         * by today's date followed by the slot's names. Each slot's amount is dayNum / 8 in
         * integer division, so 2500 gives 312 per slot and 2496 in total.
         */
        private fun createDailyBeans(dayNum: Int): ArrayList<WaterDrinkBean> {
            val data: ArrayList<WaterDrinkBean> = ArrayList()
            val date = STDbUtils.getTodayDate()
            val mlNum: Int = dayNum / 8
            val type1 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_ONE.names, date,
                WaterDrinkType.DRINK_TYPE_ONE.index,
                mlNum
            )
            val type2 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_TWO.names, date,
                WaterDrinkType.DRINK_TYPE_TWO.index,
                mlNum
            )
            val type3 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_THREE.names, date,
                WaterDrinkType.DRINK_TYPE_THREE.index,
                mlNum
            )
            val type4 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_FOUR.names, date,
                WaterDrinkType.DRINK_TYPE_FOUR.index,
                mlNum
            )
            val type5 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_FIVE.names, date,
                WaterDrinkType.DRINK_TYPE_FIVE.index,
                mlNum
            )
            val type6 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_SIX.names, date,
                WaterDrinkType.DRINK_TYPE_SIX.index,
                mlNum
            )
            val type7 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_SEVEN.names, date,
                WaterDrinkType.DRINK_TYPE_SEVEN.index,
                mlNum
            )
            val type8 = WaterDrinkBean(
                date + WaterDrinkType.DRINK_TYPE_EIGHT.names, date,
                WaterDrinkType.DRINK_TYPE_EIGHT.index,
                mlNum
            )
            data.add(type1)
            data.add(type2)
            data.add(type3)
            data.add(type4)
            data.add(type5)
            data.add(type6)
            data.add(type7)
            data.add(type8)
            return data
        }
    }
}
