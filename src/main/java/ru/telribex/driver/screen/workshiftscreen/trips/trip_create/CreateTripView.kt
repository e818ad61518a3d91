/*
 * Lists the calls the trip-creation presenter makes on its screen. Each is tagged @OneExecution,
 * so under Moxy a call reaches attached views once and is not replayed when a view reattaches.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create

import androidx.annotation.StringRes

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

interface CreateTripView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showSnackbar(@StringRes textResID: Int)

    @OneExecution
    fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver)

    @OneExecution
    fun onTripCreated(tripId: Int)

    @OneExecution
    fun onPresenterReady()

    @OneExecution
    fun showSegment()
}
