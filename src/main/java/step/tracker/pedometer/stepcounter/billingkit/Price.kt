/*
 * Holds the display strings for an original price and a discounted price.
 */
package step.tracker.pedometer.stepcounter.billingkit

class Price(var originalPrice: String, var preferentialPrice: String)
