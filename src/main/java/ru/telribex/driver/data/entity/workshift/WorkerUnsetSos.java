/*
 * Reply whose JSON "result" is parsed into a nested WorkerUnsetSos held in a public field.
 */
package ru.telribex.driver.data.entity.workshift;

import com.google.gson.annotations.SerializedName;

import ru.telribex.driver.data.entity.base.BaseResponse;

public class WorkerUnsetSos extends BaseResponse {

    @SerializedName("result")
    public WorkerUnsetSos result;

}
