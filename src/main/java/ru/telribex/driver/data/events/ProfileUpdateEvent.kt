/*
 * Event with no fields; receivers react to its type alone.
 */
package ru.telribex.driver.data.events

class ProfileUpdateEvent ()
