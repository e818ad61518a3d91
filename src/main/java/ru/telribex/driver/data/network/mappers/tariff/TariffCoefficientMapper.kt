/*
 * Converts a tariff district coefficient from the network response into the cached entity by
 * copying each field one to one. The in-district values go to the "To" fields and the out-district
 * values to the "From" fields.
 */
package ru.telribex.driver.data.network.mappers.tariff

import javax.inject.Inject

import ru.telribex.driver.data.entity.order.tariff.TariffDistrictCoefficient
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.order.tariff.TariffDistrictCoefficientResponse

class TariffCoefficientMapper
@Inject constructor() : EntityMapper<TariffDistrictCoefficientResponse, TariffDistrictCoefficient> {

    override fun responseToCached(item: TariffDistrictCoefficientResponse): TariffDistrictCoefficient {
        val coefficient = TariffDistrictCoefficient()
        coefficient.coefficientId = item.id
        // Every field except the id is asserted non-null. A single missing value throws
        // NullPointerException, and then no entity is returned.
        coefficient.parkingId = item.parkingId!!
        coefficient.typeId = item.typeId!!
        coefficient.typeTo = item.inDistrCoefficientType!!
        coefficient.typeFrom = item.outDistrCoefficientType!!
        coefficient.costTo = item.inDistrict!!
        coefficient.costFrom = item.outDistrict!!
        return coefficient
    }

}
