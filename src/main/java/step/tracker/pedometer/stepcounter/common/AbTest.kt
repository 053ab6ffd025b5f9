/*
 * Both test checks always return true, and clear and reset have empty bodies.
 */
package step.tracker.pedometer.stepcounter.common

class AbTest {
    companion object {
        fun isTestEnabled(): Boolean { return true}
        fun isTestMode(): Boolean { return true}
        fun clearTest() {}
        fun resetTest() {}
    }
}
