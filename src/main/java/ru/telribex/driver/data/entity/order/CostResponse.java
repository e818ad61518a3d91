/*
 * Gson-mapped server reply whose JSON "result" object is read into a CostData payload, alongside
 * the fields inherited from BaseResponse.
 */
package ru.telribex.driver.data.entity.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class CostResponse extends BaseResponse {

    @SerializedName("result")
    @Expose
    private CostData result;
}
