/*
 * Exposes a fallback-placement check that always reports false and a trigger that does nothing.
 */
package step.tracker.pedometer.stepcounter.bbase

class BbaseAbTest {
    companion object {
        // 是否使用公共 fallback placement，当前固定返回 false
        fun isUsePublicFallbackPlacement(): Boolean {
            return false
        }

        // 空实现
        fun triggerPublicFallbackPlacement() {
        }
    }
}
