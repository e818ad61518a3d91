/*
 * Describes an order's tariff. Gson fills the tariff from JSON, and the ActiveAndroid "Tariff"
 * table keeps only tariff_id, name, type and the owning order. All other exposed fields live only
 * in memory, so a Tariff loaded back from the database has them null.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.network.response.order.tariff.TariffDistrictCoefficientResponse

@Table(name = "Tariff")
class Tariff : Model() {

    @Expose
    var description: String? = null
        private set

    @Column(name = "tariff_id")
    @Expose
    @SerializedName("tariff_id")
    var tariffId: String? = null
        private set

    @Column(name = "name")
    @Expose
    var name: String? = null
        private set

    @Expose
    @SerializedName("auto_downtime")
    var autoDowntime: String? = null
        private set

    @Expose
    @SerializedName("enabled_operator")
    var enabledOperator: String? = null
        private set

    /**
     * Declared val with the default "taxi". Gson still replaces it when "tariff_type" is present,
     * and the value is also saved as a column.
     */
    @Column(name = "type")
    @SerializedName("tariff_type")
    @Expose
    val type: String = "taxi"

    @Expose
    @SerializedName("is_quantitative")
    var isQuantitative: String? = null
        private set

    @Expose
    @SerializedName("quantitative_title")
    var quantitativeTitle: String? = null
        private set

    @Expose
    @SerializedName("price_for_unit")
    var priceUnit: String? = null
        private set

    @Expose
    @SerializedName("unit_name")
    var unitName: String? = null
        private set

    /**
     * The list of district coefficients from JSON is not stored, so it is null after a database
     * load.
     */
    @Expose
    @SerializedName("coefficients")
    var coefficientList: List<TariffDistrictCoefficientResponse>? = null
        private set

    /**
     * Deleting the owning Order row cascades to this tariff row.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    override fun toString(): String {
        return "Tariff(tariffId=$tariffId, name=$name, autoDowntime=$autoDowntime, enabledOperator=$enabledOperator, " +
                "isQuantitative=$isQuantitative, quantitativeTitle=$quantitativeTitle, priceUnit=$priceUnit, " +
                "unitName=$unitName, coefficientList:$coefficientList)"
    }


}
