/*
 * Binds a list of orders to rows with address, order time and an upload button. getView builds
 * each row from orderList and reports button taps by row position to the RouteChangedListener.
 */
package ru.telribex.driver.screen.workscreen.settings.list

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.TextView
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Order

class RouteAdapter(context: Activity, orderList: List<Order>,
                   routeChangedListener: RouteChangedListener) : BaseAdapter() {

    private val context: Context = context

    private val listener: RouteChangedListener = routeChangedListener

    var orderList: List<Order> = orderList

    /**
     * Must stay below context, because Kotlin runs property initializers in declaration order and
     * would otherwise read context before it is set.
     */
    private val layoutInflater: LayoutInflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.item_order_route, parent, false)
        val order = orderList[position]
        // Any exception here, such as from an empty address list, makes the row show the
        // pay_type_unknown string instead.
        try {
            ((view.findViewById(R.id.tv_address) as TextView)).text = order.address[0].city + ", " + order.address[0].street
        } catch (e: Exception) {
            (view.findViewById(R.id.tv_address) as TextView).text = context.getString(R.string.pay_type_unknown)
            e.printStackTrace()
        }
        (view.findViewById(R.id.tv_date) as TextView).text = order.orderTime
        (view.findViewById(R.id.btn_upload_route) as ImageButton).setOnClickListener { listener.onOrderSelected(position) }
        return view
    }

    override fun getCount(): Int = orderList.size

    override fun getItem(position: Int): Order = orderList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    interface RouteChangedListener {
        fun onOrderSelected(position: Int)
    }
}
