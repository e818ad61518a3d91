/*
 * Gson-mapped reply whose JSON "result" object is parsed into another WorkerSetSos instance,
 * nested one level inside the outer response.
 */
package ru.telribex.driver.data.entity.workshift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class WorkerSetSos extends BaseResponse {

    @SerializedName("result")
    @Expose
    private WorkerSetSos result;
}
