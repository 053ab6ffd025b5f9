/*
 * Sealed base, so when expressions over its subclasses can be exhaustive.
 */
package step.tracker.pedometer.stepcounter.google_fit

sealed class GoogleFitEvent
