package ru.telribex.driver.utils

object RegexUtils {

    /**
     * Ten or more digits, optionally after "+", with spaces, dashes or brackets between them.
     */
    const val regPhone = "\\+?\\d(?:[\\s()\\-]*\\d){9,}"

    fun isTextContainRegex(regex: String, text: String?): Boolean =
        text != null && Regex(regex).containsMatchIn(text)

    /**
     * A number to dial: 10 to 15 digits, with or without a leading "+".
     */
    fun isPhoneNumberCorrect(phone: String?): Boolean =
        phone != null && Regex("\\+?\\d{10,15}").matches(phone)
}
