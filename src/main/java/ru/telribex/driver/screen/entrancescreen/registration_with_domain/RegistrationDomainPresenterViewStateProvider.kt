/*
 * Gives Moxy a new RegistrationDomainView$$State, which queues the presenter's view commands and
 * forwards them.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Создание [`RegistrationDomainView$$State`]
 */

class `RegistrationDomainPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegistrationDomainView$$State`()
    }
}
