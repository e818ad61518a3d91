/*
 * Response envelope whose result holds both pre-order lists.
 */
package ru.telribex.driver.data.entity.order.list.preorders

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class PreOrderListResponse (@Expose val result: PreOrders? = null):BaseResponse(){

}
