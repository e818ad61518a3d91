/*
 * Maps list item classes to integer view types and builds the matching RecyclerView holder for
 * each type. An adapter first asks getItemType for an item's type and then passes that number to
 * createViewHolder, which inflates the row layout for it. The two when blocks must use the same
 * constants to stay in step. Footer and LoaderViewHolder form a row with no bound data.
 */
package ru.telribex.driver.screen.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.SocketPushEvent
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.border.BorderOption
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.data.entity.order.tariff.ItemOrderParam
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.communication.events.list.PushEventsViewHolder
import ru.telribex.driver.screen.orderofferscreen.adapters.OrderParamsViewHolder
import ru.telribex.driver.screen.workscreen.cars.list.WorkerCarViewHolder
import ru.telribex.driver.screen.workscreen.main.list.DriverMenuItem
import ru.telribex.driver.screen.workscreen.main.list.DriverMenuViewHolder
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.list.ChatLayoutViewHolder
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list.PointViewHolder
import ru.telribex.driver.screen.workshiftscreen.orders.border.list.OptionsViewHolder
import ru.telribex.driver.screen.workshiftscreen.parking.list.ParkingViewHolder

object ViewHolderFactory {
    /**
     * Type numbers must be distinct and nonzero, because getItemType uses 0 for an unknown item.
     */
    const val ORDER_PARAM = 101
    const val SOCKET_EVENT = 103
    const val PARKING_ITEM = 104
    const val BORDER_OPTION = 105
    const val ORDER_POINT = 106
    const val WORKER_CAR = 107
    const val ORDER_CHAT = 108
    const val DRIVER_MENU = 109
    const val FOOTER_LOADER = 202


    fun createViewHolder(
        viewType: Int,
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): BaseViewHolder<*>? {

        // Each layout is inflated with attachToRoot false, so the parent supplies layout params
        // but RecyclerView attaches the view itself. Any type not listed, including 0, returns
        // null.
        return when (viewType) {
            ORDER_PARAM -> OrderParamsViewHolder(
                layoutInflater.inflate(
                    R.layout.item_tariff,
                    container,
                    false
                )
            )
            SOCKET_EVENT -> PushEventsViewHolder(
                layoutInflater.inflate(
                    R.layout.item_push_event,
                    container,
                    false
                )
            )
            PARKING_ITEM -> ParkingViewHolder(
                layoutInflater.inflate(
                    R.layout.item_parking,
                    container,
                    false
                )
            )
            BORDER_OPTION -> OptionsViewHolder(
                layoutInflater.inflate(
                    R.layout.item_options_list,
                    container,
                    false
                )
            )
            ORDER_POINT -> PointViewHolder(
                layoutInflater.inflate(
                    R.layout.item_point_detailed,
                    container,
                    false
                )
            )
            WORKER_CAR -> WorkerCarViewHolder(
                layoutInflater.inflate(
                    R.layout.item_car,
                    container,
                    false
                )
            )
            ORDER_CHAT -> ChatLayoutViewHolder(
                layoutInflater.inflate(
                    R.layout.item_chat,
                    container,
                    false
                )
            )
            DRIVER_MENU -> DriverMenuViewHolder(
                layoutInflater.inflate(
                    R.layout.item_driver_menu,
                    container,
                    false
                )
            )
            FOOTER_LOADER -> LoaderViewHolder(
                layoutInflater.inflate(
                    R.layout.item_footer_progress,
                    container,
                    false
                )
            )
            else -> null
        }
    }


    fun getItemType(item: Any): Int {
        // The checks run top to bottom and the first matching class wins, so an item of two listed
        // types gets the earlier one. Anything unmatched returns 0, which createViewHolder turns
        // into null.
        return when (item) {

            is SocketPushEvent -> SOCKET_EVENT
            is ItemOrderParam -> ORDER_PARAM
            is Parking -> PARKING_ITEM
            is BorderOption -> BORDER_OPTION
            is Point -> ORDER_POINT
            is Car -> WORKER_CAR
            is OrderChatItem -> ORDER_CHAT
            is DriverMenuItem -> DRIVER_MENU
            is Footer -> FOOTER_LOADER

            else -> 0

        }
    }

    /**
     * Both overrides are empty, so the footer row shows only its inflated layout and ignores data
     * and clicks.
     */
    class LoaderViewHolder(itemView: View) : BaseViewHolder<IHasId>(itemView) {

        override fun bind(item: IHasId) {
        }

        override fun bindClickListener(listener: OnItemClickListener?) {

        }
    }

    /**
     * Every Footer carries the same uniqueId, so DiffUtil treats any two footers as the same item.
     */
    class Footer:  IHasId  {

        private val FOOTER_LOADER_ID = "Footer_loader"
        override val uniqueId: String = FOOTER_LOADER_ID

        /**
         * Equality depends only on class and uniqueId, which lets contains and indexOf find an
         * existing footer by using a newly made instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            if (uniqueId != (other as Footer).uniqueId) return false
            return true
        }

        /**
         * Hashes the same constant that every uniqueId holds, so equal footers hash alike, as
         * equals requires.
         */
        override fun hashCode(): Int {
            return FOOTER_LOADER_ID.hashCode()
        }

    }


}
