/*
 * Wraps one transactions report page in the shared BaseResponse; result stays null when absent.
 */
package ru.telribex.driver.data.entity.workshift.income

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class TransactionReportResponse(
        @Expose
        val result: WorkerTransactionsReportData? = null
) : BaseResponse()
