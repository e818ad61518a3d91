/*
 * Declares the single one-shot command the border-options dialog's view accepts.
 */
package ru.telribex.driver.screen.dialogs.border_options

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface BorderOptionsView: MvpView {

    @OneExecution
    fun showOptionList()

}
