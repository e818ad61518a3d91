/*
 * Binds a list of trip clients (passengers or cargo) into RecyclerView rows built from
 * item_trip_passenger. The tab type, "IN" or any other value, fixes the cargo status the adapter
 * reports and how a stored cargo status is read as done. Cargo rows get a completion switch whose
 * clicks are passed to the TripClientListener together with that status. The owner reads the
 * changes there and calls setItems. Each row's extra-actions button opens a popup that can start
 * the dialer with the client's phone. A nested item decoration draws an inset divider under every
 * visible row.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.list

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_trip_passenger.view.*

import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.utils.RegexUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

import timber.log.Timber

class TripClientAdapter() : androidx.recyclerview.widget.RecyclerView.Adapter<TripClientAdapter.ViewHolder>() {

    private var tripList: List<TripClient> = listOf()
    /**
     * Only the exact value "IN" counts as the in tab; any other string takes the other branch in
     * cargoStatus and isDone.
     */
    private var tabType: String = "IN"
    // Evaluated before the secondary constructor assigns tabType, so the constructor recomputes it
    private var cargoStatus: String = if (tabType == "IN") "1" else "2"
    private var listener: TripClientListener? = null

    constructor(tripList: List<TripClient>, tabType: String, listener: TripClientListener) : this() {
        this.tabType = tabType
        this.cargoStatus = if (tabType == "IN") "1" else "2"
        this.tripList = tripList
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws every row, since notifyDataSetChanged gives the
     * RecyclerView no per-item changes.
     */
    fun setItems(list: List<TripClient>) {
        this.tripList = list
        this.cargoStatus = if (tabType == "IN") "1" else "2"
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val client = tripList[position]
        holder.itemView.run {
            Timber.d("client: $client")
            val tripClient = context.getString(if (client.tripType == "PASSENGER") R.string.client else R.string.cargo)
            val name = "${client.name} ${client.secondName} ${client.lastName}"
            // Visibility is set on every bind, not only when a comment exists, because a recycled
            // row may still show the previous client's comment.
            tv_comment.visibility = if (client.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
            client.comment?.let {
                tv_comment.text = it
            }
            // Only trips typed "CARGO" get the tariff and the completion switch; passengers and
            // any other type hide both.
            if (client.tripType == "CARGO") {
                tv_tariff.show()
                tv_tariff.text = client.tariffName ?: ""
                ll_status.show()
                sw_status.isChecked = isDone(client.cargoStatus)
                // Done rows drop their click listeners and disable the switch, both to stop a
                // second report and because a recycled row could still hold a listener bound to
                // another client.
                if (isDone(client.cargoStatus).not()) {
                    ll_status.setOnClickListener { handleSetCompletedClick(client) }
                    sw_status.setOnClickListener { handleSetCompletedClick(client) }
                    sw_status.isEnabled = true
                } else {
                    ll_status.setOnClickListener(null)
                    sw_status.setOnClickListener(null)
                    sw_status.isEnabled = false
                }
            } else {
                tv_tariff.hide()
                ll_status.hide()
            }
            // If the three name parts joined with spaces contain no non-whitespace character, for
            // example all blank, the row shows the generic client or cargo label for the trip type
            // instead.
            tv_name.text = if (name.replace("\\s".toRegex(), "").isNotEmpty()) name else tripClient
            tv_payment.text = context.getString(BusinessConstants.getPaymentDescription(client.payment))
            tv_payment_status.text = context.getString(BusinessConstants.getPaymentStatusDescription(client.paymentStatus))
            tv_count.text = client.countOfReservedSeats.toString()
            tv_price.text = client.price
            // Each bind replaces the listener, so the popup always uses the phone of the client
            // now in this row.
            iv_additional.setOnClickListener {
                showPopup(context, it, client.phone)
            }
        }
    }

    /**
     * In the "IN" tab, status "1" or "2" is done. In any other tab only "2" is done, so a "1"
     * there leaves the switch on and clickable.
     */
    private fun isDone(currentStatus: String?): Boolean {
        return currentStatus == "2"
                || tabType == "IN"
                    && (currentStatus == "2" || currentStatus == "1")
    }

    /**
     * Reports the tab's own status, not the client's. A click in the "IN" tab sends "1", and a
     * click elsewhere sends "2".
     */
    private fun handleSetCompletedClick(tripClient: TripClient) {
        listener?.setClientCompleted(tripClient, cargoStatus)
    }

    private fun showPopup(context: Context, view: View, phone: String) {
        val popup = PopupMenu(context, view)
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                // The number goes into the dial intent as "tel:+" plus the stored digits, and only
                // when RegexUtils.isPhoneNumberCorrect accepts it. Otherwise a toast explains that
                // the number is wrong.
                R.id.action_call -> if (RegexUtils.isPhoneNumberCorrect(phone)) {
                    try {
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$phone")))
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, context.getString(R.string.error_has_no_app_caller), Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else Toast.makeText(context, context.getString(R.string.error_pnumber_incorrect), Toast.LENGTH_LONG).show()
            }
            // The click counts as handled for every menu item, not only the call action.
            true
        }
        // The menu is inflated after the click listener is set and right before the popup is
        // shown.
        popup.menuInflater.inflate(R.menu.trip_client_action, popup.menu)
        popup.show()
    }

    override fun getItemCount(): Int {
        return tripList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trip_passenger, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface TripClientListener {
        fun setClientCompleted(tripClient: TripClient, cargoStatus: String)
    }

    /**
     * Draws the divider drawable under each child, inset from the left and right edges by the
     * toolbar back-button start margin.
     */
    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider: Drawable?
        private val sidesMargin: Int
        init {
            divider = ContextCompat.getDrawable(context, R.drawable.divider)
            sidesMargin = context.resources.getDimension(R.dimen.toolbar_back_button_margin_start).toInt()
        }
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

            val right = parent.width - sidesMargin

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val params = child.layoutParams as RecyclerView.LayoutParams

                // The divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider!!.intrinsicHeight

                divider.setBounds(sidesMargin, top, right, bottom)
                divider.draw(c)
            }
        }
    }
}
