/*
 * Sits in front of every attached AutocompleteView and forwards each call through a ViewCommand,
 * so a call made while no view is attached is kept rather than lost. Each method wraps its
 * arguments in a command and hands it to viewCommands before and after the views run it. When no
 * view is attached, the method returns early and the command stays queued.
 */
package ru.telribex.driver.screen.dialogs.autocomplete

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile

class `AutocompleteView$$State` : MvpViewState<AutocompleteView>(), AutocompleteView {

    override fun initParams(profile: Profile)
    {
        val command = InitParamsCommand(profile)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.initParams(profile)
        }
        viewCommands.afterApply(command)
    }

    override fun showAddressList(addressList: List<Point>)
    {
        val command = ShowAddressListCommand(addressList)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAddressList(addressList)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Both commands use the one-execution strategy: afterApply drops a command once the attached
     * views have run it, and a queued command is replayed once to the next view that attaches.
     */
    inner class InitParamsCommand(
         val profile: Profile
    ) : ViewCommand<AutocompleteView>(
        "initParams",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: AutocompleteView)
        {
            view.initParams(profile)
        }
    }

    inner class ShowAddressListCommand(
         val addressList: List<Point>
    ) : ViewCommand<AutocompleteView>(
        "showAddressList",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: AutocompleteView)
        {
            view.showAddressList(addressList)
        }
    }
}
