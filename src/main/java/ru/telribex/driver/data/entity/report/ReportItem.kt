package ru.telribex.driver.data.entity.report

/**
 * One row of the finished order's price breakdown.
 */
class ReportItem(var label: String, var value: CharSequence)
