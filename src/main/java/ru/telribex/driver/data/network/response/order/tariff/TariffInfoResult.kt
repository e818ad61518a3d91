/*
 * Mutable holder for one optional TariffInfo, which is null by default.
 */
package ru.telribex.driver.data.network.response.order.tariff

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.order.border.TariffInfo

class TariffInfoResult(@Expose var tariffInfo: TariffInfo? = null)
