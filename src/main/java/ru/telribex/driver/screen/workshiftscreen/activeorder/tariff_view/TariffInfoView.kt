/*
 * Display contract for tariff details: per-area rows, a tariff label and a progress flag, each
 * delivered once to the view through OneExecution.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view

import androidx.core.util.Pair

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface TariffInfoView : MvpView {
    @OneExecution
    fun showTariffData(area: String, paramList: List<Pair<String, String>>)

    @OneExecution
    fun showTariffLabel(tariffName: String, area: String, isDay: Boolean)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
