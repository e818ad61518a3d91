/*
 * Maps a profile response into a Profile and saves it along with its tariffs, cars, car balances
 * and, when missing, the driver's preferences. Numeric flags become booleans where 1 means true,
 * while other settings stay strings with "0" or empty defaults. The profile is saved first, then
 * assigned to each tariff and car before they are saved. selectedCar must hold the wanted car id
 * before mapping, or no car with a non-null id is marked selected. The root screen name is also
 * written to app preferences as a side effect.
 */
package ru.telribex.driver.data.network.mappers.profile

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject

import org.json.JSONArray

import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.Preferences
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.tenant.ProfileResponse
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.utils.ext.isDarkThemeOn
import ru.telribex.driver.utils.ext.toInt

class ProfileResponseToProfileMapper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferencesRepository: PreferencesRepository,
    private val currentDriverRepository: CurrentDriverRepository,
    private val appPreferencesRepository: AppPreferencesRepository,
    private val carMapper: ProfileCarMapper
) : EntityMapper<ProfileResponse, Profile> {

    /**
     * This car id is compared with each worker car during mapping. It is public and mutable, so it
     * carries over between calls on the same instance.
     */
    var selectedCar: String? = null

    override fun responseToCached(item: ProfileResponse): Profile {
        // Stored under "pref_root_screen" before any other work, falling back to "MAP" when the
        // response omits it.
        appPreferencesRepository.saveText(
            "pref_root_screen",
            item.result.rootScreen ?: "MAP"
        )
        val driver = currentDriverRepository.getCurrentDriver()
        val result = item.result
        val jsonArray = JSONArray()
        // Each arrival time is converted with toInt and collected into the JSON array that later
        // becomes workerArrivalTimeJson.
        for (i in result.workerArrivalTime) jsonArray.put(i.toInt())

        val addIntermediatePointInOrderForStop =
            result.addIntermediatePointInOrderForStop ?: "0"
        val allowEditCostOrder = result.allowEditCostOrder ?: "0"
        // allowEditOrder
        val allowEditOrder = result.allowEditOrder?.toInt()?.let {
            it == 1
        } ?: false
        // allowRefillBalanceByBankCard
        val allowRefillBalanceByBankCard =
            result.allowRefillBalanceByBankCard?.toInt()?.let {
                it == 1
            } ?: false
        val allowReserveUrgentOrders = result.allowReserveUrgentOrders ?: "0"
        // automaticallyStartTaximeterAfterTheFreeTimeout
        val automaticallyStartTaximeterAfterTheFreeTimeout =
            result.automaticallyStartTaximeterAfterTheFreeTimeout ?: "0"
        val allowWorkerChooseOrderTypesToReceive =
            result.allowWorkerChooseOrderTypesToReceive ?: "0"
        val allowChooseAdditionalOptions =
            result.allowChooseAdditionalOptions ?: "0"
        // allowWorkerToCreateOrder
        val allowWorkerToCreateOrder: Boolean =
            result.allowWorkerToCreateOrder?.toInt()?.let {
                it == 1
            } ?: false
        // controlOwnCarMileage
        val controlOwnCarMileage: Boolean =
            result.controlOwnCarMileage?.toInt()?.let {
                it == 1
            } ?: false
        // communicationType
        val communicationType = result.communicationType ?: "FORBIDDEN"
        // denyFakegps
        val denyFakegps = result.denyFakegps?.toInt()?.let {
            it == 1
        } ?: false
        val denyNameArrivalStatusEarly = result.denyNameArrivalStatusEarly?.toInt()?.let {
            it == 1
        } ?: false
        val moneyFractionalFormat = result.moneyFractionalFormat?.toInt()?.let {
            it == 1
        } ?: false
        val hidePriceAndRoutePoints =
            result.hidePriceAndRoutePoints ?: "0"
        val minDistanceToSetArrivalStatus = result.minDistanceToSetArrivalStatus ?: ""
        val doNotShowThePriceBeforeExecuting =
            result.doNotShowThePriceBeforeExecuting ?: "0"
        val requirePasswordEveryTimeLogInApplication =
            result.requirePasswordEveryTimeLogInApplication?.toInt()?.let {
                it == 1
            } ?: false
        // Of the cancellation options, the first two reach Profile only as whether they parsed to
        // a number. rejectAfterPaidWaiting passes the parsed Int or null itself, and toIntOrNull
        // turns a missing or non-numeric value into null.
        val orderCancellationOptions = result.orderCancellationOptions
        val rejectGoingClient = orderCancellationOptions?.rejectGoingClient?.toIntOrNull()
        val rejectBeforePaidWaiting =
            orderCancellationOptions?.rejectBeforePaidWaiting?.toIntOrNull()
        val rejectAfterPaidWaiting = orderCancellationOptions?.rejectAfterPaidWaiting?.toIntOrNull()
        // Unlike most flags, a missing value here defaults to true.
        val showSosButton = result.showSosButton?.toInt()?.let { it == 1 } ?: true
        // These two fields are already numeric, so they are compared to 1 without conversion.
        val showTrips = result.showTrips?.let { it == 1 } ?: false
        val showCargoTrips = result.showCargoTrips?.let { it == 1 } ?: false
        val showWorkerAddress = result.showWorkerAddress?.toInt()?.let {
            it == 1
        } ?: false
        val showDriverPrivacyPolicy = result.showDriverPrivacyPolicy ?: "0"
        // Compares two fixed literals, so isRu is always false and a missing showPushEventHistory
        // value yields true.
        val isRu = "taxi".equals("Portal", ignoreCase = true)
        val showPushEventHistory =
            result.showPushEventHistory?.toInt()?.equals(1) ?: !isRu
        val isViewQueue = result.isViewQueue.toString()
        // chat prefs
        val showChatWithDispatcherBeforeStartShift =
            result.showChatWithDispatcherBeforeStartShift?.toInt()?.let {
                it == 1
            } ?: false
        val showChatWithDispatcherOnShift = result.showChatWithDispatcherOnShift?.toInt()?.let {
            it == 1
        } ?: false
        val showGeneralChatOnShift = result.showGeneralChatOnShift?.toInt()?.let {
            it == 1
        } ?: false
        // A missing rating flag also defaults to true.
        val showClientRating = result.showClientRating?.toInt()?.let {
            it == 1
        } ?: true
        val showDidNotPayButton =
            result.showDidNotPayButton ?: "0"
        val showDistrict: Boolean = result.showDistrict?.toInt()?.let {
            it == 1
        } ?: false
        val startTimeByOrder = result.startTimeByOrder?.toInt()?.let {
            it == 1
        } ?: false
        val showEstimation = result.showEstimation?.toInt()?.let {
            it == 1
        } ?: false
        val showUrgentOrderTime: Boolean = result.showUrgentOrderTime?.toInt()?.let {
            it == 1
        } ?: false
        val speakAfterTurningTaximeter = result.speakAfterTurningTaximeter ?: ""
        val speakAfterTheTrip = result.speakAfterTheTrip ?: ""

        val workerFio = result.workerFio ?: ""
        val workerExperience = result.workerExperience ?: ""
        val workerCurrency = result.workerCurrency ?: ""
        val workerPhone = result.workerPhone ?: ""
        val workerPhoto = result.workerPhoto ?: ""
        val workerEmail = result.workerEmail ?: ""
        val workerArrivalTime = result.workerArrivalTime
        val workerArrivalTimeJson = jsonArray.toString()
        val promoCode = result.promoCode ?: ""
        val orderOfferSec = result.orderOfferSec ?: ""
        val workerOrderPaymentType: String = result.workerOrderPaymentType ?: ""
        val workerRatingAverage = result.workerRatingAverage?.toInt() ?: 0
        val workerRatingCarOptions: Boolean = result.workerRatingCarOptions?.toInt()?.let {
            it == 1
        } ?: false
        // These four compare the raw string to "1" directly, so null or any other text gives
        // false.
        val skipWaitingForClient: Boolean = result.skipWaitingForClient == "1"
        val showFilterByPriceAndDistrict: Boolean = result.showFilterByPriceAndDistrict == "1"
        val showOtherCarsOnTheMap: Boolean = result.showOtherCarsOnTheMap == "1"
        val showDistrictBordersOnTheMap: Boolean = result.showDistrictBordersOnTheMap == "1"

        // Arguments are positional, so their order must match Profile's constructor exactly.
        // Swapping two neighbouring booleans would still compile but would silently mix up the
        // settings.
        val profile = Profile(
            // entity profile data
            addIntermediatePointInOrderForStop,
            allowEditCostOrder,
            allowEditOrder,
            allowRefillBalanceByBankCard,
            allowReserveUrgentOrders,
            automaticallyStartTaximeterAfterTheFreeTimeout,
            allowWorkerChooseOrderTypesToReceive,
            allowChooseAdditionalOptions,
            allowWorkerToCreateOrder,
            controlOwnCarMileage,
            communicationType,
            denyFakegps,
            denyNameArrivalStatusEarly,
            moneyFractionalFormat,
            hidePriceAndRoutePoints,
            minDistanceToSetArrivalStatus,
            doNotShowThePriceBeforeExecuting,
            requirePasswordEveryTimeLogInApplication,
            null != rejectGoingClient,
            null != rejectBeforePaidWaiting,
            rejectAfterPaidWaiting,
            showSosButton,
            showTrips,
            showCargoTrips,
            showWorkerAddress,
            showDriverPrivacyPolicy,
            showPushEventHistory,
            isViewQueue,
            showChatWithDispatcherBeforeStartShift,
            showChatWithDispatcherOnShift,
            showGeneralChatOnShift,
            showClientRating,
            showDidNotPayButton,
            showDistrict,
            startTimeByOrder,
            showEstimation,
            showUrgentOrderTime,
            speakAfterTurningTaximeter,
            speakAfterTheTrip,
            workerFio,
            workerExperience,
            workerCurrency,
            workerPhone,
            workerPhoto,
            workerEmail,
            workerArrivalTime,
            workerArrivalTimeJson,
            promoCode,
            orderOfferSec,
            workerOrderPaymentType,
            workerRatingAverage,
            workerRatingCarOptions,
            skipWaitingForClient,
            showFilterByPriceAndDistrict,
            showOtherCarsOnTheMap,
            showDistrictBordersOnTheMap
        )

        // current driver relation
        profile.currentDriver = driver
        // Saved before the tariffs and cars, which receive this profile as their owner before
        // their own save.
        profile.save()

        // profile tariffs
        item.result.workerTariffs?.let { workerTariffsV2 ->
            workerTariffsV2.active.forEach { tariff ->
                tariff.tariff = "active"
                // Each tariff is tagged with its group ("active" here, "tobye" for the purchasable
                // ones below), then linked and saved. A null tariff block skips both loops.
                tariff.profile = profile
                tariff.save()
            }
            workerTariffsV2.toBuy.forEach { tariff ->
                tariff.tariff = "tobye"
                tariff.profile = profile
                tariff.save()
            }
        }

        // profile cars
        carMapper.responseToCachedList(item.result.workerCars).forEach {
            it.profile = profile
            // Only the car whose id equals selectedCar gets 1; with selectedCar null, only a car
            // with a null id would match.
            it.isSelected = (it.workerCarId == selectedCar).toInt()
            // The car is saved before its balances, which reference it.
            it.save()
            // profile car balances
            it.balance.forEach { balance ->
                balance.save()
            }
        }
        // current driver relation (preferences table)
        driver?.let {
            // Preferences are keyed by the current driver's sign; without a current driver this
            // whole block is skipped.
            val preferences = preferencesRepository.getPreferences(it.driverSign)
            // Defaults are created only when no preferences exist yet; existing ones are left
            // unchanged.
            if (preferences == null) {
                // Picks the last index whose MAPS entry is 0, so MAPS [2, 0, 1] gives 1. With no 0
                // entry it stays 0.
                var defaultMapIdx = 0
                for (i in AppParams.MAPS.indices) {
                    if (AppParams.MAPS[i] == 0) defaultMapIdx = i
                }
                val isDarkThemeOn: Int = if (context.isDarkThemeOn) 1 else 0
                // Compares fixed literals, so az is always false.
                val az: Boolean = "taxi" == "work" || "taxi" == "okay"

                Preferences(it.driverSign, isDarkThemeOn, checkLang(), defaultMapIdx, az)
                    .save()
            } else {
                // In this branch preferences already exist, so nothing is changed and only a
                // Crashlytics log line is recorded.
                FirebaseCrashlytics.getInstance()
                    .log("ProfileMapper error for profile: " + profile.workerFio + ", pref for " + driver.driverSign + " is null!")
            }
        }

        return profile
    }

    /**
     * Returns the index of the device's default language in AppParams.LANGUAGES, but only when a
     * non-empty "favorite_lang" text is stored. For example, LANGUAGES ["en", "ru"] with device
     * language "ru" gives 1, while no match or no stored text gives 0. The repository used here is
     * a new instance built from context, not the injected one.
     */
    private fun checkLang(): Int {
        if (AppPreferencesRepository(context).getText("favorite_lang") != "") {
            AppParams.LANGUAGES.forEachIndexed { idx, item ->
                if (item == Locale.getDefault().language) {
                    return idx
                }
            }
        }
        return 0
    }

}
