/*
 * Commands the card-list presenter sends to its screen. Each one runs once, on the attached view
 * or the next one to attach, and is not replayed.
 */
package ru.telribex.driver.screen.income.cardlist

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

interface CardListView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showBankCards(cardList: List<String>, currentDriver: CurrentDriver)

    @OneExecution
    fun showSnackbar(@StringRes textResID: Int)

    @OneExecution
    fun refresh()
}
