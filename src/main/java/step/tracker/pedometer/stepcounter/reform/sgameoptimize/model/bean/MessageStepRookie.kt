/*
 * Pairs a rookie status with the optional rookie item it describes.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean

class MessageStepRookie(
    var stepRookieStatus: StepRookieStatus,
    var rookieItem: StepGameRookieItem?
) {
}
