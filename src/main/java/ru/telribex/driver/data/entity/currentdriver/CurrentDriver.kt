/*
 * Persists one set of driver account and shift data as an ActiveAndroid row in the CurrentDriver
 * table, and is Serializable so it can also be passed between components. Each @Column field maps
 * to a column of the given name, and fields keep their declared defaults until assigned.
 */
package ru.telribex.driver.data.entity.currentdriver

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import java.io.Serializable

@Table(name = "CurrentDriver")
class CurrentDriver : Model(), Serializable {
    @Column(name = "active")
    var active = false

    @Column(name = "companyLogo")
    var companyLogo: String? = null

    @Column(name = "companyName")
    var companyName: String? = null

    @Column(name = "password")
    var password: String? = null

    @Column(name = "comment")
    var comment: String? = null

    @Column(name = "workerSecretKey")
    var workerSecretKey: String? = null

    /**
     * lateinit with no default: reading driverSign or tenant before assignment throws
     * UninitializedPropertyAccessException.
     */
    @Column(name = "driverSign")
    lateinit var driverSign: String

    @Column(name = "tenant")
    lateinit var tenant: String

    /**
     * Starts as an empty string rather than null, unlike the other optional ids.
     */
    @Column(name = "favorite_parking")
    var favoriteParkingId: String? = ""

    @Column(name = "cityId")
    var cityId: String? = null

    @Column(name = "positionId")
    var positionId: String? = null

    @Column(name = "car")
    var car: String = ""

    @Column(name = "balance")
    var balance: Double? = null

    @Column(name = "currency")
    var currency: String? = null

    @Column(name = "workerTariffId")
    var workerTariffId: String? = null

    @Column(name = "workerShiftId")
    var workerShiftId: String? = null

    @Column(name = "startWorkDay")
    var startWorkDay: Long = 0

    @Column(name = "card")
    var card: String = ""

    /**
     * Reads both lateinit fields, so calling it before driverSign and tenant are set throws, and
     * logging the object calls it too.
     */
    override fun toString(): String {
        return "CurrentDriver(active=$active, companyLogo=$companyLogo, companyName=$companyName, password=$password, comment=$comment, workerSecretKey=$workerSecretKey, driverSign='$driverSign', tenant=$tenant, favoriteParkingId=$favoriteParkingId, cityId=$cityId, positionId=$positionId, car='$car', balance=$balance, currency=$currency, workerTariffId=$workerTariffId, workerShiftId=$workerShiftId, startWorkDay=$startWorkDay, card='$card')"
    }
}
