/*
 * Describes a position that Gson reads from JSON and ActiveAndroid keeps in the Positions table
 * under a CurrentDriver, so deleting that driver row cascades to its positions. hasCar comes from
 * has_car and stays false when the key is absent. isSelected is stored as an Int and has no JSON
 * key.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

@Table(name = "Positions")
class Position : Model() {

    @Column(name = "name")
    @SerializedName("name") @Expose
    var name: String? = null

    @Column(name = "positionId")
    @SerializedName("position_id") @Expose
    var positionId: String? = null

    @Column(name = "hasCar")
    @SerializedName("has_car") @Expose
    var hasCar = false

    @Column(name = "is_selected")
    var isSelected: Int = 0

    @Column(name = "currentDriverID", onDelete = Column.ForeignKeyAction.CASCADE)
    var currentDriver: CurrentDriver? = null


    /**
     * Returns an empty string when name is null, for example when the JSON had no "name".
     */
    override fun toString(): String {
        return name ?: ""
    }
}
