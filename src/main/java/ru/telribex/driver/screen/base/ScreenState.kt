/*
 * Sealed set of screen states: Loading, Success carrying an action code, Error with a title and
 * message, and Warning whose info doubles as errorMessage. Loading and Success print through the
 * shared toString, while the data classes Error and Warning generate their own.
 */
package ru.telribex.driver.screen.base

sealed class ScreenState(
    var action: Int = 0,
    val errorMessage: String = "",
) {

    object Loading : ScreenState()

    class Success(
        act: Int = 0,
    ) : ScreenState(action = act)

    data class Error(
        val title: String = "",
        private val message: String = "",
    ) : ScreenState(errorMessage = message)

    data class Warning(
        val info: String,
    ) : ScreenState(errorMessage = info)

    override fun toString(): String {
        return "ScreenState(action=$action, errorMessage=$errorMessage)"
    }
}
