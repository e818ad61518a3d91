/*
 * Presents the driver's work-start menu: it fetches city, position, worker profile, tariffs and
 * balance through repository callbacks, and writes the results into the items of driverMenu and
 * into currentDriver. init calls loadDriver. That either rebuilds the menu from stored data in
 * updateFields, or runs the chain loadCityList, loadWorkerPosition, loadWorkerProfile,
 * loadBalance, each step started from the previous success callback. The user's city, position and
 * car choices restart the chain from the matching step. currentDriver is shared by all steps and
 * saved after changes. Menu item fields are changed in place before viewState.showDriverMenu() is
 * called.
 */
package ru.telribex.driver.screen.workscreen.main

import android.app.Activity
import android.content.Context

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.WorkerTariff
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.screen.workscreen.main.list.DriverMenu
import ru.telribex.driver.screen.workscreen.main.list.DriverMenuItem
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round

import timber.log.Timber

/**
 * startButtonState gets 3 in the pre-execute step of the city, position, profile and shift
 * requests. It gets 2 after failures of the first three, and 1 or 2 from the tariff checks.
 */
class MainWorkPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository,
    private val currentDriverRepository: CurrentDriverRepository
) : MvpPresenter<MainWorkView>() {

    /**
     * Built here from the application context rather than injected, and used only by
     * startWorkShift to store one preference.
     */
    private val appPreferences: AppPreferencesRepository = AppPreferencesRepository(context)
    /**
     * Read once at construction, and the !! throws NullPointerException if no current driver is
     * stored, so the presenter can only be created after one exists. All later steps mutate and
     * save this same object.
     */
    val currentDriver: CurrentDriver = currentDriverRepository.getCurrentDriver()!!
    /**
     * The stored profile for this driver, or null. A null value makes loadDriver go to the network
     * even without force, and loadWorkerProfile replaces it on success.
     */
    var profile: Profile? = profileRepository.getProfile(currentDriver)
    /**
     * Read only by init. Setting it to true before init makes the first load skip the stored
     * profile and fetch everything again.
     */
    var isProfileForceRefreshRequired: Boolean = false
    /**
     * Items start enabled with a loading text. FILTER starts hidden and is shown only when the
     * profile's allowChoosePaymentTypes is "1". The list itself is never replaced: methods change
     * item fields in place and then call viewState.showDriverMenu().
     */
    val driverMenu: List<DriverMenuItem> = listOf(
        DriverMenuItem(DriverMenu.CITY, context.getString(R.string.network_download_data), isEnabled = true),
        DriverMenuItem(DriverMenu.POSITION, context.getString(R.string.network_download_data), isEnabled = true),
        DriverMenuItem(DriverMenu.CAR, context.getString(R.string.network_download_data), isEnabled = true),
        DriverMenuItem(DriverMenu.TARIFF, context.getString(R.string.network_download_data), isEnabled = true),
        DriverMenuItem(DriverMenu.BALANCE, context.getString(R.string.network_download_data), isEnabled = true),
        DriverMenuItem(DriverMenu.FILTER, context.getString(R.string.please_wait), isEnabled = true, isVisible = false)
    )

    fun init() {
        // Loads the menu first, then shows the company logo and name, with null values passed as
        // empty strings.
        loadDriver(isProfileForceRefreshRequired)
        viewState.showCompanyLogo(currentDriver.companyLogo.orEmpty(), currentDriver.companyName.orEmpty())
    }

    /**
     * Returns the first item whose type matches, or null. Callers use ?. so that a missing type is
     * skipped.
     */
    fun getMenuItem(type: DriverMenu): DriverMenuItem? {
        return driverMenu.find {
            it.type == type
        }
    }

    fun loadDriver(force: Boolean) {
        val currentProfile = profile
        // Takes the stored path only when not forced and a profile is cached. The else branch
        // starts the network chain with the city list.
        if (!force && currentProfile != null) {
            updateFields()
            viewState.updateDriver(currentProfile)
        } else {
            profileRepository.loadCityList(currentDriver, object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    // While the city list loads, the progress dialog is shown and the start button
                    // gets state 3. onPostExecute is empty, so each branch below closes the dialog
                    // itself.
                    viewState.showProgressDialog(true)
                    viewState.startButtonState(3)
                }

                override fun onPostExecute() {
                }

                override fun onError(throwable: Throwable) {
                    viewState.showProgressDialog(false)
                    // A failed city load puts every dependent item into its empty state through
                    // showCity's error branch, then shows the error text.
                    showCity(context.getString(R.string.error_empty_list), true)
                    viewState.startButtonState(2)
                    viewState.showError(ErrorUtils.description(throwable))
                }

                // Chooses the city in this order: the one whose id equals lastCityId, then a city
                // with isSelected == 1, then the first city. Each check in the loop overwrites its
                // variable, so the last matching city wins. For example, cities A and B both
                // marked selected, with no id match, give B.
                override fun onSuccess(lastCityId: String) {
                    var firstSelected: City? = null
                    var foundCity: City? = null
                    val cities = profileRepository.getCities(currentDriver)
                    cities.forEach { city ->
                        if (city.isSelected == 1) {
                            firstSelected = city
                        }
                        if (city.cityId == lastCityId) {
                            foundCity = city
                        }
                    }
                    if (foundCity != null) {
                        currentDriver.cityId = foundCity?.cityId
                        showCity(foundCity?.name ?: "", false)
                    } else if (firstSelected != null) {
                        currentDriver.cityId = firstSelected?.cityId
                        showCity(firstSelected?.name ?: "", false)
                    } else if (cities.isNotEmpty()) {
                        currentDriver.cityId = cities[0].cityId
                        val city = cities[0]
                        showCity(city.name ?: "", false)
                    } else {
                        // With an empty list, cityId keeps its earlier value, and the position
                        // request is skipped if that value is null.
                        showCity("", true)
                    }
                    // The chosen city is saved before the position request, so the stored driver
                    // already holds it.
                    currentDriver.save()
                    val cityId = currentDriver.cityId
                    // With no city id the chain stops here and only the progress dialog is closed.
                    // Otherwise loadWorkerPosition continues it.
                    if (cityId != null) {
                        loadWorkerPosition(cityId)
                    } else {
                        viewState.showProgressDialog(false)
                    }
                    // Runs whatever the position outcome. loadBalance itself returns without a
                    // request when the city id or the stored profile is missing.
                    loadBalance(currentDriver.cityId)
                }
            })
        }
    }

    /**
     * Sets the city item text, or on error replaces it with the empty-city text and disables it.
     * An error also disables position, car and tariff with their empty texts and sets start state
     * 2.
     */
    fun showCity(cityText: String, error: Boolean) {
        val cityItem = getMenuItem(DriverMenu.CITY)
        cityItem?.text = if (error) context.getString(R.string.download_empty_city) else cityText
        getMenuItem(DriverMenu.CITY)?.isEnabled = !error

        if (error) {
            getMenuItem(DriverMenu.POSITION)?.isEnabled = false
            getMenuItem(DriverMenu.POSITION)?.text = context.getString(R.string.download_empty_prof)

            getMenuItem(DriverMenu.CAR)?.isEnabled = false
            getMenuItem(DriverMenu.CAR)?.text = context.getString(R.string.download_empty_car)

            getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
            getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)

            viewState.startButtonState(2)
        }

        // Called in both cases, so the menu is redrawn even when only the city text changed.
        viewState.showDriverMenu()
    }

    fun refreshCompanyLogo() {
        // Repeats the logo display from init without reloading anything.
        viewState.showCompanyLogo(currentDriver.companyLogo.orEmpty(), currentDriver.companyName.orEmpty())
    }

    /**
     * Second step of the chain: loads positions for the city, picks one, and continues with
     * loadWorkerProfile when the position id is not null.
     */
    private fun loadWorkerPosition(cityId: String) {
        profileRepository.loadPositionList(currentDriver, cityId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                // Shows progress and start state 3 while the list loads. The success path closes
                // the dialog only in the branch without a position id, and otherwise leaves that
                // to loadWorkerProfile.
                viewState.showProgressDialog(true)
                viewState.startButtonState(3)
            }

            override fun onPostExecute() {
            }

            override fun onError(throwable: Throwable) {
                // A failed position load leaves the menu items as they were. Only the button
                // state, the dialog and the error message change.
                viewState.startButtonState(2)
                viewState.showProgressDialog(false)
                viewState.showError(ErrorUtils.description(throwable))
            }

            override fun onSuccess() {
                // Holds the chosen position, or null when the list is empty
                var selected: Position? = null
                // With no stored position, the first one is taken. Otherwise the loop searches for
                // a matching id, and positions with a null id are skipped. With no match, the
                // first position is taken.
                val positions = profileRepository.getPositions(currentDriver)
                // Example: stored id "5" and positions with ids "3", null, "5" stop at "5". Stored
                // id "9" finds no match, so the loop ends on the last position and the check below
                // replaces it with the first, id "3".
                for (position in positions) {
                    selected = position
                    if (currentDriver.positionId == null) {
                        currentDriver.positionId = selected.positionId
                        break
                    } else {
                        if (position.positionId == null) {
                            continue
                        } else if (currentDriver.positionId == position.positionId) {
                            currentDriver.positionId = selected.positionId
                            break
                        }
                    }
                }

                // Catches the no-match case: the loop left the last position in selected, so the
                // first position is taken instead. With an empty list, selected stays null and the
                // stored position id is kept unchanged.
                if (selected != null && selected.positionId != currentDriver.positionId) {
                    selected = positions.first()
                    currentDriver.positionId = selected.positionId
                }

                currentDriver.save()

                // A non-null id continues to the profile request. This can be the kept stored id
                // when the list was empty, or null when the chosen position has none.
                val positionId = currentDriver.positionId
                if (positionId != null) {
                    loadWorkerProfile(cityId, positionId)
                } else {
                    // Without a position, the car item is cleared and disabled, the filter is
                    // hidden and the tariff gets its empty text. The chain ends here with start
                    // state 2.
                    getMenuItem(DriverMenu.CAR)?.text = ""
                    getMenuItem(DriverMenu.CAR)?.isEnabled = false
                    getMenuItem(DriverMenu.FILTER)?.isVisible = false
                    getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)
                    getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
                    viewState.showProgressDialog(false)
                    viewState.startButtonState(2)
                }

                // Position and car items are updated only when stored cities exist. The car item
                // is enabled and shown only for position ids "1" and "2".
                if (profileRepository.getCities(currentDriver).isNotEmpty()) {
                    getMenuItem(DriverMenu.POSITION)?.isEnabled = selected != null
                    getMenuItem(DriverMenu.POSITION)?.text =
                    selected?.name ?: context.getString(R.string.download_empty_prof)
                    val visible = currentDriver.positionId == "1" || currentDriver.positionId == "2"
                    getMenuItem(DriverMenu.CAR)?.isEnabled = visible
                    getMenuItem(DriverMenu.CAR)?.isVisible = visible
                }

                viewState.showDriverMenu()
            }
        })
    }

    /**
     * Third step: loads the worker profile for city and position, then selects a car, picks a
     * tariff, updates the view and finally requests the balance.
     */
    private fun loadWorkerProfile(cityId: String, positionId: String) {
        profileRepository.loadProfile(
            currentDriver,
            "",
            cityId,
            positionId,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    // Progress and start state 3 while the profile loads. Errors show the message
                    // and set state 2.
                    viewState.showProgressDialog(true)
                    viewState.startButtonState(3)
                }

                override fun onPostExecute() {
                }

                override fun onError(throwable: Throwable) {
                    viewState.showError(ErrorUtils.description(throwable))
                    viewState.startButtonState(2)
                    viewState.showProgressDialog(false)
                }

                override fun onSuccess(profile: Profile) {
                    // The cached profile is replaced first, so later calls such as updateFields
                    // use the new one.
                    this@MainWorkPresenter.profile = profile
                    viewState.showProgressDialog(false)
                    this@MainWorkPresenter.profile = profile
                    val cars = profileRepository.getCars(profile)
                    viewState.updateDriver(profile)
                    val position = profileRepository.getPosition(currentDriver)
                    // A car is selected only when the driver's stored position needs one and the
                    // profile has cars. The first car is the default. Every car whose id equals
                    // currentDriver.car is marked and saved, and the last such car becomes
                    // selectedCar. Cars that don't match keep their stored isSelected value.
                    if (position != null && position.hasCar && cars.isNotEmpty()) {
                        var selectedCar = cars[0]
                        cars.forEach { car ->
                            if (car.workerCarId == currentDriver.car) {
                                car.isSelected = 1
                                car.save()
                                selectedCar = car
                            }
                        }
                        selectedCar.isSelected = 1
                        selectedCar.save()
                        getMenuItem(DriverMenu.CAR)?.text = selectedCar.workerCarDescr ?: ""
                        // The car item is shown and enabled only for position ids "1" and "2". The
                        // filter item follows the profile's allowChoosePaymentTypes flag.
                        val isReadyToSetFromMap = position.positionId == "1" || position.positionId == "2"
                        getMenuItem(DriverMenu.CAR)?.isEnabled = isReadyToSetFromMap
                        getMenuItem(DriverMenu.CAR)?.isVisible = isReadyToSetFromMap
                        getMenuItem(DriverMenu.FILTER)?.isVisible = profile.allowChoosePaymentTypes == "1"
                        // The chosen car id is written back, so a driver whose stored car is
                        // absent from the list gets the first car.
                        currentDriver.car = selectedCar.workerCarId
                        currentDriver.save()
                        viewState.startButtonState(1)
                    } else {
                        // With no car needed the start button gets state 1. The tariff step below
                        // sets the final button state in every one of its branches.
                        if (position != null) {
                            if (position.hasCar.not()) {
                                viewState.startButtonState(1)
                            }
                        }
                        getMenuItem(DriverMenu.CAR)?.isEnabled = false
                        getMenuItem(DriverMenu.CAR)?.text = context.getString(R.string.download_empty_car)
                    }
                    // A repository exception is recorded and leaves the list empty, which leads to
                    // the empty-tariff branch.
                    var tariffs: List<WorkerTariff> = mutableListOf()
                    try {
                        tariffs = profileRepository.getWorkerTariffs(currentDriver, profile)
                    } catch (e: java.lang.Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }

                    var activeTariff: WorkerTariff? = null

                    if (tariffs.isNotEmpty()) {
                        tariffs.forEach { tariff ->
                            if (tariff.tariff == "active" || tariffs.size == 1) {
                                activeTariff = tariff
                            }
                            if (tariff.workerTariffId == currentDriver.workerTariffId || tariffs.size == 1) {
                                tariff.profile = profile
                                tariff.save()
                            }
                        }

                        getMenuItem(DriverMenu.TARIFF)?.isEnabled = true

                        // A found active tariff replaces the stored tariff id, and its name is
                        // read back through the repository. Without one the item asks for a choice
                        // and the state is 2.
                        if (activeTariff != null) {
                            currentDriver.workerTariffId = activeTariff?.workerTariffId
                            getMenuItem(DriverMenu.TARIFF)?.text = currentDriverRepository.getWorkerTariffName(currentDriver.workerTariffId) ?: ""
                            viewState.startButtonState(1)
                        } else {
                            getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_choose_tariff)
                            viewState.startButtonState(2)
                        }
                    } else {
                        getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
                        getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)
                        viewState.startButtonState(2)
                    }

                    // Saves the car and tariff changes made above in one write.
                    currentDriver.save()

                    // The view gets the profile a second time here, after cars and tariffs have
                    // been stored.
                    viewState.initParams(profile)
                    viewState.updateDriver(profile)
                    // The balance item is enabled only when the profile allows bank card refills.
                    getMenuItem(DriverMenu.BALANCE)?.isEnabled = profile.allowRefillBalanceByBankCard

                    viewState.showDriverMenu()

                    // Final step of the chain. A balance request also runs from the city step, so
                    // one full load may request the balance twice.
                    loadBalance(currentDriver.cityId)
                }
            })
    }

    /**
     * Requests the balance for cityId. It returns without a request when cityId is null or no
     * profile is stored for the driver. The stored profile supplies fractionalMoney for
     * formatting.
     */
    fun loadBalance(cityId: String?) {
        if (cityId == null) {
            return
        }

        val profile = profileRepository.getProfile(currentDriver) ?: return

        profileRepository.loadBalance(currentDriver, cityId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                // Unlike the other requests, the dialog is closed in onPostExecute, and errors
                // leave the start button unchanged.
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                viewState.showError(ErrorUtils.description(throwable))
            }

            override fun onSuccess(response: BaseResponse) {
                // The listener's generic success hands over a BaseResponse. This cast expects a
                // BalanceResponse and throws ClassCastException otherwise.
                val response = response as BalanceResponse
                // Value and currency are stored on the driver before formatting, so updateFields
                // can show them later without a request.
                currentDriver.balance = response.result.value
                currentDriver.currency = response.result.currency
                currentDriver.save()
                getMenuItem(DriverMenu.BALANCE)?.text =
                    Round.costWithCurrency(context, response.result.value, response.result.currency, profile.fractionalMoney)
                viewState.showDriverMenu()
                // Posts the new value and currency on the default EventBus, so subscribers
                // elsewhere receive the balance too.
                EventBus.getDefault().post(
                    WorkerDataUpdateEvent(response.result.value, response.result.currency)
                )
            }
        })
    }

    /**
     * Starts a shift when online, and offline only shows the network dialog. The context parameter
     * shadows the injected application context, so NetworkState and every getString in the
     * callbacks use the Activity. profile!! throws if the profile was never loaded.
     */
    fun startWorkShift(carMileage: String, withCar: Boolean, context: Activity) {
        if (NetworkState.isConnectedToInternet(context)) {
            val workerProfile = profile!!
            // Copies the profile's auto-start setting into preferences before the request, so it
            // is stored even if the start fails.
            appPreferences.saveText("pref_automatically_start_taximeter_after_the_free_timeout", workerProfile.autoStartTaximeterOnPaidWaiting)

            workShiftRepository.startWork(currentDriver, carMileage, withCar, context, object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.startButtonState(3)
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    // ResponseError info codes: "WORKER_ALLREADY_ON_SHIFT" shows nothing,
                    // "NO_CAR_BALANCE" shows a snackbar with the stored car's description,
                    // "OLD_APP_VERSION" opens the update dialog, and other codes go through
                    // ErrorUtils. Any other throwable gets its generic description, and every
                    // error path then sets start state 1.
                    when(throwable) {
                        is ResponseError -> {
                            when (throwable.info) {
                                "WORKER_ALLREADY_ON_SHIFT" -> {
                                }
                                "NO_CAR_BALANCE" -> {
                                    val car = profileRepository.getCar(currentDriver.car)
                                    val carName = car?.workerCarDescr ?: ""
                                    viewState.showSnackbar(context.getString(R.string.error_bad_balance_args, carName))
                                }
                                "OLD_APP_VERSION" -> {
                                    viewState.showUpdateAppDialog()
                                }
                                else -> {
                                    viewState.showError(ErrorUtils.description(throwable.info))
                                }
                            }
                        }
                        else -> {
                            viewState.showError(ErrorUtils.description(throwable))
                        }
                    }
                    viewState.startButtonState(1)
                }

                // Only "OK" stores the shift: the shift id, the start time converted from seconds
                // to milliseconds (e.g. "120" becomes 120000) and a cleared favorite parking id.
                // "WORKER_ALLREADY_ON_SHIFT" opens the shift screen without storing anything, and
                // any other code does nothing.
                override fun onSuccess(workerShiftId: String, startWorkDay: String, resultCode: String) {
                    if (resultCode == "OK") {
                        currentDriver.workerShiftId = workerShiftId
                        // Long.valueOf throws NumberFormatException on a non-numeric value. That
                        // happens before save, so nothing from this response is saved then.
                        currentDriver.startWorkDay = java.lang.Long.valueOf(startWorkDay) * 1000
                        currentDriver.favoriteParkingId = ""
                        currentDriver.save()
                        try {
                            // Crashlytics keys are set after the save. A failure here is recorded
                            // and does not stop the shift screen from opening.
                            FirebaseCrashlytics.getInstance().setCustomKeys(
                                CustomKeysAndValues.Builder()
                                    .putString("WorkerShiftId", workerShiftId)
                                    .putString("StartWorkDay", startWorkDay)
                                    .putString("DriverSign", currentDriver.driverSign)
                                    .putString("DriverCompany", currentDriver.companyName ?: "unknown")
                                    .build(),
                            )
                        } catch (ex: java.lang.Exception) {
                            FirebaseCrashlytics.getInstance().recordException(ex)
                            ex.printStackTrace()
                        }
                        viewState.startWorkShiftActivity()
                    } else if (resultCode == "WORKER_ALLREADY_ON_SHIFT") {
                        viewState.startWorkShiftActivity()
                    }
                }

                // Success without shift data only sets the driver keys and opens the shift screen,
                // with no change to currentDriver.
                override fun onSuccess() {
                    FirebaseCrashlytics.getInstance().setCustomKeys(
                        CustomKeysAndValues.Builder()
                            .putString("DriverSign", currentDriver.driverSign)
                            .putString("DriverCompany", currentDriver.companyName ?: "unknown")
                            .build(),
                    )
                    viewState.startWorkShiftActivity()
                }
            })

        } else {
            viewState.showNetworkStateDialog()
        }
    }

    /**
     * Opens the city dialog with the stored city preselected. Index 0 is used when no city id
     * matches, including for an empty list.
     */
    fun onClickCity() {
        val cities = profileRepository.getCities(currentDriver)
        var selectedIndex = 0
        var i = 0
        while (i < cities.size) {
            if (cities[i].cityId.equals(currentDriver.cityId)) {
                selectedIndex = i
                break
            }
            i++
        }
        viewState.showCityDialog(
            cities.toMutableList(),
            context.getString(R.string.dialog_city_title),
            selectedIndex
        )
    }

    /**
     * Same lookup for positions. Any exception is recorded and no dialog is shown.
     */
    fun onClickPosition() {
        try {
            val positions = profileRepository.getPositions(currentDriver)
            var selectedIndex = 0
            var i = 0
            while (i < positions.size) {
                if (positions[i].positionId == currentDriver.positionId) {
                    selectedIndex = i
                    break
                }
                i++
            }
            viewState.showPositionDialog(
                positions.toMutableList(), context.getString(R.string.dialog_position_title), selectedIndex
            )
        } catch (ex: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Picking the current city again does nothing. Otherwise the city is stored, position and car
     * are reset, and the dependent data is reloaded.
     */
    fun onSelectedCity(city: City) {
        if (city.cityId == currentDriver.cityId) return

        // Clears the selected flag on every stored city, so that only the new city is marked
        // below.
        profileRepository.getCities(currentDriver).forEach { element ->
            element.isSelected = 0
            element.save()
        }

        // The balance is requested only when the currency changes. The new city id is passed
        // directly because currentDriver.cityId still holds the old one here.
        if (currentDriver.currency != city.currencyName) {
            loadBalance(city.cityId)
        }

        currentDriver.currency = city.currencyName
        currentDriver.cityId = city.cityId
        // Position and car depend on the city, so they are cleared and saved before the new
        // positions load.
        currentDriver.positionId = null
        currentDriver.car = ""
        currentDriver.save()

        city.isSelected = 1
        city.save()
        showCity(city.name ?: "", false)
        // Stored positions, cars and tariffs are removed before loadWorkerPosition fetches the new
        // ones. cityId!! throws if the city has no id.
        currentDriverRepository.deletePositionsByDriver(currentDriver)
        currentDriverRepository.deleteCarsByDriver(currentDriver)
        currentDriverRepository.deleteTariffsByDriver(currentDriver)
        loadWorkerPosition(city.cityId!!)
    }

    /**
     * Acts only on a changed position: it clears the car, sets the car item's visibility for ids
     * "1" and "2", and reloads the profile. Both !! throw if the city or the new position has no
     * id.
     */
    fun onSelectedPosition(position: Position) {
        if (position.positionId != currentDriver.positionId) {
            currentDriver.positionId = position.positionId
            currentDriver.car = ""
            currentDriver.save()
            getMenuItem(DriverMenu.CAR)?.isVisible =
                position.positionId == "1" || position.positionId == "2"
            getMenuItem(DriverMenu.POSITION)?.text = position.name ?: ""
            loadWorkerProfile(currentDriver.cityId!!, position.positionId!!)
        }
    }

    /**
     * Does nothing without a stored profile. Otherwise it marks only the car with the same
     * workerCarId as selected, resets and saves every other car, and stores the chosen id on the
     * driver before refreshing the tariff item.
     */
    fun onSelectedCar(car: Car) {
        profileRepository.getProfile(currentDriver)?.let { profile ->
            for (itemCar in profileRepository.getCars(profile)) {
                if (car.workerCarId == itemCar.workerCarId) {
                    currentDriver.car = car.workerCarId
                    itemCar.isSelected = 1
                } else {
                    itemCar.isSelected = 0
                }

                itemCar.save()
            }
            currentDriver.save()
            getMenuItem(DriverMenu.FILTER)?.isVisible = profile.allowChoosePaymentTypes == "1"
            getMenuItem(DriverMenu.CAR)?.text = car.workerCarDescr ?: ""

            updateTariffView()
        }
    }

    /**
     * Asks for mileage only when the profile controls own-car mileage and the selected car is a
     * company car. Otherwise the shift starts with an empty mileage, and withCar is true when any
     * car is selected. Without a stored profile only an error is logged.
     */
    fun checkCarMileage(context: Activity) {
        val profile = profileRepository.getProfile(currentDriver)
        if (profile != null) {
            val car = profileRepository.getSelectedCar(currentDriver)
            if (profile.controlOwnCarMileage && car != null && car.isCompanyCar) {
                viewState.showCarMileageDialog(car)
            } else {
                startWorkShift("", car != null, context)
            }
        } else {
            Timber.e("Profile is null on mileage checking")
        }
    }

    /**
     * Rebuilds every menu item from stored data without any request, and returns at once when no
     * profile is cached. The city goes through showCity, and the position, car and tariff items
     * set below overwrite what its error branch wrote.
     */
    private fun updateFields() {
        val extra: CurrentDriver = currentDriver
        val currentProfile = profile ?: return

        val city = currentDriverRepository.getCity()
        showCity(city?.name ?: "", city == null)
        val positionId = extra.positionId
        var position: Position? = null
        // A null or empty stored id leaves position null. That disables the position item and puts
        // the tariff item into its empty state.
        if (positionId != null && positionId.isNotEmpty()) {
            position = currentDriverRepository.getPosition(positionId)
        }

        getMenuItem(DriverMenu.POSITION)?.isEnabled = position != null

        getMenuItem(DriverMenu.POSITION)?.text = position?.name ?: context.getString(R.string.download_empty_prof)

        // car
        val car = profileRepository.getSelectedCar(currentDriver)
        getMenuItem(DriverMenu.CAR)?.text = car?.workerCarDescr ?: ""

        // The car item needs both a selected car and a position with id "1" or "2".
        val canShowCar = car != null && position != null && (position.positionId == "1" || position.positionId == "2")

        getMenuItem(DriverMenu.CAR)?.isEnabled = canShowCar
        getMenuItem(DriverMenu.CAR)?.isVisible = canShowCar

        // tariff
        val workerTariffId = currentDriver.workerTariffId
        val workerTariffs = profileRepository.getWorkerTariffs(currentDriver, currentProfile)

        if (position != null) {
            if (position.hasCar) {
                // For car positions, the stored tariff counts only if its id occurs in the car's
                // linked tariff JSON text, which is searched for the whole id.
                if (workerTariffId != null && car != null &&
                    Regex("(?<![0-9A-Za-z])${Regex.escape(workerTariffId)}(?![0-9A-Za-z])").containsMatchIn(car.linkedTariffIdsJson.orEmpty())) {
                    // Example: tariff id "12" matches in ["3","12"] because quotes surround it,
                    // but not in ["123"], where a digit follows it.
                    val tariffName = currentDriverRepository.getTariffName(currentDriver.workerTariffId)
                    getMenuItem(DriverMenu.TARIFF)?.text = tariffName ?: ""
                    getMenuItem(DriverMenu.TARIFF)?.isEnabled = true
                    viewState.startButtonState(1)
                } else {
                    // Otherwise the item is enabled only when tariffs exist, and then asks for a
                    // choice. The state is 2 either way.
                    getMenuItem(DriverMenu.TARIFF)?.isEnabled = workerTariffs.isNotEmpty()
                    getMenuItem(DriverMenu.TARIFF)?.text = if (workerTariffs.isEmpty()) { context.getString(R.string.text_tariff_empty) } else { context.getString(R.string.text_choose_tariff) }
                    viewState.startButtonState(2)
                }
            } else if (workerTariffs.isEmpty()) {
                getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
                getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)
                viewState.startButtonState(2)
            } else {
                getMenuItem(DriverMenu.TARIFF)?.isEnabled = true
                // Non-car positions accept any stored tariff id without checking it against a car,
                // and show the name from getWorkerTariff.
                if (workerTariffId != null) {
                    getMenuItem(DriverMenu.TARIFF)?.text = currentDriverRepository.getWorkerTariff().workerTariffName ?: ""
                    viewState.startButtonState(1)
                } else {
                    getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_choose_tariff)
                    viewState.startButtonState(2)
                }
            }
        } else {
            getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
            getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)
            viewState.startButtonState(2)
        }

        // balance
        val balance = Balance(currentDriver.balance ?: 0.0, currentDriver.currency ?: "RUB")
        // Falls back to 0.0 and "RUB" when no balance has been loaded yet, formatted with the
        // profile's fractionalMoney setting.
        getMenuItem(DriverMenu.BALANCE)?.text = Round.costWithCurrency(context, balance.value, balance.currency, currentProfile.fractionalMoney)
        getMenuItem(DriverMenu.BALANCE)?.isEnabled = currentProfile.allowRefillBalanceByBankCard

        viewState.showDriverMenu()
    }

    /**
     * Refreshes the tariff item after a car change. With a stored tariff id that the repository
     * still knows, it calls loadDriver(true), which reruns the whole chain from the city list.
     * Without one it asks for a tariff with state 2.
     */
    private fun updateTariffView() {
        profileRepository.getProfile(currentDriver)?.let { profile ->
            if (profileRepository.getWorkerTariffs(currentDriver, profile).isNotEmpty()) {
                getMenuItem(DriverMenu.TARIFF)?.isEnabled = true
                if (currentDriver.workerTariffId != null && currentDriverRepository.getTariff(currentDriver.workerTariffId) != null) {
                    getMenuItem(DriverMenu.TARIFF)?.text = currentDriverRepository.getWorkerTariffName(currentDriver.workerTariffId) ?: ""
                    loadDriver(true)
                    viewState.startButtonState(1)
                } else {
                    getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.download_empty_tariff)
                    viewState.startButtonState(2)
                }
            } else {
                getMenuItem(DriverMenu.TARIFF)?.isEnabled = false
                getMenuItem(DriverMenu.TARIFF)?.text = context.getString(R.string.text_tariff_empty)
                viewState.startButtonState(2)
            }

            getMenuItem(DriverMenu.BALANCE)?.isEnabled = profile.allowRefillBalanceByBankCard
        }

        // Runs even when no profile is stored, redrawing whatever the items already hold.
        viewState.showDriverMenu()
    }
}
