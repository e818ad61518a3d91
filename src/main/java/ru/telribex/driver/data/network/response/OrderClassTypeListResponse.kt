/*
 * Carries the list of order class entries held in its result property.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class OrderClassTypeListResponse(@Expose val result: List<OrderClassTypeResult>) : BaseResponse()
