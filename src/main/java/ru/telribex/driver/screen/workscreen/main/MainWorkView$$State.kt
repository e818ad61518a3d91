/*
 * Records and forwards every MainWorkView call for the Moxy framework, so that calls made while no
 * view is attached are not lost. Each override wraps its arguments in a matching inner command,
 * registers it with viewCommands, and then either stops if no view is attached, or calls the same
 * method on every attached view and reports the command as applied. All commands use
 * OneExecutionStateStrategy, so a command stays queued only until it has been applied once. When a
 * view attaches, Moxy replays the queued commands in call order through each command's apply,
 * which repeats the original call.
 */
package ru.telribex.driver.screen.workscreen.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile

class `MainWorkView$$State` : MvpViewState<MainWorkView>(), MainWorkView {

    /**
     * This is the flow shared by every method below. beforeApply must come first, so that under
     * OneExecutionStateStrategy the command is added to the queue even when no view is attached.
     */
    override fun initParams(profile: Profile) {
        val command = InitParamsCommand(profile)
        viewCommands.beforeApply(command)

        // With no attached view the method stops here and the command stays queued; a view that
        // attaches later receives it once, and then it is dropped.
        if (hasNotView()) {
            return
        }

        // The views are called directly rather than through command.apply, which has the same
        // effect; if several views are attached, each receives the call.
        views.forEach { it.initParams(profile) }

        // afterApply removes the delivered command, so a view that detaches and reattaches does
        // not receive initParams a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the profile passed to initParams so the call can be replayed later; the string is the
     * command's tag and matches the method it repeats.
     */
    inner class InitParamsCommand(val profile: Profile) :
        ViewCommand<MainWorkView>("initParams", OneExecutionStateStrategy::class.java) {
        /**
         * Moxy calls this when it replays the queue for a newly attached view.
         */
        override fun apply(v: MainWorkView) {
            v.initParams(profile)
        }
    }

    /**
     * Commands are never merged or replaced. If showBalance(a) and then showBalance(b) arrive
     * while no view is attached, both stay queued, and the view receives a and then b on attach.
     */
    override fun showBalance(balance: Balance) {
        val command = ShowBalanceCommand(balance)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showBalance(balance) }

        viewCommands.afterApply(command)
    }

