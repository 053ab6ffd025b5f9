package step.tracker.pedometer.stepcounter.billingkit

import com.daltedex.billing.usage.BiUsageRecord
import com.daltedex.business.bbase

/**
 * Passes billing events straight to bbase.usage(), including null keys, values and maps.
 */
class BiUsageRecordImpl: BiUsageRecord {
    override fun recordEvent(key: String?) {
        bbase.usage().recordEvent(key)
    }

    override fun recordEventValue(key: String?, value: String?) {
        bbase.usage().recordEventValue(key, value)
    }

    override fun recordEventMap(key: String?, map: MutableMap<String, Any>?) {
        bbase.usage().recordEventMap(key,map)
    }
}
