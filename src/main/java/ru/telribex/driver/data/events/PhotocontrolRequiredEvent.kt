/*
 * Event with no fields, so only its type carries meaning.
 */
package ru.telribex.driver.data.events

class PhotocontrolRequiredEvent ()
