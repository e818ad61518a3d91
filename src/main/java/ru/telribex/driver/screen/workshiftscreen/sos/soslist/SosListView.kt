/*
 * Commands the presenter sends to its view; all three use OneExecution, so each call reaches a
 * view once and is not replayed.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.DarkwingDuck

interface SosListView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled : Boolean)
    @OneExecution
    fun showDarkwingDuckList(list : List<DarkwingDuck>)
    @OneExecution
    fun onPresenterReady()
}
