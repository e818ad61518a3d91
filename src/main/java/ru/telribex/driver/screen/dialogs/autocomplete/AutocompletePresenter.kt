/*
 * Loads the current driver and its profile when a view first attaches, then passes the profile to
 * the view through initParams. fetchAutocompleteAddress depends on that load, because
 * currentDriver is lateinit. It asks GeoRepository for suggestions, maps each result that has an
 * address to a Point and sends the list back through viewState.showAddressList.
 */
package ru.telribex.driver.screen.dialogs.autocomplete

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.geo.GeocodingResults
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.mappers.addresses.GeoPointToPointMapper
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.GeoRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class AutocompletePresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val geoRepository: GeoRepository,
    private val geoPointToPointMapper: GeoPointToPointMapper
) :
    MvpPresenter<AutocompleteView>() {

    lateinit var profile: Profile
    lateinit var currentDriver: CurrentDriver

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Both !! throw if there is no current driver or no profile for it, and in that case the
        // view never gets initParams.
        val currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        this.currentDriver = currentDriver
        viewState.initParams(profile)
    }

    fun fetchAutocompleteAddress(forOrders: Boolean, text: String) {

        geoRepository.autocompleteAddress(currentDriver, forOrders, text, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
            }

            override fun onPostExecute() {
            }

            // Errors are only printed, and the view keeps its previous suggestions.
            override fun onError(t: Throwable) {
                t.printStackTrace()
            }

            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(items: List<Any>) {
                val addressList = mutableListOf<Point>()
                // Список обрабатывается, только если все элементы - GeocodingResults
                val geocodingResults = if (items.all { it is GeocodingResults }) items as List<GeocodingResults> else null
                geocodingResults?.forEach {
                    val address = it.address
                    // Results without an address are skipped.
                    if (address != null) {
                        val point = geoPointToPointMapper.responseToCached(address)
                        //Для public_place без города в поле города подставляется label адреса
                        if (it.type == "public_place") {
                            if (point.city.isNullOrEmpty()) {
                                point.city = address.label ?: ""
                            }
                        }
                        addressList.add(point)
                    }
                }
                // Called on every success, even with an empty list.
                viewState.showAddressList(addressList)
            }
        })
    }
}
