/*
 * Holds one additional profile option: its id, display name, current count and an upper limit,
 * maxCount, that defaults to one.
 */
package ru.telribex.driver.data.entity.profile.other

class ProfileAdditionalOption(
    val optionId: String,
    val name: String = "",
    var count: Int,
    var maxCount: Int = 1
) {
    override fun toString(): String {
        return "ProfileAdditionalOption(optionId='$optionId', name='$name', count=$count, maxCount=$maxCount)"
    }
}
