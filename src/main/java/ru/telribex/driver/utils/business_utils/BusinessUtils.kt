/*
 * Turns payment and currency codes into display text, finds the parking zone that contains a
 * coordinate, and applies that zone's in-district or out-of-district coefficient to a cost.
 * Parking rows come from the ActiveAndroid table, and each holds its polygon as JSON text along
 * with coefficient types and values. getParkingByLocation picks the zone, and its result goes to
 * addParkingCost or getParkingCost. Those two leave the cost as given when the zone is null.
 */
package ru.telribex.driver.utils.business_utils

import android.content.Context

import com.activeandroid.query.Select
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.PolyUtil

import org.json.JSONException
import org.json.JSONObject

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.utils.Round

import timber.log.Timber

object BusinessUtils {


    /**
     * Null gets the unknown label directly; any other value takes its resource id from the
     * overload below.
     */
    fun paymentDescription(context: Context, paymentType: String?): String {
        return if (paymentType == null)
            context.getString(R.string.pay_type_unknown)
        else
            context.getString(paymentDescription(paymentType))
    }

    fun paymentDescription(paymentType: String?): Int {

        return if (paymentType == null)
            R.string.pay_type_unknown
        else {
            // Some codes share one label, such as CASH and CORP_CASH, or CARD and PAYGATE_MONETA.
            // The second group maps to income transaction labels, and any unlisted code falls back
            // to the unknown label.
            when (paymentType) {
                "NOCASH" -> R.string.pay_type_nocash
                "CASH" -> R.string.pay_type_cash
                "CORP_CASH" -> R.string.pay_type_cash
                "CORP_BALANCE" -> R.string.pay_type_corp_balance
                "CARD" -> R.string.pay_type_card
                "PAYGATE_MONETA" -> R.string.pay_type_card
                "CARD_TERMINAL" -> R.string.pay_type_terminal
                "PERSONAL_ACCOUNT" -> R.string.pay_type_personal_account
                "SBP" -> R.string.pay_type_sbp

                "BONUS" -> R.string.income_transactions_bonus_payment
                "WITHDRAWAL" -> R.string.income_transactions_withdrawal
                "WALLET" -> R.string.income_transactions_balance
                "TERMINAL_MILLION" -> R.string.income_transactions_terminal_million_payment
                "TERMINAL_ELECSNET" -> R.string.income_transactions_terminal_elecsnet_payment
                "TERMINAL_QIWI" -> R.string.income_transactions_terminal_qiwi_payment
                "TERMINAL_PAYNET" -> R.string.income_transactions_terminal_paynet_payment


                else ->  R.string.pay_type_unknown
            }
        }
    }

    fun getCostWithCurrency(
        context: Context, cost: String?,
        curr: String
    ): String {

        // A null or non-numeric cost is shown as 0, formatted by Round.getCostInteger before the
        // currency text is appended.
        return (Round.getCostInteger(cost?.toDoubleOrNull() ?: 0.0)) + " " + currency(context, curr)
    }

    fun currency(context: Context, source: String): String {

        // Listed codes map to localized strings, and any other code is returned as given.
        return when (source) {
            "RUB" -> {
                context.getString(R.string.text_currency_rubble)
            }
            "USD" -> {
                context.getString(R.string.text_currency_dollar)
            }

            "EUR" -> {
                context.getString(R.string.text_currency_eur)
            }

            "AMD" -> {
                context.getString(R.string.text_currency_amd)
            }

            "TRY" -> {
                context.getString(R.string.text_currency_try)
            }

            else -> source

        }

    }


    fun getParkingByLocation(location: LatLng?, allowRestaurant: Boolean = false): Parking? {
        return if (location != null)
            getParkingByLocation(location.latitude, location.longitude, allowRestaurant)
        else null
    }

