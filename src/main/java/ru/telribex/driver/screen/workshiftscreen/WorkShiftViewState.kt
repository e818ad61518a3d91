/*
 * Implements WorkShiftView by turning each call into a command object, recording it in the shared
 * viewCommands queue and then forwarding the call to every attached view. Each inner command class
 * holds its call's arguments and repeats the same view method from apply, which Moxy uses when a
 * view attaches later. Every method and command uses OneExecutionStateStrategy, so the queue keeps
 * a command only until it has been delivered once. All methods follow the same order: record the
 * command, return if no view is attached, deliver it, then mark it applied.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.os.Bundle
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking

class `WorkShiftView$$State`: MvpViewState<WorkShiftView>(), WorkShiftView {

    /**
     * This pattern is shared by every override below: the command is recorded before the view
     * check, so a call made while no view is attached still reaches the next view to attach.
     */
    override fun initParams(profile: Profile) {
        val command = InitParamsCommand(profile)
        viewCommands.beforeApply(command)

        // With no attached view the method stops here and afterApply is skipped, so the command
        // stays queued. For example, a call made while the screen is being recreated is delivered
        // by InitParamsCommand.apply once the new view attaches.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the call directly with the same arguments; the command object is
        // not used for this live delivery.
        for (view in views) {
            view.initParams(profile)
        }
        // Under the one-execution strategy this removes the command after live delivery, so it is
        // not replayed to a view that attaches later.
        viewCommands.afterApply(command)
    }

    /**
     * Balance and currency travel as two strings and are forwarded unchanged; any formatting is
     * left to the view.
     */
    override fun updateMenu(balance: String, currency: String) {
        val command = UpdateMenuCommand(balance, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateMenu(balance, currency)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This carries no arguments, yet it still goes through the queue, so a shift exit requested
     * while no view is attached is not lost.
     */
    override fun exitShiftWork() {
        val command = ExitShiftWorkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.exitShiftWork()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The enabled flag is sent as given. Queued commands are each kept until delivered, so
     * showBalanceProgress(true) followed by showBalanceProgress(false) while no view is attached
     * replays true and then false, ending with false.
     */
    override fun showBalanceProgress(enabled: Boolean) {
        val command = ShowBalanceProgressCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBalanceProgress(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showSwitchProgress(enabled: Boolean) {
        val command = ShowSwitchProgressCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSwitchProgress(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null parking is recorded and delivered as null; nothing here checks it.
     */
    override fun showParking(parking: Parking?) {
        val command = ShowParkingCommand(parking)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showParking(parking)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Snackbar text is queued like any other command, so a message issued while no view is
     * attached shows once on the next attached view.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(text)
        }
        viewCommands.afterApply(command)
    }

    override fun showCarMileageDialog() {
        val command = ShowCarMileageDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCarMileageDialog()
        }
        viewCommands.afterApply(command)
    }

    /**
     * isWorking is passed through as is; this class keeps no switch state of its own, only the
     * pending command.
     */
    override fun changeSwitch(isWorking: Boolean) {
        val command = ChangeSwitchCommand(isWorking)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.changeSwitch(isWorking)
        }
        viewCommands.afterApply(command)
    }

    override fun showOrderChatFragment(orderId: String) {
        val command = ShowOrderChatFragmentCommand(orderId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOrderChatFragment(orderId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The argument order here is stage then orderId, which differs from showOrderMapFragment
     * below; each command constructor mirrors its own method's signature.
     */
    override fun showOrderInfoFragment(stage: Int, orderId: String?) {
        val command = ShowOrderInfoFragmentCommand(stage, orderId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOrderInfoFragment(stage, orderId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Here orderId comes first and stage second; because String? and Int differ, swapping the two
     * arguments would not compile.
     */
    override fun showOrderMapFragment(orderId: String?, stage: Int) {
        val command = ShowOrderMapFragmentCommand(orderId, stage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOrderMapFragment(orderId, stage)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The Bundle reference is stored in the command and handed to the view later, so changes made
     * to that same Bundle before a queued delivery are seen by the view.
     */
    override fun showInfoFragment(bundle: Bundle?) {
        val command = ShowInfoFragmentCommand(bundle)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showInfoFragment(bundle)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The hash is stored and forwarded as a plain Int with no validation.
     */
    override fun setMPHashCode(hash: Int) {
        val command = SetMPHashCodeCommand(hash)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setMPHashCode(hash)
        }
        viewCommands.afterApply(command)
    }

    /**
     * stage is forwarded unchanged; which fragment each value selects is decided by the view.
     */
    override fun changeMainFragment(stage: Int) {
        val command = ChangeMainFragmentCommand(stage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.changeMainFragment(stage)
        }
        viewCommands.afterApply(command)
    }

    // region INITPARAMS
    inner class InitParamsCommand(val profile: Profile): ViewCommand<WorkShiftView>("initParams", OneExecutionStateStrategy::class.java) {

        /**
         * This repeats the call with the arguments captured at construction; Moxy calls it when
         * restoring queued commands to a newly attached view.
         */
        override fun apply(view: WorkShiftView) {
            view.initParams(profile)
        }

    }
    // endregion

    // region UPDATE MENU
    inner class UpdateMenuCommand(val balance: String, val currency: String): ViewCommand<WorkShiftView>("updateMenu", OneExecutionStateStrategy::class.java) {

        /**
         * The strategy class passed to ViewCommand decides how long this command stays queued. It
         * is fixed here rather than read from the interface's annotation, so the two must be kept
         * in step by hand.
         */
        override fun apply(view: WorkShiftView) {
            view.updateMenu(balance, currency)
        }

    }
    // endregion

    // region EXIT WORK
    inner class ExitShiftWorkCommand: ViewCommand<WorkShiftView>("exitShiftWork", OneExecutionStateStrategy::class.java) {

        /**
         * The command captures no state, so every replay is identical.
         */
        override fun apply(view: WorkShiftView) {
            view.exitShiftWork()
        }

    }
    // endregion

    // region SHOW BALANCE PROGRESS
    inner class ShowBalanceProgressCommand(val enabled: Boolean): ViewCommand<WorkShiftView>("showBalanceProgress", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showBalanceProgress(enabled)
        }

    }
    // endregion

    // region SHOW SWITCH PROGRESS
    inner class ShowSwitchProgressCommand(val enabled: Boolean): ViewCommand<WorkShiftView>("showSwitchProgress", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showSwitchProgress(enabled)
        }

    }
    // endregion

    // region SHOW PROGRESS DIALOG
    inner class ShowProgressDialogCommand(val enabled: Boolean): ViewCommand<WorkShiftView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showProgressDialog(enabled)
        }

    }
    // endregion

    // region SHOW PARKING
    inner class ShowParkingCommand(val parking: Parking?): ViewCommand<WorkShiftView>("showParking", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showParking(parking)
        }

    }
    // endregion

    // region SHOW SNACKBAR
    inner class ShowSnackbarCommand(val text: String): ViewCommand<WorkShiftView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showSnackbar(text)
        }

    }
    // endregion

    // region SHOW CAR MILEAGE DIALOG
    inner class ShowCarMileageDialogCommand: ViewCommand<WorkShiftView>("showCarMileageDialog", OneExecutionStateStrategy::class.java) {

        /**
         * Like ExitShiftWorkCommand, this has no fields; a replay just opens the dialog call
         * again.
         */
        override fun apply(view: WorkShiftView) {
            view.showCarMileageDialog()
        }

    }
    // endregion

    // region CHANGE SWITCH
    inner class ChangeSwitchCommand(val isWorking: Boolean): ViewCommand<WorkShiftView>("changeSwitch", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.changeSwitch(isWorking)
        }

    }
    // endregion

    // region SHOW ORDER CHAT FRAGMENT
    inner class ShowOrderChatFragmentCommand(val orderId: String): ViewCommand<WorkShiftView>("showOrderChatFragment", OneExecutionStateStrategy::class.java) {

        /**
         * orderId is non-null here, unlike in the info and map commands.
         */
        override fun apply(view: WorkShiftView) {
            view.showOrderChatFragment(orderId)
        }

    }
    // endregion

    // region SHOW ORDER INFO FRAGMENT
    inner class ShowOrderInfoFragmentCommand(val stage: Int, val orderId: String?): ViewCommand<WorkShiftView>("showOrderInfoFragment", OneExecutionStateStrategy::class.java) {

        /**
         * The fields keep the interface's order, stage then orderId.
         */
        override fun apply(view: WorkShiftView) {
            view.showOrderInfoFragment(stage, orderId)
        }

    }
    // endregion

    // region SHOW ORDER MAP FRAGMENT
    inner class ShowOrderMapFragmentCommand(val orderId: String?, val stage: Int): ViewCommand<WorkShiftView>("showOrderMapFragment", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showOrderMapFragment(orderId, stage)
        }

    }
    // endregion

    // region SHOW INFO FRAGMENT
    inner class ShowInfoFragmentCommand(val bundle: Bundle?): ViewCommand<WorkShiftView>("showInfoFragment", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.showInfoFragment(bundle)
        }

    }
    // endregion

    // region SET MP HASH CODE
    inner class SetMPHashCodeCommand(val hash: Int): ViewCommand<WorkShiftView>("setMPHashCode", OneExecutionStateStrategy::class.java) {

        override fun apply(view: WorkShiftView) {
            view.setMPHashCode(hash)
        }

    }
    // endregion

    // region CHANGE MAIN FRAGMENT
    inner class ChangeMainFragmentCommand(val stage: Int): ViewCommand<WorkShiftView>("changeMainFragment", OneExecutionStateStrategy::class.java) {

        /**
         * This is the last command class. Each of the sixteen methods above has exactly one
         * matching class, so adding a method to WorkShiftView needs both an override and a new
         * command.
         */
        override fun apply(view: WorkShiftView) {
            view.changeMainFragment(stage)
        }

    }
    // endregion

}
