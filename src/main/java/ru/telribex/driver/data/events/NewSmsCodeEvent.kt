/*
 * Event carrying an SMS body, which may be null.
 */
package ru.telribex.driver.data.events

class NewSmsCodeEvent (var smsBody: String?)
