/*
 * Pairs a text label with styled Spanned text to form one report row.
 */
package ru.telribex.driver.data.entity.report

import android.text.Spanned

class ItemReport(var label: String, var value: Spanned)
