/*
 * Data-less singleton subtype of GoogleFitEvent, compared by identity.
 */
package step.tracker.pedometer.stepcounter.google_fit

object GoogleFitConnected : GoogleFitEvent()
