/*
 * Holds one withdrawal entry parsed from JSON, keyed by its creation time.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.IHasId

class Withdraw : IHasId {

    @Expose
    @SerializedName("created_at")
    lateinit var createdAt: String

    @Expose
    lateinit var status: String

    @Expose
    lateinit var sum: String

    @Expose
    @SerializedName("currency_id")
    lateinit var currencyId: String

    /**
     * Computed on first access and then cached, so later changes to createdAt do not change the
     * key.
     */
    override val uniqueId by lazy { createdAt }
}
