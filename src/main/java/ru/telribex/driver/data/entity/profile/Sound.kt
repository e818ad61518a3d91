/*
 * Stores a sound setting as a Sounds row, with no JSON mapping. The path getter prefers customPath
 * over the stored path unless the sound is default, so any reader of path, toString included, gets
 * the custom file whenever one is set. The secondary constructor fills every field except
 * customPath and isShortSound, which keep their defaults.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "Sounds")
class Sound() : Model() {

    @Column(name = "driverSign")
    var driverSign: String? = null

    @Column(name = "name")
    var name: String? = null

    @Column(name = "desc")
    var desc: String? = null

    @Column(name = "path")
    var path: String? = null
        get() = if(!isDefault && customPath.isNotEmpty()) customPath else field

    @Column(name = "custom_path")
    var customPath: String = ""

    @Column(name = "channel_id")
    var channelId: String? = null

    @Column(name = "isDefault")
    var isDefault: Boolean = false

    @Column(name = "isShortSound")
    var isShortSound: Boolean = false
        private set

    @Column(name = "resource_name")
    var resourceName: String? = null

    constructor(driverSign: String?, desc: String?, name: String?, path: String?, channelId: String?, isDefault: Boolean, resourceName: String) : this() {
        this.driverSign = driverSign
        this.name = name
        this.desc = desc
        // Writes the backing field directly; the customPath preference applies only when path is
        // read.
        this.path = path
        this.channelId = channelId
        this.isDefault = isDefault
        this.resourceName = resourceName
    }

    override fun toString(): String {
        return "Sound(" +
                "driverSign=$driverSign, " +
                "name=$name, " +
                "desc=$desc, " +
                "path=$path, " +
                "customPath='$customPath', " +
                "channelId=$channelId, " +
                "isDefault=$isDefault, " +
                "isShortSound=$isShortSound, " +
                "resourceName=$resourceName" +
                ")"
    }

}