    fun getParkingByLocation(
        lat: Double,
        lon: Double,
        allowRestaurant: Boolean = false
    ): Parking? {
        // Each call reads every parking row and checks the rows in query order. It returns the
        // first zone whose polygon contains the point, or null if no zone does.
        val parkings = Select().from(Parking::class.java).execute<Parking>()
        for (parking in parkings) {
            var jsonObject: JSONObject
            val arrayList = ArrayList<LatLng>()
            try {
                jsonObject = JSONObject(parking.polygon)
                // The JSON must hold a coordinates array whose first element is the ring. Each
                // point is stored longitude first, so indices 1 and 0 are swapped into LatLng.
                val jsonArray = jsonObject.getJSONArray("coordinates")
                val coordinatesArray = jsonArray.getJSONArray(0)
                for (i in 0 until coordinatesArray.length()) {
                    val latLng = coordinatesArray.getJSONArray(i)
                    arrayList.add(LatLng(latLng.getDouble(1), latLng.getDouble(0)))
                }

                // These are the types to skip. With allowRestaurant true only basePolygon is
                // skipped, so restaurantServiceArea zones can match; otherwise both types are
                // skipped.
                val parkingTypes = if (allowRestaurant) {
                    arrayOf("basePolygon")
                } else
                    arrayOf("basePolygon", "restaurantServiceArea")


                // With geodesic false, polygon edges are treated as rhumb lines rather than great
                // circles.
                if (PolyUtil.containsLocation(
                        LatLng(
                            lat,
                            lon
                        ), arrayList, false
                    )
                    && !parkingTypes.contains(parking.parkingType)
                ) {
                    return parking
                }

            } catch (e: JSONException) {
                // A malformed polygon is recorded, that row is skipped and the search continues
                // with the next parking.
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

        }
        return null
    }
    /**
     * Returns cost plus the zone surcharge. Type 0 uses the out-of-district coefficient, unless
     * its type is the literal string "null", in which case the in-district one is tried, as it is
     * for any other type value. Example: cost 200 with PERCENT 10 gives 220, and MONEY 50 gives
     * 250.
     */
    fun addParkingCost(parking: Parking?, cost: Double, type: Int): Double {

        var newCost = cost

        if (parking == null) {
            Timber.e("Parking is null")
        } else {

            try {

                var coefficient = 0.0
                if (type == 0 && parking.outDistrCoefficientType != "null" ) {

                    // A missing or non-numeric coefficient counts as 0, so it adds nothing. An
                    // unrecognized coefficient type returns the cost unchanged.
                    coefficient = parking.outDistrict?.toDoubleOrNull() ?: 0.0

                    when (parking.outDistrCoefficientType) {
                        "PERCENT" -> newCost += ((coefficient / 100) * cost)
                        "MONEY" -> newCost += coefficient
                        else -> return newCost
                    }


                }  else if (     parking.inDistrCoefficientType != "null"){
                    coefficient = parking.inDistrict?.toDoubleOrNull() ?: 0.0

                    when (parking.inDistrCoefficientType) {
                        "PERCENT" -> newCost += ((coefficient / 100) * cost)
                        "MONEY" -> newCost += coefficient
                        else -> return newCost
                    }


                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }


        return newCost
    }
    /**
     * Uses the same zone selection as addParkingCost but returns only the surcharge: cost 200 with
     * PERCENT 10 gives 20, and MONEY 50 gives 50. When no coefficient applies, including a null
     * parking or an unrecognized type, the input cost itself is returned.
     */
    fun getParkingCost(parking: Parking?, cost: Double, type: Int): Double {

        var newCost = cost

        if (parking == null) {
            Timber.e("Parking is null")
        } else {

            try {

                var coefficient = 0.0
                if (type == 0 && parking.outDistrCoefficientType != "null" ) {

                    coefficient = parking.outDistrict?.toDoubleOrNull() ?: 0.0

                    when (parking.outDistrCoefficientType) {
                        "PERCENT" -> newCost = cost * (coefficient / 100)
                        "MONEY" -> newCost = coefficient
                        else -> return newCost
                    }


                } else if (   parking.inDistrCoefficientType != "null"){
                    coefficient = parking.inDistrict?.toDoubleOrNull() ?: 0.0

                    when (parking.inDistrCoefficientType) {
                        "PERCENT" -> newCost = cost * (coefficient / 100)
                        "MONEY" -> newCost = coefficient
                        else -> return newCost
                    }


                }
            } catch (e: Exception) {
                // Any exception is recorded, and whatever newCost held at that point is returned.
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }


        return newCost
    }
}
