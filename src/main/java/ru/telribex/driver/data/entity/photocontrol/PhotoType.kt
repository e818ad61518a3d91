/*
 * Gson-mapped description of one photo type, also Java-serializable, that can carry a local file
 * alongside the fields read from JSON.
 */
package ru.telribex.driver.data.entity.photocontrol

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

class PhotoType : Serializable {

    @Expose
    @SerializedName("type_id")
    var typeId: String? = null
    @Expose
    @SerializedName("type_name")
    var typeName: String = ""
    var file: File? = null
    @Expose
    @SerializedName("comment")
    var reviewComment: String? = null
    @Expose
    @SerializedName("link")
    var reviewLink: String? = null
    @Expose
    @SerializedName("is_new")
    var isNew: Boolean = false

    override fun toString(): String {
        return "PhotoType(typeId=$typeId, typeName='$typeName', file=$file, reviewComment=$reviewComment, reviewLink=$reviewLink, isNew=$isNew)"
    }
}
