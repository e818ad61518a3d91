/*
 * Plain in-memory value of a distance, a price and an isFull flag, with no database or JSON
 * mapping.
 */
package ru.telribex.driver.data.entity.profile

class Interval (var dis: Double, var price: Double, var isFull: Boolean){

    override fun toString(): String {
        return  ("Interval(" +
                "dis=$dis, " +
                "price=$price, " +
                "isFull=$isFull" +
                ")")
    }
}
