/*
 * This is the set of screen calls the presenter makes. Each one is delivered once and never
 * replayed to a view that attaches later.
 */
package ru.telribex.driver.screen.income.webview

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface BrowserView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showWebView(url: String, success: Boolean)

    @OneExecution
    fun checkedBankCard(flag: Boolean)
}
