/*
 * Event that carries which GFRecorder.RequestGoogleFitFrom source a Google Fit request came from.
 */
package step.tracker.pedometer.stepcounter.google_fit

class RequestGoogleFit(val from: GFRecorder.RequestGoogleFitFrom) : GoogleFitEvent()
