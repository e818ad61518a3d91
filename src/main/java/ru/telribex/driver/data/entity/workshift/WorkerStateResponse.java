/*
 * Gson-mapped reply whose JSON "result" object is read into a WorkerPosition, beside the fields
 * inherited from BaseResponse.
 */
package ru.telribex.driver.data.entity.workshift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class WorkerStateResponse extends BaseResponse {

    @SerializedName("result")
    @Expose
    private WorkerPosition result;
}
