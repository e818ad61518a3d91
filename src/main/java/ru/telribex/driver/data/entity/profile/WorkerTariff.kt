/*
 * Represents one worker tariff that Gson parses from JSON and ActiveAndroid stores in the
 * WorkerTariffs table under a Profile, so deleting that profile row cascades here. Most fields are
 * kept as the strings the JSON sends, cost and commission included, so any numeric use has to
 * parse them first. The companion holds string constants for tariff type, period type and status
 * values.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Table(name = "WorkerTariffs")
class WorkerTariff : Model() {
    @Column(name = "tariff")
    var tariff = ""

    @Column(name = "worker_tariff_id")
    @SerializedName("worker_tariff_id") @Expose
    var workerTariffId = ""

    @Column(name = "worker_tariff_type")
    @SerializedName("worker_tariff_type") @Expose
    var workerTariffType = ""

    @Column(name = "worker_car_class")
    @SerializedName("worker_car_class") @Expose
    var workerCarClass: String? = null

    @Column(name = "worker_tariff_period_type")
    @SerializedName("worker_tariff_period_type") @Expose
    var workerTariffPeriodType = ""

    @Column(name = "worker_tariff_period_info")
    @SerializedName("worker_tariff_period_info") @Expose
    var workerTariffPeriodInfo: String? = null

    @Column(name = "worker_tariff_name")
    @SerializedName("worker_tariff_name") @Expose
    var workerTariffName: String? = null

    @Column(name = "worker_tariff_cost")
    @SerializedName("worker_tariff_cost") @Expose
    var workerTariffCost: String? = null

    /**
     * The JSON key and the column both keep the spelling comission, so changing either annotation
     * string would stop this value from being read or reloaded.
     */
    @Column(name = "worker_order_comission")
    @SerializedName("worker_order_comission") @Expose
    var workerOrderComission: String? = null

    @Column(name = "worker_order_comission_type")
    @SerializedName("worker_order_comission_type") @Expose
    var workerOrderComissionType = ""

    @Column(name = "worker_count_shift")
    @SerializedName("worker_count_shift") @Expose
    var workerCountShift = ""

    @Column(name = "worker_count_active_shift")
    @SerializedName("worker_count_active_shift") @Expose
    var workerCountActiveShift: String? = null


    /**
     * Carries no JSON key, so it is assigned in code. ActiveAndroid stores the Profile's id in
     * profileID, and deleting that Profile deletes this tariff.
     */
    @Column(name = "profileID", onDelete = Column.ForeignKeyAction.CASCADE)
    var profile: Profile? = null

    /**
     * Embeds the whole Profile through its own toString, so the output grows with whatever Profile
     * prints.
     */
    override fun toString(): String {
        return "WorkerTariff(" +
                "tariff='$tariff', " +
                "workerTariffId='$workerTariffId', " +
                "workerTariffType='$workerTariffType', " +
                "workerCarClass=$workerCarClass, " +
                "workerTariffPeriodType='$workerTariffPeriodType', " +
                "workerTariffPeriodInfo=$workerTariffPeriodInfo, " +
                "workerTariffName=$workerTariffName, " +
                "workerTariffCost=$workerTariffCost, " +
                "workerOrderComission=$workerOrderComission, " +
                "workerOrderComissionType='$workerOrderComissionType'," +
                " workerCountShift='$workerCountShift', " +
                "workerCountActiveShift=$workerCountActiveShift, " +
                "profile=$profile" +
                ")"
    }

    companion object {
        const val TARIFF_TYPE_ONCE = "ONCE"
        const val TARIFF_TYPE_SUBSCRIPTION = "SUBSCRIPTION"

        /**
         * Period type strings, written in capitals like the type constants above.
         */
        const val PERIOD_PERIOD_TYPE_HOURS = "HOURS"
        const val PERIOD_PERIOD_TYPE_INTERVAL = "INTERVAL"

        /**
         * Status strings are lowercase, unlike the type and period constants. WorkerTariffs
         * separates active and to_buy tariffs by JSON key rather than by any field of this class.
         */
        const val WORKER_TARIFF_STATUS_BOUGHT = "active"
        const val WORKER_TARIFF_STATUS_TOBYE = "tobye"

    }

}
