/*
 * Response class adding nothing to BaseResponse, so only the inherited fields are parsed.
 */
package ru.telribex.driver.data.entity.order.finisheddata;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class OrderRawCalcResponse extends BaseResponse {
}
