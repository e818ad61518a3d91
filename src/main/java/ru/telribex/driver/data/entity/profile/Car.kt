/*
 * Stores one car of a profile as a row of the Cars table through ActiveAndroid, linked to its
 * Profile by the profileID column, so deleting that profile row cascades to its cars. Tariff links
 * are saved only as the raw linkedTariffIdsJson text. The parsed linkedTariffIds list and the
 * balance list are plain fields, not columns, so they are neither saved nor reloaded with the row.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ru.telribex.driver.data.entity.base.IHasId

@Table(name = "Cars")
class Car : Model(), IHasId {

    @Column(name = "worker_car_id")
    var workerCarId = ""

    @Column(name = "worker_car_class")
    var workerCarClass: String? = null

    @Column(name = "worker_car_descr")
    var workerCarDescr: String? = null

    @Column(name = "is_company_car")
    var isCompanyCar = false

    @Column(name = "linked_tariffs_ids")
    var linkedTariffIdsJson: String? = null
    /**
     * Not a column, so a car loaded from the database starts with this empty list until code fills
     * it, for example from linkedTariffIdsJson.
     */
    var linkedTariffIds: List<String> = listOf()

    var balance: List<CarBalance> = listOf()

    @Column(name = "rent_cost")
    var rentCost: String? = null

    @Column(name = "rent_type")
    var rentType: String? = null

    @Column(name = "is_rental")
    var isRental: Boolean = false

    @Column(name = "is_selected")
    var isSelected: Int = 0

    @Column(name = "profileID", onDelete = Column.ForeignKeyAction.CASCADE)
    var profile: Profile? = null

//--------------------------------------------------------

    override val uniqueId get() = workerCarId

    override fun toString(): String {
        return "Car(" +
                "workerCarId='$workerCarId', " +
                "workerCarClass=$workerCarClass, " +
                "workerCarDescr=$workerCarDescr, " +
                "isCompanyCar=$isCompanyCar, " +
                "linkedTariffIds=$linkedTariffIds, " +
                "balanceSize=${balance.size}, " +
                "linkedTariffIdsJson empty=${linkedTariffIdsJson.isNullOrEmpty()}, " +
                "rentCost=$rentCost, " +
                "rentType=$rentType, " +
                "isRental=$isRental, " +
                "isSelected=$isSelected" +
                ")"
    }

    companion object {
        const val RENT_TYPE_DAY = "DAY"

    }
}
