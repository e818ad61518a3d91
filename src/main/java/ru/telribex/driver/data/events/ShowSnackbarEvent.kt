/*
 * Snackbar event holding either text or a string resource id; the one not given stays empty or 0.
 */
package ru.telribex.driver.data.events

class ShowSnackbarEvent {
    var text: String = ""
    var stringResId: Int = 0

    constructor (message: Int) {
        stringResId = message
    }

    constructor (text: String) {
        this.text = text
    }

}
