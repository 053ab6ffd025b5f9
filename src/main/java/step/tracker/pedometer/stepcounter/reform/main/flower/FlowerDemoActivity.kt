/*
 * A demo screen that fills the bubble view with four hard-coded flower tasks. When a bubble is
 * tapped, it runs an animation from that bubble toward view_end and shows a toast when the
 * sequence finishes. Data flows from createDemoTasks into setBubbleDataList, and control comes
 * back through the click listener into startFlowerAnim.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.act_flower.*
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.main.flower.anim.AnimListenerAdapter
import step.tracker.pedometer.stepcounter.reform.main.flower.anim.BubbleBezAnim
import step.tracker.pedometer.stepcounter.reform.main.flower.view.BubbleCoinView
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType

class FlowerDemoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_flower)
        setupBubbles()
    }

    private fun setupBubbles() {
        bubble_view.setBubbleDataList(createDemoTasks())
        bubble_view.bubbleClickListener = object : BubbleCoinView.BubbleClickListener {
            override fun onBubbleClick(v: View?, bean: FlowerTaskBean?) {
                // The tapped view is the start point of the animation, so a null view skips it;
                // the bean is not used here.
                if (v != null) {
                    startFlowerAnim(v)
                }
            }

        }
    }
    private fun startFlowerAnim(baseView: View) {
        // A new BubbleBezAnim is built on each tap, inside bubble_view and running from the tapped
        // baseView to view_end, so quick repeated taps each run their own sequence.
        val anim = BubbleBezAnim(bubble_view, baseView, view_end)
        anim.listener = object : AnimListenerAdapter {
            override fun onAnimationFinished() {
                Toast.makeText(this@FlowerDemoActivity,"anim finish",Toast.LENGTH_SHORT).show()
            }
        }
        anim.startSequence()
    }


    /**
     * Builds one sign task and three step tasks, all with a target of 2000 and the same date
     * string. The doneStep values 1, 2000, 500 and 1000 give the bubbles different progress: for
     * example, step2000 has reached its target exactly, while step500 is a quarter of the way.
     */
    private fun createDemoTasks(): List<FlowerTaskBean> {
        val list = arrayListOf<FlowerTaskBean>()
        val signBean = FlowerTaskBean()
        signBean.targetStep = 2000
        signBean.doneStep = 1
        signBean.taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
        signBean.taskDate = "20180901"
        list.add(signBean)
        val step2000 = FlowerTaskBean()
        step2000.targetStep = 2000
        step2000.doneStep = 2000
        step2000.taskType = FlowerTaskType.FLOWER_TASK_STEP_2000.names
        step2000.taskDate = "20180901"
        list.add(step2000)
        val step500 = FlowerTaskBean()
        step500.targetStep = 2000
        step500.doneStep = 500
        step500.taskType = FlowerTaskType.FLOWER_TASK_STEP_500.names
        step500.taskDate = "20180901"
        list.add(step500)
        val step1000 = FlowerTaskBean()
        step1000.targetStep = 2000
        step1000.doneStep = 1000
        step1000.taskType = FlowerTaskType.FLOWER_TASK_STEP_1000.names
        step1000.taskDate = "20180901"
        list.add(step1000)
        return list


    }
}
