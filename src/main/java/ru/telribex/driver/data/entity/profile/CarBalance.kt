/*
 * Holds one balance amount and its currency for a car as a CarBalance row, and deleting the linked
 * Car row cascades here. Amounts stay text. ActiveAndroid builds rows through the empty
 * constructor, while the four-argument one sets every field.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "CarBalance")
class CarBalance() : Model() {

    @Column(name = "car_id", onDelete = Column.ForeignKeyAction.CASCADE)
    var car: Car? = null

    @Column(name = "worker_car_id")
    var carId = "0"

    @Column(name = "balance")
    var balance = "0"

    @Column(name = "currency")
    var currency = "RUB"

    constructor(car: Car, carId: String, balance: String, currency: String) : this() {
        this.car = car
        this.carId = carId
        this.balance = balance
        this.currency = currency
    }

    override fun toString(): String {
        return "CarBalance(car=$car, carId='$carId', balance='$balance', currency='$currency')"
    }
}
