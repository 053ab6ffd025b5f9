/*
 * Keeps one StepSettings, built in a private holder object and published as the companion's
 * instance; getSettings returns STSettings.getInstance().
 */
package step.tracker.pedometer.stepcounter

class StepSettings private constructor() {

    private object SingletonHolder {
        private val INSTANCE = StepSettings()

        fun getInstance(): StepSettings {
            return INSTANCE
        }
    }

    private fun getSettings(): STSettings {
        return STSettings.getInstance()
    }

    companion object {
        val instance: StepSettings = StepSettings.SingletonHolder.getInstance()
    }
}
