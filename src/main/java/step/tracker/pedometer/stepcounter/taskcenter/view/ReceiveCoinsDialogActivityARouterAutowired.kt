/*
 * Copies the extras of ReceiveCoinsDialogActivity's intent into the matching fields of that
 * activity for ARouter.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter's inject for ReceiveCoinsDialogActivity: fills its @Autowired fields from the extras of
 * the same names.
 */
class `ReceiveCoinsDialogActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // The cast throws if ARouter hands over any other type.
        val substitute = target as ReceiveCoinsDialogActivity
        substitute.source = substitute.intent.getStringExtra("source")
        // When an int or boolean extra is absent, the field keeps its current value. An absent
        // string extra sets the field to null instead.
        substitute.coins = substitute.intent.getIntExtra("coins", substitute.coins)
        substitute.taskName = substitute.intent.getStringExtra("taskName")
        substitute.isFinish = substitute.intent.getBooleanExtra("isFinish", substitute.isFinish)
    }
}
