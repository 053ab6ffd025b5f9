/*
 * Shows a daily water-intake tracker made of eight cup views, plus a tip line giving the amount
 * drunk against a daily total. Setup runs only through the attribute constructor and only when the
 * AB test allows it; otherwise the view is hidden and every helper field stays null.
 * DrinkWaterHelper reports today's list of WaterDrinkBean through a listener, which drives the cup
 * states and the tip. Tapping a cup either opens the weight dialog or records a drink. The host
 * should pair prepareRefresh with refreshIfPending, and call release to drop the EventBus
 * registration.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.daltedex.business.bbase

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StatureInfo
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.main.home.model.DrinkWaterHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkBean
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageDateTimeChange
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.utils.DateUtils
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.utils.WeakRefHandler

class MainDrinkWaterView : LinearLayout {

    /**
     * The order of these ids fixes each cup's index, and the helper's list must have exactly this
     * many entries for onListChanged to apply it.
     */
    private val waterViewIds = arrayOf(
        R.id.wv_0, R.id.wv_1, R.id.wv_2, R.id.wv_3, R.id.wv_4, R.id.wv_5, R.id.wv_6, R.id.wv_7
    )

    private val waterViews = ArrayList<WaterView>()
    /**
     * Daily total taken from settings, from the weight dialog, or from weight times 40. Each cup
     * stands for totalNum divided by the cup count.
     */
    private var totalNum = 0
    private var drinkList: ArrayList<WaterDrinkBean>? = null
    private var drinkWaterHelper: DrinkWaterHelper? = null
    private var handler: WeakRefHandler? = null
    private var popupWindow: DrinkWaterPopupWindow? = null
    /**
     * Set only by prepareRefresh and consumed by refreshIfPending.
     */
    private var pendingRefresh: Boolean = false

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!AbTest.shouldShowDrinkWaterGuide()) {
            visibility = View.GONE
            return
        }
        // Helpers are created before listeners so that setListener has a target. The listener is
        // attached before checkTodayData asks the helper for today's data, and that call receives
        // the totalNum loaded here.
        initViews()
        initHelpers()
        initListeners()
        checkTodayData()
        loadAds()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_main_drink_water, this)
        for (id in waterViewIds) {
            // This cast fails if the layout puts any other view type under one of these ids.
            waterViews.add(this.findViewById<View>(id) as WaterView)
        }
    }

    private fun initHelpers() {
        handler = WeakRefHandler()
        drinkWaterHelper = DrinkWaterHelper()
        totalNum = STSettings.getInstance().getInt("drink_water_total_num", 0)
    }

    private fun initListeners() {
        setDrinkWaterListener()
        setWaterViewListeners()
        EventBus.getDefault().register(this)
    }

    private fun setDrinkWaterListener() {
        drinkWaterHelper?.setListener(object : DrinkWaterHelper.DrinkWaterListener {
            override fun onListChanged(drinkList: ArrayList<WaterDrinkBean>?) {
                // The list is stored even when its size check below fails, so addDrink and
                // refreshWaterState still see it.
                this@MainDrinkWaterView.drinkList = drinkList
                var currentNum = 0
                drinkList?.let {
                    if (it.size != waterViews.size) return

                    var drinkWaterCount = 0
                    for (bean in it) {
                        if (bean.hasDrunk) {
                            drinkWaterCount++
                        }
                    }
                    if (drinkWaterCount > 0 && waterViews.size > 0) {
                        // Only the number of drunk beans counts, not which ones. For example, a
                        // total of 2000 with 3 of 8 drunk gives 2000 * 3 / 8 = 750.
                        currentNum = (totalNum * drinkWaterCount * 1f / waterViews.size).toInt()
                    }
                    showTip(currentNum)
                    updateWaterStates(drinkWaterCount)
                }
            }

            private fun showTip(currentNum: Int) {
                // While nothing is drunk and the guide flag is unset, the introductory tip
                // replaces the amount.
                if (currentNum == 0 && !STSettings.getInstance().getBoolean("has_show_drink_water_guide", false)) {
                    findViewById<TextView>(R.id.tv_drink_water_tip_2).text = context.getString(R.string.drink_water_tip_2)
                } else {
                    updateTip(currentNum)
                }
            }

            // Cups below the count are full, the cup at the count is the next to add, and the rest
            // are empty. A count of 3 fills cups 0 to 2 and makes cup 3 addable. A count of 8
            // leaves no addable cup.
            private fun updateWaterStates(drinkWaterCount: Int) {
                bbase.logDebug("log4", "drinkWaterCount : $drinkWaterCount")
                for (i in waterViews.indices) {
                    if (i < drinkWaterCount) {
                        waterViews[i].setState(WaterView.State.FULL)
                    } else if (i == drinkWaterCount) {
                        waterViews[i].setState(WaterView.State.ADD)
                    } else {
                        waterViews[i].setState(WaterView.State.EMPTY)
                    }
                }
            }
        })
    }

    private fun setWaterViewListeners() {
        if (waterViews.size <= 0) return
        for (index in waterViews.indices) {
            waterViews[index].setWaterViewListener(object : WaterView.WaterViewListener {
                override fun onAddClick() {
                    // Until the guide flag is set, the first cup opens the weight dialog instead
                    // of recording a drink, so no bean changes on that tap.
                    if (index == 0 && !STSettings.getInstance().getBoolean("has_show_drink_water_guide", false)) {
                        DialogFactory.create(context, WaterDrinkSettingDialog::class.java)
                            .setListener(object : WaterDrinkSettingDialog.WaterDrinkSettingListener {
                                override fun onWeightSaved(bmi: SMBMI?, waterCapacity: Int) {
                                    // Only the in-memory total is replaced here, and the tip
                                    // restarts at zero.
                                    totalNum = waterCapacity
                                    updateTip(0)
                                    drinkWaterHelper?.saveBmi(bmi)
                                }
                            })
                            .show()
                        MainOptRecordHelper.logDrinkWaterPopWindow("weight", "should_show")
                    } else {
                        addDrink()
                    }
                }

                private fun addDrink() {
                    bbase.logDebug("log4", "addClick position : $index")
                    if (waterViews.size <= 0 || context == null) return
                    // The animation state is set at once, and the delayed runnable then moves the
                    // next cup to the add state.
                    waterViews[index].setState(WaterView.State.ANIMATION)
                    val locationOnScreen = IntArray(2)
                    waterViews[index].getLocationOnScreen(locationOnScreen)
                    // The popup is created once and reused. The dismiss listener is replaced on
                    // every tap, and closing the popup triggers the helper's ads.
                    if (popupWindow == null) {
                        popupWindow = context?.let { DrinkWaterPopupWindow(it) }
                    }
                    popupWindow?.showCount(index+1, locationOnScreen)
                    popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener{
                        override fun onDismiss() {
                            MainOptRecordHelper.logDrinkWaterConfirmPop("close")
                            drinkWaterHelper?.showAds()
                        }
                    })
                    popupWindow?.displayAt(waterViews[index])
                    // After one second the runnable stops if the activity is finishing. Otherwise
                    // the next cup becomes addable, unless this is the last cup.
                    handler?.postDelayed(object : Runnable {
                        override fun run() {
                            if (context == null || waterViews.size <= 0) return
                            if (context is Activity && (context as Activity).isFinishing) return

                            if (index < waterViews.size - 1) {
                                bbase.logDebug("log4", "set ${index + 1} position add state")
                                waterViews[index + 1].setState(WaterView.State.ADD)
                            }
                            // Integer division happens before the multiply. With a total of 2000
                            // and 8 cups, each cup is 250, so tapping index 2 shows 750.
                            updateTip((totalNum / waterViews.size * (index + 1)))
                            // Delete notification when click and show add animation
                            NotificationHelper.cancelNotification(bbase.getApplication(), 20023)
                        }
                    }, 1000)

                    // The bean is written after the popup and the delayed task are set up. A list
                    // shorter than the index skips the save and the log.
                    drinkList?.let {
                        if (it.size <= index) return
                        it[index].waterNum = (totalNum / waterViews.size)
                        it[index].hasDrunk = true
                        drinkWaterHelper?.setWaterBeanDrunk(it[index])

                        MainOptRecordHelper.logDrinkWaterCupClick("${index + 1}", totalNum / waterViews.size, DateUtils.getCurrentDateTimeForLog())
                    }
                }
            })
        }
    }

    private fun updateTip(currentNum: Int) {
        var cNum = currentNum
        // Amounts above 95 percent snap to the total. For example, 1960 of 2000 is 0.98, so the
        // tip shows 2000.
        if (totalNum > 0 && (cNum * 1f / totalNum) > 0.95f) {
            cNum = totalNum
        }
        val cStr = StringUtil.formatIntGrouped(cNum)
        val tStr = StringUtil.formatIntGrouped(totalNum)
        bbase.logDebug("DRINK_WATER", "currentNum : $cNum, totalNum : $totalNum")
        val tipStr = context.getString(R.string.drink_water_tip_3, cStr, tStr)
        // The colored span runs from the start through the first "ml" in the formatted string, so
        // the string resource must contain "ml".
        val endIndex = tipStr.indexOf("ml")
        val tipSpan = SpannableString(tipStr)
        tipSpan.setSpan(ForegroundColorSpan(Color.parseColor("#03a9f4")), 0, endIndex+"ml".length, Spanned.SPAN_MARK_MARK)
        findViewById<TextView>(R.id.tv_drink_water_tip_2).text = tipSpan
    }

    /**
     * Marks a refresh only once the guide flag is set. Before that, refreshIfPending does nothing.
     */
    fun prepareRefresh() {
        if (STSettings.getInstance().getBoolean("has_show_drink_water_guide", false)) {
            pendingRefresh = true
        }
    }

    fun refreshIfPending() {
        if (pendingRefresh) {
            // The context is cast to Activity, so this needs the view to be hosted directly by an
            // activity. The total is re-read from settings on the UI thread before the tip is
            // redrawn.
            context?.let {
                (it as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        totalNum = STSettings.getInstance().getInt("drink_water_total_num", 0)
                        refreshWaterState()
                    }
                })
            }
            // The flag is cleared as soon as the work is posted, not when it runs.
            pendingRefresh = false
        }
    }

    private fun refreshWaterState() {
        var currentNum = 0
        // Only the tip is redrawn here; the cup states are left as they are.
        drinkList?.let {
            val size = drinkList?.size ?: 0
            if (size > 0) {
                var drinkWaterCount = 0
                for (bean in it) {
                    if (bean.hasDrunk) {
                        drinkWaterCount++
                    }
                }
                // Float division is done first. A total of 1900 with 8 cups and 3 drunk gives
                // 237.5 * 3 = 712.5, which truncates to 712.
                currentNum = (totalNum * 1f / size * drinkWaterCount).toInt()
                updateTip(currentNum)
            }
        }
    }

    fun loadStature() {
        // The server is queried only after the guide flag is set. A missing or non-positive height
        // or weight leaves the stored total as it is.
        if (STSettings.getInstance().getBoolean("has_show_drink_water_guide", false)) {
            val userHttpDao: IUserHttpDao = STHttpDaoFactory.getUserHttpDao()
            userHttpDao.getStature(object : HttpLoadCallback<StatureInfo> {
                override fun onLoaded(data: StatureInfo?) {
                    if (data != null && data.height > 0 && data.weight > 0) {
                        // The total is weight times 40, so a weight of 60 gives 2400. It is saved
                        // so that later constructors and refreshIfPending read the same value.
                        totalNum = (data.weight * 40).toInt()
                        STSettings.getInstance().saveInt("drink_water_total_num", totalNum)
                        refreshWaterState()
                    }
                }

                override fun onFailed(e: HttpFailedException) {
                    // The stored total stays in use when the request fails
                }
            })
        }
    }

    private fun checkTodayData() {
        // Passes the current total so the helper can check or prepare today's records. This also
        // runs again when the date changes.
        drinkWaterHelper?.checkTodayDrinkWaterData(totalNum)
    }

    private fun loadAds() {
        drinkWaterHelper?.loadAds()
    }

    /**
     * Releases the helper, resets the popup, and unregisters from EventBus. The host should call
     * this when the view goes away, because the registration made in initListeners would otherwise
     * keep it reachable.
     */
    fun release() {
        drinkWaterHelper?.release()
        popupWindow?.reset()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only NEW_DATE_CHANGE triggers a reload of today's data; every
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataTimeChangeEvent(event: MessageDateTimeChange) {
        when (event) {
            MessageDateTimeChange.NEW_DATE_CHANGE -> {
                checkTodayData()
            }
            else -> {
            }
        }
    }
}
