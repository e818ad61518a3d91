/*
 * Holds the detailed cost breakdown of one order as Gson reads it from JSON. Each property is
 * bound to a snake_case key through @SerializedName, so a property can be renamed safely, but
 * changing a key string breaks the mapping. Amounts, distances and times arrive as nullable
 * strings, and whoever reads them must parse them. A key missing from the payload leaves the
 * property at its initializer. Nested order and tariff data go to OrderDetailObject and
 * TariffDetailObject, which Gson fills in the same pass.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderDetailData {
    @Expose
    @SerializedName("accrual_city")
    var accrualCity: String? = null

    @Expose
    @SerializedName("accrual_out")
    var accrualOut: String? = null

    @Expose
    @SerializedName("additional_cost")
    var additionalCost: String? = null

    @Expose
    @SerializedName("before_time_wait")
    var beforeTimeWait: String? = null

    @Expose
    @SerializedName("before_time_wait_cost")
    var beforeTimeWaitCost: String? = null

    @Expose
    @SerializedName("bonus")
    var bonus: String? = null

    @Expose
    @SerializedName("city_cost")
    var cityCost: String? = null

    @Expose
    @SerializedName("city_cost_time")
    var cityCostTime: String? = null

    @Expose
    @SerializedName("city_distance")
    var cityDistance: String? = null

    @Expose
    @SerializedName("city_next_cost_unit")
    var cityNextCostUnit: String? = null

    @Expose
    @SerializedName("city_next_km_price")
    var cityNextKmPrice: String? = null

    @Expose
    @SerializedName("city_next_km_price_time")
    var cityNextKmPriceTime: String? = null

    @Expose
    @SerializedName("city_time")
    var cityTime: String? = null

    @Expose
    @SerializedName("city_time_wait")
    var cityTimeWait: String? = null

    @Expose
    @SerializedName("city_wait_cost")
    var cityWaitCost: String? = null

    @Expose
    @SerializedName("city_wait_driving")
    var cityWaitDriving: String? = null

    @Expose
    @SerializedName("city_wait_price")
    var cityWaitPrice: String? = null

    @Expose
    @SerializedName("city_wait_time")
    var cityWaitTime: String? = null

    @Expose
    @SerializedName("commission")
    var commission: String? = null

    @Expose
    @SerializedName("distance_for_plant")
    var distanceForPlant: String? = null

    @Expose
    @SerializedName("distance_for_plant_cost")
    var distanceForPlantCost: String? = null

    /**
     * Kept as a string rather than a Boolean, so callers must interpret the text themselves.
     */
    @Expose
    @SerializedName("is_fix")
    var isFix: String? = null

    /**
     * Nested object from the "order" key; it stays null when the key is absent, so callers must
     * null-check it before reading address or timestamps.
     */
    @Expose
    @SerializedName("order")
    var order: OrderDetailObject? = null

    @Expose
    @SerializedName("out_city_cost")
    var outCityCost: String? = null

    @Expose
    @SerializedName("out_city_cost_time")
    var outCityCostTime: String? = null

    @Expose
    @SerializedName("out_city_distance")
    var outCityDistance: String? = null

    @Expose
    @SerializedName("out_city_time")
    var outCityTime: String? = null

    @Expose
    @SerializedName("out_next_cost_unit")
    var outNextCostUnit: String? = null

    @Expose
    @SerializedName("out_next_km_price")
    var outNextKmPrice: String? = null

    @Expose
    @SerializedName("out_next_km_price_time")
    var outNextKmPriceTime: String? = null

    @Expose
    @SerializedName("out_time_wait")
    var outTimeWait: String? = null

    @Expose
    @SerializedName("out_wait_cost")
    var outWaitCost: String? = null

    @Expose
    @SerializedName("out_wait_driving")
    var outWaitDriving: String? = null

    @Expose
    @SerializedName("out_wait_price")
    var outWaitPrice: String? = null

    @Expose
    @SerializedName("out_wait_time")
    var outWaitTime: String? = null

    @Expose
    @SerializedName("partner_commission")
    var partnerCommission: String? = null

    @Expose
    @SerializedName("planting_include")
    var plantingInclude: String? = null

    @Expose
    @SerializedName("planting_include_time")
    var plantingIncludeTime: String? = null

    @Expose
    @SerializedName("planting_price")
    var plantingPrice: String? = null

    @Expose
    @SerializedName("promo_discount_percent")
    var promoDiscountPercent: String? = null

    @Expose
    @SerializedName("promo_discount_value")
    var promoDiscountValue: String? = null

    @Expose
    @SerializedName("refill_bonus")
    var refillBonus: String? = null

    /**
     * Unlike the other bonus fields, this is a non-null Int, so an absent key yields 0 rather than
     * null, and that 0 cannot be told apart from an explicit zero.
     */
    @Expose
    @SerializedName("refill_bonus_id")
    var refillBonusId: Int = 0

    @Expose
    @SerializedName("start_point_location")
    var startPointLocation: String? = null

    @Expose
    @SerializedName("summary_cost")
    var summaryCost: String? = null

    @Expose
    @SerializedName("summary_distance")
    var summaryDistance: String? = null

    @Expose
    @SerializedName("summary_time")
    var summaryTime: String? = null

    @Expose
    @SerializedName("supply_price")
    var supplyPrice: String? = null

    @Expose
    @SerializedName("surcharge")
    var surcharge: String? = null

    @Expose
    @SerializedName("tariff")
    var tariffDetailObject: TariffDetailObject? = null

    @Expose
    @SerializedName("tax")
    var tax: String? = null

    /**
     * Non-null Long defaulting to 0, so a missing "time" key reads as zero.
     */
    @Expose
    @SerializedName("time")
    var time: Long = 0

    /**
     * Nullable string, unlike the Int refillBonusId, so a missing key gives null here but 0 there.
     */
    @Expose
    @SerializedName("writeoff_bonus_id")
    var writeoffBonusId: String? = null
}
