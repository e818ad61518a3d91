/*
 * Stands between a presenter and its TripInfoView instances, implementing every view method by
 * wrapping the call in a command, queuing it through viewCommands, forwarding it to each attached
 * view, then marking it applied. Each command class stores the call's arguments and repeats the
 * same call in apply, which Moxy uses to deliver queued commands to a view that attaches later.
 * All commands use OneExecutionStateStrategy, so a command delivered live is dropped from the
 * queue and one queued with no view attached is delivered once on the next attach.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info

import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripOption

/**
 * Presenter code calls these overrides in place of a real view; views is the set of currently
 * attached TripInfoView instances that MvpViewState tracks.
 */
class `TripInfoView$$State` : MvpViewState<TripInfoView>(), TripInfoView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // beforeApply runs first so the one-execution strategy puts the command in the queue
        // before any delivery, keeping it even if no view is attached at this moment.
        viewCommands.beforeApply(command)

        // With no attached view the method returns before afterApply, so the command stays queued;
        // for example showProgressDialog(true) called while the screen is detached is applied once
        // the next view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showProgressDialog(enabled)
        }
        // afterApply lets the strategy remove the command now that it has been delivered, so a
        // view attaching later does not receive it a second time.
        viewCommands.afterApply(command)
    }

    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbar(textResID)
        }
        viewCommands.afterApply(command)
    }

    override fun showAddressList(addressList: ArrayList<TripAddress>) {
        // The command keeps the same ArrayList reference it was given, so if the caller changes
        // that list before a queued command is replayed, the view receives the changed contents.
        val command = ShowAddressListCommand(addressList)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAddressList(addressList)
        }
        viewCommands.afterApply(command)
    }

    override fun showData(trip: Trip, passengerCount: Int, departure: String, comment: String) {
        val command = ShowDataCommand(trip, passengerCount, departure, comment)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showData(trip, passengerCount, departure, comment)
        }
        viewCommands.afterApply(command)
    }

    override fun showOptions(tripOptions: List<TripOption>) {
        val command = ShowOptionsCommand(tripOptions)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showOptions(tripOptions)
        }
        viewCommands.afterApply(command)
    }

    override fun showSegmentList(
        trip: Trip, segmentList: List<Segment>,
        currency: String, totalSeatsCount: Int
    ) {
        val command = ShowSegmentListCommand(trip, segmentList, currency, totalSeatsCount)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSegmentList(trip, segmentList, currency, totalSeatsCount)
        }
        viewCommands.afterApply(command)
    }

    override fun showError(text: Int) {
        val command = ShowErrorCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(text)
        }
        viewCommands.afterApply(command)
    }

    override fun onTripCancel() {
        // Commands without arguments still pass through the queue, so a cancel signal sent while
        // no view is attached is delivered once on the next attach.
        val command = OnTripCancelCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onTripCancel()
        }
        viewCommands.afterApply(command)
    }

    override fun onTripStart() {
        val command = OnTripStartCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onTripStart()
        }
        viewCommands.afterApply(command)
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onPresenterReady()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command object holds the arguments of one call; apply is what the view state invokes to
     * repeat that call on a view attached after the call was made.
     */
    inner class ShowProgressDialogCommand(
            val enabled: Boolean
    ): ViewCommand<TripInfoView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowSnackbarCommand(
            val textResID: Int
    ): ViewCommand<TripInfoView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showSnackbar(textResID)
        }
    }

    inner class ShowAddressListCommand(
            val addressList: ArrayList<TripAddress>
    ): ViewCommand<TripInfoView>("showAddressList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showAddressList(addressList)
        }
    }

    inner class ShowDataCommand(
            val trip: Trip,
            val passengerCount: Int,
            val departure: String,
            val comment: String
    ): ViewCommand<TripInfoView>("showData", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showData(trip, passengerCount, departure, comment)
        }
    }

    inner class ShowOptionsCommand(
            val tripOptions: List<TripOption>
    ): ViewCommand<TripInfoView>("showOptions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showOptions(tripOptions)
        }
    }

    inner class ShowSegmentListCommand(
            val trip: Trip,
            val segmentList: List<Segment>,
            val currency: String,
            val totalSeatsCount: Int
    ): ViewCommand<TripInfoView>("showSegmentList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showSegmentList(trip, segmentList, currency, totalSeatsCount)
        }
    }

    inner class ShowErrorCommand(
            val text: Int
    ): ViewCommand<TripInfoView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.showError(text)
        }
    }

    /**
     * The empty parameter list means the command carries no data, and apply only repeats the
     * signal.
     */
    inner class OnTripCancelCommand(
    ): ViewCommand<TripInfoView>("onTripCancel", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.onTripCancel()
        }
    }

    inner class OnTripStartCommand(
    ): ViewCommand<TripInfoView>("onTripStart", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.onTripStart()
        }
    }

    /**
     * Replayed like the other commands, so a readiness signal issued before any view attaches
     * reaches the first view that does.
     */
    inner class OnPresenterReadyCommand(
    ): ViewCommand<TripInfoView>("onPresenterReady", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripInfoView) {
            view.onPresenterReady()
        }
    }
}
