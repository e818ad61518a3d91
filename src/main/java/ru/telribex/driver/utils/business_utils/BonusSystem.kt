/*
 * Computes how much of a trip cost remains once a client's bonuses are applied, plus a separate
 * promo discount. getBonusValue calls getBonusCost, which either subtracts an explicit bonusValue
 * or passes to the five-argument overload that caps the bonus by maxPaymentType.
 */
package ru.telribex.driver.utils.business_utils

import kotlin.jvm.JvmStatic

import ru.telribex.driver.data.entity.order.BonusData
import ru.telribex.driver.utils.Round

import timber.log.Timber

object BonusSystem {


    /**
     * Returns the amount taken off, not the cost left: cost 500 with 420 remaining gives the
     * formatted difference of 80.
     */
    fun getBonusValue(cost: Double, bonusData: BonusData): String {
        val bonusCost = getBonusCost(cost, bonusData)

        return Round.roundFormat10(cost - bonusCost)
    }

    fun getBonusCost(cost: Double, bonusData: BonusData): Double {

        var newCost = cost
        if (bonusData.bonusValue.isNullOrEmpty())
            newCost = getBonusCost(
                cost,
                bonusData.maxPayment.toDouble(),
                bonusData.clientBonusBalance?.toDouble() ?: 0.0,
                bonusData.maxPaymentType,
                bonusData.paymentMethod
            )
        else
            newCost -= bonusData.bonusValue!!.toDouble()

        return newCost
    }

    fun getBonusCost(
        initialCost: Double,
        maxPayment: Double,
        clientBonusBalance: Double,
        maxPaymentType: String?,
        paymentMethod: String?
    ): Double {

        var cost = initialCost

        // PERCENT example: cost 500, maxPayment 20 and balance 80 give a cap of 100, above the
        // balance, so 420 remains. Under FULL the cost becomes 0 only if the balance covers it;
        // otherwise it is returned unchanged.
        if (paymentMethod != "FULL") {
            if (maxPaymentType == "PERCENT") {
                val newVal = (cost / 100) * maxPayment
                if (newVal > clientBonusBalance) {

                    cost -= clientBonusBalance

                } else {
                    cost -= newVal
                }
            } else
                if (maxPaymentType == "BONUS") {
                    if (cost < maxPayment) {
                        if (cost < clientBonusBalance)
                            cost = 0.0
                        else cost -= clientBonusBalance
                    } else {
                        // Example: cost 300, maxPayment 200 and balance 150 take off the whole
                        // balance, leaving 150. With balance 250 only maxPayment is taken, leaving
                        // 100.
                        if (cost > clientBonusBalance && clientBonusBalance <= maxPayment)
                            cost -= clientBonusBalance
                        else
                            cost -= maxPayment

                    }
                }
        } else if (cost <= clientBonusBalance) {
            cost = 0.0
        }
        Timber.d("updateCost: %s", cost)


        return cost
    }




    /**
     * maxPayment is a percent off: cost 400 with 25 gives 300, and 100 or more gives 0.
     */
    @JvmStatic
    fun getPromoCost(cost: Double, maxPayment: Double) =
            if (maxPayment >= 100.0) 0.0 else cost - ((cost / 100) * maxPayment)

}
