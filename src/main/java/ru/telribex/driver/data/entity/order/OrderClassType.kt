/*
 * Data class for one order class, with a mutable checked flag and an editable flag.
 */
package ru.telribex.driver.data.entity.order

data class OrderClassType(val classId: String, val name: String = "", var checked: Boolean = false, val editable: Boolean = false) {
    /**
     * Equality still covers all four fields, including checked.
     */
    override fun toString(): String {
        return "OrderClassType(name='$name', checked=$checked)"
    }

}
