/*
 * Declares the two updates for the address autocomplete screen, each delivered to an attached view
 * only once.
 */
package ru.telribex.driver.screen.dialogs.autocomplete

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile

interface AutocompleteView : MvpView {

    @OneExecution
    fun initParams(profile: Profile)

    @OneExecution
    fun showAddressList(addressList: List<Point>)

}
