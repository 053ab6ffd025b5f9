/*
 * Contract for the home screen's presenter. Screen events such as refresh, onResume and onDestroy
 * come in from the view, while callbacks report progress, flower tasks, tips, flower status and
 * errors. MainOptPresenter implements it and passes itself to MainOptModel, so the model can call
 * these methods back.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.presenter

import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean

interface IMainOptPresenter {
    fun refresh()

    fun showProgress(progress:Int, total:Int)

    fun updateProgress(progress: Int, total: Int)

    fun showAchievements(progress:Int)

    fun checkTaskCenter()

    fun handleFlowerTasks(tasks:ArrayList<FlowerTaskBean>?)

    fun collectFlowerTask(bean: FlowerTaskBean?)

    fun onRequestError(msg:String?)

    fun onLoadError(msg:String?)

    fun onFlowerTaskDone(bean: FlowerTaskBean?)

    fun onFlowerTaskFailed(bean: FlowerTaskBean?)

    fun onTipsAction(action: MainTipsActionType, tipsType: MainTipsType?)

    fun showTips(tips: MainTipsDesc?)

    /**
     * The time and duration arguments go to the view unchanged alongside the status.
     */
    fun onFlowerStatusChanged(status:HomeFlowerStatus, time:Long, duration:Long)

    fun onResume()

    fun onDestroy()
}
