/*
 * Moxy view contract that declares no commands a presenter can send.
 */
package ru.telribex.driver.screen.other.notifications

import moxy.MvpView

interface NotificationView : MvpView {

}
