/*
 * Shows the clients of one trip address in a list tab and forwards each completion tap to the
 * presenter. createInstance packs the trip id, address id and tab type into arguments. initViews
 * reads them, builds the TripClientAdapter and RecyclerView, then calls presenter.init, which
 * answers through showClientList. The update methods refresh the adapter after the presenter
 * reports a completion result or an error.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.screen.base.views.DividerItemDecorator
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.list.TripClientAdapter

@AndroidEntryPoint
class TripPassengersTabFragment : Hilt_TripPassengersTabFragment(), TripPassengersTabView {
    companion object {
        /**
         * The keys here must match those read in initViews, which throws IllegalArgumentException
         * if any is missing.
         */
        fun createInstance(tripId: String, addressId: String, tabType: String): TripPassengersTabFragment {
            val instance = TripPassengersTabFragment()
            val arguments = Bundle()
            arguments.putString("trip_id", tripId)
            arguments.putString("address_id", addressId)
            arguments.putString("tab_type", tabType)
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * Created on first access from the injected provider, so Hilt must set presenterProvider
     * before then.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }
    var adapter: TripClientAdapter? = null
    private var clientList = mutableListOf<TripClient>()
    private var addressId = ""
    private var tabType = "IN"
    var tripId = ""

    @Inject lateinit var presenterProvider: Provider<TripPassengersTabPresenter>

    override fun initViews() {
        tripId = arguments?.getString("trip_id") ?: throw IllegalArgumentException("Trip id is null")
        addressId = arguments?.getString("address_id") ?: throw IllegalArgumentException("Address id is null")
        tabType = arguments?.getString("tab_type") ?: throw IllegalArgumentException("Wrong tab type")

        // Arguments are read first because the adapter needs tabType and the listener captures
        // tripId.
        adapter = TripClientAdapter(clientList, tabType, object : TripClientAdapter.TripClientListener {
            override fun setClientCompleted(tripClient: TripClient, cargoStatus: String) {
                presenter.setTripClientCompleted(tripId, tripClient, cargoStatus)
            }
        })

        // view!! requires initViews to run after the fragment view exists.
        view!!.findViewById<RecyclerView>(R.id.rv_passengers).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rv_passengers).addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(requireActivity(), R.drawable.divider), false, false))

        presenter.init(tripId, addressId, tabType)
    }

    override fun showClientList(list: MutableList<TripClient>) {
        clientList = list.toMutableList()
        adapter?.setItems(list)
    }

    override fun updateClientList() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The client must already be in clientList by equals; otherwise indexOf returns -1 and the
     * assignment throws IndexOutOfBoundsException.
     */
    override fun updateClientList(tripClient: TripClient) {
        clientList[clientList.indexOf(tripClient)] = tripClient
        adapter?.notifyDataSetChanged()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_trip_passengers_tab
    }
}
