/*
 * Gates a task-center popup behind an A/B test and the open flag of the TASK_CENTER_BACK_POP
 * material. preloadPopup acts only while that material is not yet ready. showPopup displays
 * whatever the material's popup controller has cached.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.common.AbTest

class TaskCenterPopHelper {

    companion object {
        private val tag = "TaskCenterPopHelper"

        /**
         * Does nothing when the test is off or the material is closed.
         */
        fun showPopup() {
            if (AbTest.isTestEnabled()) {
                FnMaterial.TASK_CENTER_BACK_POP.run {
                    if (isOpen()) {
                        FnMaterialControllers.popup(materialId).showCache()
                    }
                }
            }
        }

        fun preloadPopup() {
            if (AbTest.isTestEnabled()) {
                bbase.logDebug(tag, "preload material")
                FnMaterial.TASK_CENTER_BACK_POP.run {
                    // Only request the material when nothing is cached yet
                    if (isOpen() && !bbase.hades().isMaterialReady(materialId)) {
                        bbase.logDebug(tag, "do preload material")
                        bbase.hades().destroyMaterial(materialId)
                    }
                }
            }
        }
    }
}
