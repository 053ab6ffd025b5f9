package step.tracker.pedometer.stepcounter.billingkit

import com.daltedex.billing.usage.BiUsageRecord
import com.daltedex.business.bbase

/**
 * Passes billing events straight to bbase.getUsage(), including null keys, values and maps.
 */
class BiUsageRecordImpl: BiUsageRecord {
    override fun recordEvent(key: String?) {
        bbase.getUsage().recordEvent(key)
    }

    override fun recordEventValue(key: String?, value: String?) {
        bbase.getUsage().recordEventValue(key, value)
    }

    override fun recordEventMap(key: String?, map: MutableMap<String, Any>?) {
        bbase.getUsage().recordEventWithParams(key,map)
    }
}
