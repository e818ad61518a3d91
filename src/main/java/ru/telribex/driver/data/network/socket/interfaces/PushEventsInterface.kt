/*
 * Callback contract that delivers push events as IHasId lists for latest, unread, history and next
 * pages, plus loading state.
 */
package ru.telribex.driver.data.network.socket.interfaces

import ru.telribex.driver.data.entity.base.IHasId

interface PushEventsInterface {

    fun onLastPushEvents(list: ArrayList<IHasId>)

    /**
     * The empty default body lets implementers skip unread events.
     */
    fun onUnreadPushEvents(list: ArrayList<IHasId>) {}

    fun onHistoryPushEvents(list: ArrayList<IHasId>)

    fun onNextPushEvents(list: ArrayList<IHasId>)

    fun onLoading(loading: Boolean, type: Int)
}
