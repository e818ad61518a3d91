/*
 * Implements WorkContainerView by turning each call into a command for Moxy's view command queue
 * and forwarding it to every attached view. Each show method wraps its arguments in a matching
 * inner command and passes it to beforeApply. It then calls the views directly and lets afterApply
 * clear the command. With no view attached, the method returns early, so the command waits in the
 * queue until a view attaches and Moxy delivers it through the command's apply.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import com.google.android.gms.maps.model.LatLng

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.workshift.WorkersResult
import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygon

// Moxy looks this view state up by the "$$State" class name
class `WorkContainerView$$State`: MvpViewState<WorkContainerView>(), WorkContainerView {
    /**
     * Each inner command captures one call's arguments and method name; Moxy calls apply on a view
     * that attaches while the command is still queued.
     */
    inner class ShowDefaultDataCommand(
        val cityLocation: LatLng?,
        val withShowDistrict: Boolean
    ) : ViewCommand<WorkContainerView>("showDefaultData", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WorkContainerView) {
            view.showDefaultData(cityLocation, withShowDistrict)
        }
    }

    inner class ShowCurrentTimeCommand(
        val hour: String,
        val minutes: String,
        val sec: String
    ) : ViewCommand<WorkContainerView>("showCurrentTime", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WorkContainerView) {
            view.showCurrentTime(hour, minutes, sec)
        }
    }

    inner class ShowWorkersCommand(
        val result: List<WorkersResult>
    ) : ViewCommand<WorkContainerView>("showWorkers", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WorkContainerView) {
            view.showWorkers(result)
        }
    }

    inner class ShowDistrictsCommand(
        val parkingList: List<ParkingPolygon>
    ) : ViewCommand<WorkContainerView>("showDistricts", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WorkContainerView) {
            view.showDistricts(parkingList)
        }
    }

    override fun showDefaultData(cityLocation: LatLng?, withShowDistrict: Boolean) {
        val command = ShowDefaultDataCommand(cityLocation, withShowDistrict)
        // Queued before the view check, so a call made with no view attached is kept and delivered
        // on attach instead of being lost.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // Each attached view gets the same location and flag.
        views.forEach { view ->
            view.showDefaultData(cityLocation, withShowDistrict)
        }

        // Runs only after delivery; under the one-execution strategy it removes the command, so a
        // later re-attach does not replay it.
        viewCommands.afterApply(command)
    }

    override fun showCurrentTime(hour: String, minutes: String, sec: String) {
        val command = ShowCurrentTimeCommand(hour, minutes, sec)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showCurrentTime(hour, minutes, sec)
        }

        viewCommands.afterApply(command)
    }

    override fun showWorkers(result: List<WorkersResult>) {
        val command = ShowWorkersCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showWorkers(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showDistricts(parkingList: List<ParkingPolygon>) {
        val command = ShowDistrictsCommand(parkingList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showDistricts(parkingList)
        }

        // Same sequence as showDefaultData; an empty parkingList is still queued and forwarded
        // like any other.
        viewCommands.afterApply(command)
    }
}
