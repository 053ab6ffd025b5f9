/*
 * Pairs an optional IMaterial with an Int tu and is valid once material is set.
 */
package step.tracker.pedometer.stepcounter.bbase.material.bean

import com.eldedor.android.mediation.api.IMaterial

class MaterialExt<V : IMaterial> {
    var tu: Int = -1
    var material: V? = null

    fun isValid(): Boolean {
        return material != null
    }
}
