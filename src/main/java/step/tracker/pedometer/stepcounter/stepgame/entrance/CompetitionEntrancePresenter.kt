/*
 * Picks the entrance state from the first competition item the repository returns.
 * loadCompetitionStatus checks today's game and shows progress or the playing state, otherwise it
 * hands over to loadCompetition, which checks tomorrow's game and shows it as joinable, already
 * joined, or an error. The view is touched only through ?. calls, so results are dropped when it
 * is null. Closing posts an event rather than finishing anything here.
 */
package step.tracker.pedometer.stepcounter.stepgame.entrance

import android.content.Context
import android.content.Intent


import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameConstant
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRepository
import step.tracker.pedometer.stepcounter.stepgame.join.JoinCompetitionActivity

/**
 * With a null repository, neither load method fetches anything, and the view gets no callback at
 * all.
 */
class CompetitionEntrancePresenter(
    private val view: CompetitionEntranceContract.View?,
    private val repository: StepGameRepository? = CompetitionEntranceRepositoryImpl()
) : CompetitionEntranceContract.Presenter {
    override fun loadCompetition() {
        // Tomorrow's date is the key, so this looks at the next competition rather than the
        // current one.
        val date = STDbUtils.getTomorrowDate()
        repository?.fetchGameData(date, object :
            HttpLoadCallback<StepGameBean> {
            override fun onFailed(ex: HttpFailedException?) {
                view?.showError()
            }

            override fun onLoaded(data: StepGameBean?) {
                // A null body, a non-zero error_code and an empty list all end in the same error
                // state; only the first list element is examined below.
                if (data == null || data.error_code != 0 || data.data == null || data.data.size <= 0) {
                    view?.showError()
                    return
                }
                val item = data.data[0]
                if (item == null) {
                    view?.showError()
                } else if (item.competition_status == StepGameConstant.CompetitionStatus.PENDING && item.is_play == StepGameConstant.PlayStatus.NOT_PLAYING) {
                    view?.showJoinable(item)
                } else if (item.competition_status == StepGameConstant.CompetitionStatus.PENDING &&
                    StepGameConstant.PlayStatus.PLAYING == item.is_play
                ) {
                    view?.showPlaying()
                } else {
                    view?.showError()
                }
            }
        })
    }
    override fun loadCompetitionStatus() {
        // Today's date is the key, so the running competition is checked first and loadCompetition
        // is only a fallback.
        val date = STDbUtils.getTodayDate()
        repository?.fetchGameData(date, object :
            HttpLoadCallback<StepGameBean> {
            override fun onFailed(ex: HttpFailedException?) {
                view?.showError()
            }
            override fun onLoaded(data: StepGameBean?) {
                if (data == null || data.error_code != 0 || data.data == null || data.data.size <= 0) {
                    view?.showError()
                    return
                }
                val item = data.data[0]
                if (item == null) {
                    view?.showError()
                } else if (StepGameConstant.CompetitionStatus.ACTIVE == item.competition_status &&
                    StepGameConstant.PlayStatus.PLAYING == item.is_play
                ) {
                    // Example: competition_status ACTIVE (1), is_play PLAYING (1) and
                    // target_status REACHED (1) skip today's progress and load tomorrow's
                    // competition; target_status 0 shows progress instead.
                    if (StepGameConstant.TargetStatus.REACHED == item.target_status) {
                        //下一场
                        loadCompetition()
                    } else {
                        view?.showTargetProgress(item)
                    }
                } else if (item.competition_status == StepGameConstant.CompetitionStatus.PENDING &&
                    StepGameConstant.PlayStatus.PLAYING == item.is_play
                ) {
                    view?.showPlaying()
                } else {
                    // Any other case, such as an ended game or one the user did not join, moves on
                    // to tomorrow's competition instead of showing an error.
                    loadCompetition()
                }
            }
        })
    }

    override fun joinCompetition(context: Context, data: StepGameItem) {
        val intent = Intent(context, JoinCompetitionActivity::class.java)
        // StepGameItem goes in as a Serializable extra; JoinCompetitionActivity reads it back
        // under ITEM_KEY.
        intent.putExtra(StepGameConstant.ITEM_KEY, data)
        context.startActivity(intent)
    }

    override fun closeScreen() {
        // Nothing is closed here; whichever EventBus subscriber handles SWITCH_RANKING does the
        // switching.
        EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
    }
}
