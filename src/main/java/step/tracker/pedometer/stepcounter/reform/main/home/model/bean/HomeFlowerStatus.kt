/*
 * Four flower states the presenter passes unchanged to the view's showFlowerStatus.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

enum class HomeFlowerStatus {
    FLOWER_STATUS_NORMAL,
    FLOWER_STATUS_WAIT_WATER,
    FLOWER_STATUS_WATER,
    FLOWER_STATUS_RESCUER
}
