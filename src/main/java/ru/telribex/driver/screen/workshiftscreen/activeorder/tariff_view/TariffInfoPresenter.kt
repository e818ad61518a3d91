/*
 * Builds the tariff details for the driver's last order. On the first view attach it loads the
 * current driver, profile and last order, looks up that order's CITY and TRACK client tariffs, and
 * turns each into label/value rows sent through the view state. A CITY tariff flagged quantitative
 * gives just a quantity row and a unit-price row. Any other shown tariff goes through
 * prepareTariff, which builds the full row list, and a tariff label follows. prepareTariff and
 * getTimeUnit read currentDriver and context, so onFirstViewAttach must set currentDriver before
 * either runs.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view

import android.content.Context

import androidx.core.util.Pair

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils

/**
 * The application context is used only to resolve string resources and to format currency text.
 */
class TariffInfoPresenter @Inject constructor(
    @ApplicationContext
    val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository,
) : MvpPresenter<TariffInfoView>() {

    /**
     * Set in onFirstViewAttach; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    /**
     * Holds the last order once its tariffs have been sent; it stays null when the driver has no
     * last order.
     */
    var order: Order? = null

    /**
     * Moxy calls this once, when the first view attaches, so the rows are built once per presenter
     * and later views get them from the view state.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Both lookups are forced non-null with !!, so a missing driver or profile throws
        // NullPointerException here and nothing reaches the view.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!

        // With no last order the whole let block is skipped and no tariff command is sent.
        val lastOrder = orderRepository.getLastOrder(currentDriver)

        // CITY and TRACK are looked up independently, so the view may get either, both or neither.
        lastOrder?.let { order ->
            orderRepository.getClientTariff("CITY", order)?.let { tariff ->
                // "1" marks a tariff priced per unit quantity
                if (tariff.isQuantitative == "1") {
                    // Quantitative case, two rows: order.unitQuantity, then priceUnit (the string
                    // "0" when null) followed by the driver's currency text.
                    val paramList: ArrayList<Pair<String, String>> =  arrayListOf()
                    paramList.add(
                        Pair(
                            context.getString(R.string.text_reportorder_quantity),
                            Round.getCostInteger(order.unitQuantity)
                        )
                    )
                    paramList.add(
                        Pair(
                            context.getString(R.string.text_tariff_cost),
                            "${tariff.priceUnit ?: "0"} ${BusinessUtils.currency(context, currentDriver.currency!!)}"
                        )
                    )

                    // Sent under the area "unknown" rather than CITY, and this branch sends no
                    // tariff label.
                    viewState.showTariffData("unknown", paramList)
                } else {
                    // Rows go out first, then the label; the name comes from the order's own
                    // tariff, an empty name is used when there is none, and a null isDay counts as
                    // day.
                    prepareTariff("CITY", tariff)

                    val orderClientTariff = orderRepository.getTariffByOrder(order)
                    viewState.showTariffLabel(
                        orderClientTariff?.name ?: "",
                        "CITY",
                        tariff.isDay ?: true
                    )
                }
            }

            // Only a non-quantitative TRACK tariff is shown; a quantitative one gets no rows and
            // no label.
            orderRepository.getClientTariff("TRACK", order)?.let { tariff ->
                if (tariff.isQuantitative != "1") {
                    prepareTariff("TRACK", tariff)

                    val orderClientTariff = orderRepository.getTariffByOrder(order)
                    viewState.showTariffLabel(
                        orderClientTariff?.name ?: "",
                        "TRACK",
                        tariff.isDay ?: true
                    )
                }
            }
        }

        // Assigned after all view commands, so order still holds its previous value (null on first
        // attach) while the rows are built.
        this.order = lastOrder
    }

    /**
     * Builds one area's rows in a fixed order: plantingPrice, the accrual-specific rows, then
     * minPrice, waitTime, supplyPrice, waitDrivingTime, waitPrice and speedDowntime, sent together
     * as one showTariffData call.
     */
    private fun prepareTariff(tariffArea: String, tariff: ClientTariff) {
        // Currency text is resolved once and appended to the price rows; currency is forced
        // non-null, so a driver without one throws here.
        val curr = BusinessUtils.currency(context, currentDriver.currency!!)

        val paramList: ArrayList<Pair<String, String>> =  arrayListOf()
        // Only this row is formatted by getCostWithCurrency; the other price rows append curr
        // themselves.
        paramList.add(
            Pair(
                context.getString(R.string.finish_order_landing_panel),
                BusinessUtils.getCostWithCurrency(
                    context,
                    Round.getCostInteger(tariff.plantingPrice),
                    currentDriver.currency!!
                )
            )
        )

        // DISTANCE adds included distance and a per-distance price, TIME adds included minutes and
        // a price per getTimeUnit unit, and MIXED adds both kinds; any other accrual value adds
        // none of these rows.
        when (tariff.accrual) {
            "DISTANCE" -> {
                paramList.add(
                    Pair(
                        context.getString(R.string.finish_order_included_planting),
                        "${Round.getCostInteger(tariff.plantingInclude)} ${context.getString(R.string.text_dis)}"
                    )
                )
                paramList.add(
                    Pair(
                        context.getString(R.string.text_client_tariff3),
                        "${Round.getCostInteger(tariff.nextKmPrice)} $curr/${context.getString(R.string.text_dis)}"
                    )
                )
            }
            "TIME" -> {
                paramList.add(
                    Pair(
                        context.getString(R.string.finish_order_included_planting),
                        "${Round.getCostInteger(tariff.plantingInclude)} ${context.getString(R.string.text_time_min)}"
                    )
                )
                // TIME prices with nextKmPrice per time unit; for example, if getCostInteger
                // yields 40 and nextCostUnit is "15_minute", the value reads 40, curr, then "/15"
                // and the minute string.
                paramList.add(
                    Pair(
                        context.getString(R.string.text_client_tariff3),
                        "${Round.getCostInteger(tariff.nextKmPrice)} $curr/${
                            getTimeUnit(tariff.nextCostUnit)
                        }"
                    )
                )
            }
            "MIXED" -> {
                // MIXED shows included time from plantingIncludeTime and included distance from
                // plantingInclude, both under the same label.
                paramList.add(
                    Pair(
                        context.getString(R.string.finish_order_included_planting),
                        "${Round.getCostInteger(tariff.plantingIncludeTime)} ${context.getString(R.string.text_time_min)}"
                    )
                )
                paramList.add(
                    Pair(
                        context.getString(R.string.finish_order_included_planting),
                        "${Round.getCostInteger(tariff.plantingInclude)} ${context.getString(R.string.text_dis)}"
                    )
                )
                // Applies the same unit suffixes as getTimeUnit, written inline, to nextTimePrice;
                // an unknown unit falls back to per minute.
                when (tariff.nextCostUnit) {
                    "5_minute" -> {
                        paramList.add(
                            Pair(
                                context.getString(R.string.text_client_tariff3),
                                "${Round.getCostInteger(tariff.nextTimePrice)} $curr/5${context.getString(R.string.text_time_min)}"
                            )
                        )
                    }
                    "15_minute" -> {
                        paramList.add(
                            Pair(
                                context.getString(R.string.text_client_tariff3),
                                "${Round.getCostInteger(tariff.nextTimePrice)} $curr/15${context.getString(R.string.text_time_min)}"
                            )
                        )
                    }
                    "1_hour" -> {
                        paramList.add(
                            Pair(
                                context.getString(R.string.text_client_tariff3),
                                "${Round.getCostInteger(tariff.nextTimePrice)} $curr/${context.getString(R.string.text_time_hour)}"
                            )
                        )
                    }
                    "30_minute" -> {
                        paramList.add(
                            Pair(
                                context.getString(R.string.text_client_tariff3),
                                "${Round.getCostInteger(tariff.nextTimePrice)} $curr/30${context.getString(R.string.text_time_min)}"
                            )
                        )
                    }
                    else -> {
                        paramList.add(
                            Pair(
                                context.getString(R.string.text_client_tariff3),
                                "${Round.getCostInteger(tariff.nextTimePrice)} $curr/${context.getString(R.string.text_time_min)}"
                            )
                        )
                    }
                }
                // The per-distance price follows the time price and uses the same
                // text_client_tariff3 label.
                paramList.add(
                    Pair(
                        context.getString(R.string.text_client_tariff3),
                        "${Round.getCostInteger(tariff.nextKmPrice)} $curr/${context.getString(R.string.text_dis)}"
                    )
                )
            }
        }

        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff4),
                "${Round.getCostInteger(tariff.minPrice)} $curr"
            )
        )
        // waitTime and waitDrivingTime are inserted as they are, not through getCostInteger;
        // waitTime is shown in minutes and waitDrivingTime in seconds.
        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff9),
                "${tariff.waitTime} ${context.getString(R.string.text_time_min)}"
            )
        )
        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff5),
                "${Round.getCostInteger(tariff.supplyPrice)} $curr"
            )
        )
        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff6),
                "${tariff.waitDrivingTime} ${context.getString(R.string.text_time_sec)}"
            )
        )
        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff7),
                "${Round.getCostInteger(tariff.waitPrice)} $curr"
            )
        )
        // Downtime speed is shown as distance per hour.
        paramList.add(
            Pair(
                context.getString(R.string.text_client_tariff8),
                "${Round.getCostInteger(tariff.speedDowntime)} ${context.getString(R.string.text_dis)}/${context.getString(R.string.text_time_hour)}"
            )
        )

        // tariffArea passes through unchanged, so the view can tell CITY rows from TRACK rows.
        viewState.showTariffData(tariffArea, paramList)
    }

    /**
     * Maps nextCostUnit to a display suffix: "30_minute" gives "30" plus the minute string,
     * "1_hour" gives the hour string, and anything else gives the plain minute string.
     */
    private fun getTimeUnit(nextCostUnit: String): String =
        when (nextCostUnit) {
            "5_minute" -> "5" + context.getString(R.string.text_time_min)
            "15_minute" -> "15" + context.getString(R.string.text_time_min)
            "30_minute" -> "30" + context.getString(R.string.text_time_min)
            "1_hour" -> context.getString(R.string.text_time_hour)
            else -> context.getString(R.string.text_time_min)
        }
}
