/*
 * Holds one menu row: its kind, its shown text, and flags for whether taps act and whether the row
 * shows.
 */
package ru.telribex.driver.screen.workscreen.main.list

import ru.telribex.driver.data.entity.base.IHasId

data class DriverMenuItem(val type: DriverMenu, var text: String, var isEnabled: Boolean, var isVisible: Boolean = true) :
    IHasId {
    /**
     * Two items with the same type and text get the same id, whatever their flags.
     */
    override val uniqueId: String
        get() = "${type}_${text}"

    override fun toString(): String {
        return "DriverMenuItem(type=$type, text='$text', enabled=$isEnabled, visible=$isVisible)"
    }
}
