/*
 * Gson-mapped border option with a name, an id and a maximum quantity, plus selection state kept
 * only on the client. Equality and hashing use just the three serialized fields, so changing the
 * selection never changes how an option matches in sets or maps.
 */
package ru.telribex.driver.data.entity.order.border

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.IHasId

data class BorderOption(
    @Expose
    @SerializedName("option") var name: String,
    @Expose
    @SerializedName("id") override var uniqueId: String,
    @Expose
    @SerializedName("quantity") var maxItemCount: Int
) : IHasId {
    @Deprecated("Replace with option count", ReplaceWith("selectedCount==1"))
    var isChecked = false
    var selectedCount = 0
    override fun toString(): String {
        return "BorderOption(name='$name', uniqueId='$uniqueId', maxItemCount=$maxItemCount, selectedCount=$selectedCount)"
    }

    /**
     * Two options that differ only in isChecked or selectedCount compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BorderOption) return false

        val option = other

        if (name != option.name) return false
        if (uniqueId != option.uniqueId) return false
        return maxItemCount == option.maxItemCount
    }

    /**
     * Combines the same three fields as equals with multiplier 31, keeping the hash consistent
     * with equality.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + uniqueId.hashCode()
        result = 31 * result + maxItemCount
        return result
    }
}
