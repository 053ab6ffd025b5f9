/*
 * Defines the step game screen's presenter and view interfaces. The presenter takes loading, user
 * clicks, play state, step updates and a final release. The view has one display method per state,
 * with both a no-argument and an item-taking form for the finished, reward-claimed and
 * reward-pending states.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

interface StepGameContract {
    interface Presenter {
        // 加载比赛状态
        fun loadGameState()
        
        // 显示特定数据项
        fun showItem(data: StepGameItem?)
        
        // 设置是否在比赛中
        fun setPlaying(isPlaying: Boolean)
        
        // 更新步数
        fun updateSteps(steps: Int)
        
        // 加载排名
        fun loadRanking()
        
        // 点击比赛项
        fun onItemClicked(data: StepGameItem?)
        
        // 返回按钮点击
        fun onBackPressed()
        
        // 释放资源
        fun release()
    }

    interface View {
        /** 显示加载中状态 */
        fun showLoading()
        
        /** 隐藏加载状态 */
        fun hideLoading()
        
        /** 显示错误信息 */
        fun showErrorMessage(message: String?)
        
        /** 显示空状态 */
        fun showEmptyState()
        
        /** 显示报名按钮 */
        fun showJoinButton(data: StepGameItem?)
        
        /** 显示比赛中状态 */
        fun showPlayingState()
        
        /** 更新排名显示 */
        fun showRanking(data: StepGameItem?)
        
        /** 更新比赛进度 */
        fun showProgress(data: StepGameItem?)

        /**
         * Every item parameter in this interface is nullable, so implementations must cope with a
         * null StepGameItem in each of these methods.
         */
        fun showCompetitionInfo(data: StepGameItem?)

        fun showRewardInfo(data: StepGameItem?)

        /**
         * Unlike showErrorMessage, which takes a nullable message that implementations must
         * tolerate, this has no argument.
         */
        fun showNoNetwork()

        fun showTargetReached(data: StepGameItem?)

        fun showPlayStarted(data: StepGameItem?)

        fun showFinished()

        fun showFinishedItem(data: StepGameItem?)

        fun showRewardClaimed()

        fun showRewardClaimedItem(data: StepGameItem?)

        fun showRewardPending()

        fun showRewardPendingItem(data: StepGameItem?)

        fun showSteps(data: StepGameItem?)

        fun showDetails(data: StepGameItem?)
    }
}
