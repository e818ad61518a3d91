/*
 * Relays each RegistrationShortView call from the presenter to the attached views and records it
 * in Moxy's command queue. Every method wraps its arguments in a matching inner command and passes
 * it to viewCommands.beforeApply. If no view is attached, the method stops there. Otherwise it
 * calls the same method on each view and then passes the command to afterApply. The inner command
 * classes hold the arguments so that a queued call can later be replayed through apply, and each
 * names the one-execution strategy.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `RegistrationShortView$$State`: MvpViewState<RegistrationShortView>(), RegistrationShortView {

    /**
     * Under the one-execution strategy, the early return skips afterApply, so a call made while no
     * view is attached stays queued and is delivered when a view attaches. After delivery,
     * afterApply drops the command and it is not repeated.
     */
    override fun startEntranceListActivity() {
        val command = StartEntranceListActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.startEntranceListActivity() }
        viewCommands.afterApply(command)
    }

    override fun startWorkActivity() {
        val command = StartWorkActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.startWorkActivity() }
        viewCommands.afterApply(command)
    }

    /**
     * Each enabled value becomes its own command. Queued calls such as true then false replay in
     * that order, so the dialog ends hidden.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showProgressDialog(enabled) }
        viewCommands.afterApply(command)
    }

    /**
     * The message is an Int, the result of ErrorUtils.description in the presenter, and the
     * command stores it unchanged.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showError(message) }
        viewCommands.afterApply(command)
    }

    override fun showBackButton(flag: Boolean) {
        val command = ShowBackButtonCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showBackButton(flag) }
        viewCommands.afterApply(command)
    }

    override fun restartActivity() {
        val command = RestartActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.restartActivity() }
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the whole HTML string until it is delivered. The string may be empty when
     * the presenter found no page.
     */
    override fun showPrivatePolicy(html: String) {
        val command = ShowPrivatePolicyCommand(html)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showPrivatePolicy(html) }
        viewCommands.afterApply(command)
    }

    override fun showDriverExistAlert() {
        val command = ShowDriverExistAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showDriverExistAlert() }
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the tag, the name of the view method this command replays.
     * The second names the strategy class that decides whether the command stays queued.
     */
    inner class StartEntranceListActivityCommand
            : ViewCommand<RegistrationShortView>("startEntranceListActivity",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.startEntranceListActivity()
        }
    }

    inner class StartWorkActivityCommand
            : ViewCommand<RegistrationShortView>("startWorkActivity",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.startWorkActivity()
        }
    }

    /**
     * apply passes the stored flag back to the view, so a replay shows or hides the dialog exactly
     * as the original call asked.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean)
        : ViewCommand<RegistrationShortView>("showProgressDialog",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowErrorCommand(val message: Int)
        : ViewCommand<RegistrationShortView>("showError",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.showError(message)
        }
    }

    inner class ShowBackButtonCommand(val flag: Boolean):
        ViewCommand<RegistrationShortView>("showBackButton",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.showBackButton(flag)
        }
    }

    inner class RestartActivityCommand
            : ViewCommand<RegistrationShortView>("restartActivity",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.restartActivity()
        }
    }

    /**
     * Keeps the HTML in a field so that a delayed apply passes the same text the presenter sent.
     */
    inner class ShowPrivatePolicyCommand(val html: String)
        : ViewCommand<RegistrationShortView>("showPrivatePolicy",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.showPrivatePolicy(html)
        }
    }

    /**
     * Carries no arguments, since the alert needs none; apply only calls the view method.
     */
    inner class ShowDriverExistAlertCommand
            : ViewCommand<RegistrationShortView>("showDriverExistAlert",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: RegistrationShortView) {
            view.showDriverExistAlert()
        }
    }

}
