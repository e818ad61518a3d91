/*
 * Sits between ParkingPresenter and the attached ParkingView instances. Each method wraps its
 * arguments in a command, registers it with viewCommands, forwards the call to every attached view
 * and then reports it applied. Under OneExecutionStateStrategy a call made while no view is
 * attached stays queued, and its command's apply delivers it once a view attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.parking

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.workshift.Parking

class `ParkingView$$State` : MvpViewState<ParkingView>(), ParkingView {
    override fun showParkingList(parkingList: List<IHasId>) {
        val showParkingListCommand: ViewCommand<ParkingView> = ShowParkingListCommand(parkingList)
        // The command is registered before the view check, so a call made while detached is kept
        // for later delivery.
        viewCommands.beforeApply(showParkingListCommand)
        // With no view, the method returns before afterApply, so the command stays queued.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showParkingList(parkingList)
        }
        // Once every view has the call, afterApply lets the strategy remove the command so it is
        // not delivered again.
        viewCommands.afterApply(showParkingListCommand)
    }

    override fun showFavoriteParking(parking: Parking?) {
        val showFavoriteParkingCommand: ViewCommand<ParkingView> = ShowFavoriteParkingCommand(parking)
        viewCommands.beforeApply(showFavoriteParkingCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showFavoriteParking(parking)
        }
        viewCommands.afterApply(showFavoriteParkingCommand)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val showProgressDialogCommand: ViewCommand<ParkingView> = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(showProgressDialogCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        viewCommands.afterApply(showProgressDialogCommand)
    }

    /**
     * Holds the list reference so that the queue can later hand it to a newly attached view, and
     * the string is the command's tag.
     */
    inner class ShowParkingListCommand(val parkingList: List<IHasId>) : ViewCommand<ParkingView>("showParkingList", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ParkingView) {
            view.showParkingList(parkingList)
        }

    }

    inner class ShowFavoriteParkingCommand(val parking: Parking?) : ViewCommand<ParkingView>("showFavoriteParking", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ParkingView) {
            view.showFavoriteParking(parking)
        }

    }

    /**
     * Replays a pending show or hide of the progress dialog with the flag it was issued with.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<ParkingView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ParkingView) {
            view.showProgressDialog(enabled)
        }

    }
}
