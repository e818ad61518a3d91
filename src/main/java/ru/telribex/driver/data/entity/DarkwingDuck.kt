package ru.telribex.driver.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

/**
 * Database table with driver data
 *
 * @param driverCallsign - String callsign
 * @param address - String address
 * @param carData - String car data
 * @param lat - Float coordinate
 * @param lon - Float coordinate
 * @param timerHelp - Long help
 * @param currentDriver - CurrentDriver entity
 */
@Table(name = "DarkwingDuck")
class DarkwingDuck() : Model() {
    /**
     * Rows are built by ActiveAndroid through the no-argument constructor, so this one is only for
     * code creating a row by hand.
     */
    constructor(
        driverCallsign: String?,
        address: String?,
        carData: String?,
        lat: Float,
        lon: Float,
        timerHelp: Long,
        currentDriver: CurrentDriver?
    ) : this() {
        this.driverCallsign = driverCallsign
        this.address = address
        this.carData = carData
        this.lat = lat
        this.lon = lon
        this.timerHelp = timerHelp
        this.currentDriver = currentDriver
    }

    @Column(name = "driverCallsign")
    var driverCallsign: String? = null

    @Column(name = "address")
    var address: String? = null

    @Column(name = "carData")
    var carData: String? = null

    /**
     * lat and lon default to 0f, so a row without a position reads as 0,0 rather than null.
     */
    @Column(name = "lat")
    var lat = 0f

    @Column(name = "lon")
    var lon = 0f

    @Column(name = "timerHelp")
    var timerHelp: Long = 0

    /**
     * Stored in column driverID; CASCADE deletes this row when its CurrentDriver row is deleted.
     */
    @Column(name = "driverID", onDelete = Column.ForeignKeyAction.CASCADE)
    var currentDriver: CurrentDriver? = null

    override fun toString(): String {
        return "DarkwingDuck(driverCallsign=$driverCallsign, address=$address, carData=$carData, lat=$lat, lon=$lon, timerHelp=$timerHelp, currentDriver=$currentDriver)"
    }
}
