/*
 * Carries paging values read from JSON; each one stays null when its key is missing.
 */
package ru.telribex.driver.data.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open so that response types can extend it; the page values arrive as strings, while totalPages
 * is an Int.
 */
open class Meta {
    @Expose
    @SerializedName("current_page")
    val currentPage: String? = null

    @Expose
    @SerializedName("last_page")
    val lastPage: String? = null

    @Expose
    @SerializedName("per_page")
    val perPage: String? = null

    @Expose
    @SerializedName("total_count")
    val totalCount: String? = null

    @Expose
    @SerializedName("total_pages")
    val totalPages: Int? = null
}
