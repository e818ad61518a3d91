/*
 * An event carrying one payment type string, kept as given.
 */
package ru.telribex.driver.data.events.calculation_events

class ShowPaymentTypeEvent(val paymentType: String)