    inner class ShowBalanceCommand(val balance: Balance) :
        ViewCommand<MainWorkView>("showBalance", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showBalance(balance)
        }
    }

    /**
     * textResID is forwarded unchanged; the view, not this class, turns it into text.
     */
    override fun showError(textResID: Int) {
        val command = ShowErrorCommand(textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showError(textResID) }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val textResID: Int) :
        ViewCommand<MainWorkView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showError(textResID)
        }
    }

    /**
     * Each text is queued on its own, so three calls made while detached produce three snackbars
     * after attach; showToast below behaves the same way.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showSnackbar(text) }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<MainWorkView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showSnackbar(text)
        }
    }

    /**
     * Parameterless commands are queued too. Each call creates a new command instance, so two
     * calls made while detached show the dialog twice after attach.
     */
    override fun showUpdateAppDialog() {
        val command = ShowUpdateAppDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showUpdateAppDialog() }

        viewCommands.afterApply(command)
    }

    inner class ShowUpdateAppDialogCommand :
        ViewCommand<MainWorkView>("showUpdateAppDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showUpdateAppDialog()
        }
    }

    override fun updateDriver(profile: Profile) {
        val command = UpdateDriverCommand(profile)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.updateDriver(profile) }

        viewCommands.afterApply(command)
    }

    inner class UpdateDriverCommand(val profile: Profile) :
        ViewCommand<MainWorkView>("updateDriver", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.updateDriver(profile)
        }
    }

    /**
     * state is forwarded as a plain Int; its meaning is decided by the view.
     */
    override fun startButtonState(state: Int) {
        val command = StartButtonStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.startButtonState(state) }

        viewCommands.afterApply(command)
    }

    inner class StartButtonStateCommand(val state: Int) :
        ViewCommand<MainWorkView>("startButtonState", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.startButtonState(state)
        }
    }

    /**
     * The command keeps a reference to cityList, not a copy, so a queued command replays whatever
     * that list holds at attach time.
     */
    override fun showCityDialog(cityList: MutableList<City>, cityDialogTitle: String, defItemNum: Int) {
        val command = ShowCityDialogCommand(cityList, cityDialogTitle, defItemNum)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showCityDialog(cityList, cityDialogTitle, defItemNum) }

        viewCommands.afterApply(command)
    }

    inner class ShowCityDialogCommand(
        val cityList: MutableList<City>,
        val cityDialogTitle: String,
        val defItemNum: Int
    ) : ViewCommand<MainWorkView>("showCityDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showCityDialog(cityList, cityDialogTitle, defItemNum)
        }
    }

    /**
     * defItemNum travels unchanged with the list and title; nothing here checks it against the
     * size of positionList.
     */
    override fun showPositionDialog(positionList: MutableList<Position>, positionDialogTitle: String, defItemNum: Int) {
        val command = ShowPositionDialogCommand(positionList, positionDialogTitle, defItemNum)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showPositionDialog(positionList, positionDialogTitle, defItemNum) }

        viewCommands.afterApply(command)
    }

    inner class ShowPositionDialogCommand(
        val positionList: MutableList<Position>,
        val positionDialogTitle: String,
        val defItemNum: Int
    ) : ViewCommand<MainWorkView>("showPositionDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showPositionDialog(positionList, positionDialogTitle, defItemNum)
        }
    }

    /**
     * Same queue-then-forward flow as the city and position dialogs, and carList is likewise held
     * by reference until the command is applied.
     */
    override fun showCarDialog(carList: MutableList<Car>, carDialogTitle: String, defItemNum: Int) {
        val command = ShowCarDialogCommand(carList, carDialogTitle, defItemNum)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showCarDialog(carList, carDialogTitle, defItemNum) }

        viewCommands.afterApply(command)
    }

    inner class ShowCarDialogCommand(
        val carList: MutableList<Car>,
        val carDialogTitle: String,
        val defItemNum: Int
    ) : ViewCommand<MainWorkView>("showCarDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showCarDialog(carList, carDialogTitle, defItemNum)
        }
    }

    /**
     * Once applied, this command is dropped, so a view that detaches and reattaches does not start
     * the tariff screen again; startWorkShiftActivity works the same way.
     */
    override fun startTariffActivity() {
        val command = StartTariffActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.startTariffActivity() }

        viewCommands.afterApply(command)
    }

    inner class StartTariffActivityCommand :
        ViewCommand<MainWorkView>("startTariffActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.startTariffActivity()
        }
    }

    override fun showBalanceFragment() {
        val command = ShowBalanceFragmentCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showBalanceFragment() }

        viewCommands.afterApply(command)
    }

    inner class ShowBalanceFragmentCommand :
        ViewCommand<MainWorkView>("showBalanceFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showBalanceFragment()
        }
    }

    /**
     * If showProgressDialog(true) and then showProgressDialog(false) arrive while detached, both
     * stay queued, so on attach the view first shows and then hides the dialog rather than
     * receiving only the final state.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showProgressDialog(enabled) }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<MainWorkView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showProgressDialog(enabled)
        }
    }

    override fun showCompanyLogo(companyLogo: String, companyName: String) {
        val command = ShowCompanyLogoCommand(companyLogo, companyName)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showCompanyLogo(companyLogo, companyName) }

        viewCommands.afterApply(command)
    }

    inner class ShowCompanyLogoCommand(val companyLogo: String, val companyName: String) :
        ViewCommand<MainWorkView>("showCompanyLogo", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showCompanyLogo(companyLogo, companyName)
        }
    }

    override fun showNetworkStateDialog() {
        val command = ShowNetworkStateDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showNetworkStateDialog() }

        viewCommands.afterApply(command)
    }

    inner class ShowNetworkStateDialogCommand :
        ViewCommand<MainWorkView>("showNetworkStateDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showNetworkStateDialog()
        }
    }

    /**
     * car may be null and is stored and forwarded as null; handling that case is left to the view.
     */
    override fun showCarMileageDialog(car: Car?) {
        val command = ShowCarMileageDialogCommand(car)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showCarMileageDialog(car) }

        viewCommands.afterApply(command)
    }

    inner class ShowCarMileageDialogCommand(val car: Car?) :
        ViewCommand<MainWorkView>("showCarMileageDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showCarMileageDialog(car)
        }
    }

    override fun startWorkShiftActivity() {
        val command = StartWorkShiftActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.startWorkShiftActivity() }

        viewCommands.afterApply(command)
    }

    inner class StartWorkShiftActivityCommand :
        ViewCommand<MainWorkView>("startWorkShiftActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.startWorkShiftActivity()
        }
    }

    override fun showToast(text: String) {
        val command = ShowToastCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showToast(text) }

        viewCommands.afterApply(command)
    }

    inner class ShowToastCommand(val text: String) :
        ViewCommand<MainWorkView>("showToast", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showToast(text)
        }
    }

    /**
     * Like every other method, this command is delivered to the attached views at most once.
     */
    override fun showDriverMenu() {
        val command = ShowDriverMenuCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showDriverMenu() }

        viewCommands.afterApply(command)
    }

    inner class ShowDriverMenuCommand :
        ViewCommand<MainWorkView>("showDriverMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(v: MainWorkView) {
            v.showDriverMenu()
        }
    }

}
