/*
 * Converts a network item for a profile extra option into the cached ProfileAdditionalOption. A
 * missing name becomes an empty string, and the selected count is derived from the active flag.
 */
package ru.telribex.driver.data.network.mappers.profile

import javax.inject.Inject

import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.profile.ProfileAdditionalOptionsItem

class ProfileAdditionalOptionsMapper @Inject constructor() :
    EntityMapper<ProfileAdditionalOptionsItem, ProfileAdditionalOption> {

    override fun responseToCached(item: ProfileAdditionalOptionsItem) = ProfileAdditionalOption(
        optionId = item.optionId,
        name = item.name ?: "",
        // single options count as 1 when active, others take the reported count
        count = item.active.let {
            if (item.maxCount == 1) {
                if (it == "1") 1 else 0
            } else {
                // For example, maxCount 3, active "1" and count 2 give 2. Any active value other
                // than "1" gives 0.
                if (it == "1") item.count else 0
            }
        },
        maxCount = item.maxCount
    )
}
