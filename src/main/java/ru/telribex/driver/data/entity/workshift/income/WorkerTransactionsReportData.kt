/*
 * Holds one page of a worker's transaction report, made of the paging numbers read from JSON plus
 * that page's TransactionData entries.
 */
package ru.telribex.driver.data.entity.workshift.income

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerTransactionsReportData {

    @SerializedName("current_page")
    @Expose
    var currPage: Int = 0
        private set

    @SerializedName("per_page")
    @Expose
    var perPage: Int = 0
        private set

    @SerializedName("from_page")
    @Expose
    var from: Int = 0
        private set

    @SerializedName("last_page")
    @Expose
    var lastPage: Int = 0
        private set

    @Expose
    var total: Int = 0
        private set

    @Expose
    var to: Int = 0
        private set

    /**
     * Starts as an empty list, so a payload without "data" yields no transactions rather than
     * null.
     */
    @Expose
    val data: List<TransactionData> = listOf()
}
