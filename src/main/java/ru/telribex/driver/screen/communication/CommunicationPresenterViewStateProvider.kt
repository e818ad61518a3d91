/*
 * Supplies the state object that records and replays CommunicationView commands for the presenter.
 */
package ru.telribex.driver.screen.communication

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `CommunicationPresenter$$ViewStateProvider` : ViewStateProvider() {

	/**
	 * @see ViewStateProvider
	 */
	override fun getViewState(): MvpViewState<out MvpView> {
		return `CommunicationView$$State`()
	}
}
