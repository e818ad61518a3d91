/*
 * Holds one page of withdrawal history parsed from JSON, including paging counters and the
 * entries.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class WithdrawListData {

    @Expose
    @SerializedName("current_page")
    var currentPage: String? = null
        /**
         * The private setter means only reflective parsing can fill this value; the page number
         * arrives as text.
         */
        private set

    @Expose
    @SerializedName("total_pages")
    var totalPage: String? = null
        private set

    @Expose
    @SerializedName("worker_withdraws")
    val list: List<Withdraw> = emptyList()
}
