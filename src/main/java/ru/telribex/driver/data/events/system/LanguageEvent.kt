package ru.telribex.driver.data.events.system

/**
 * Carries no data; receiving an instance is the whole signal.
 */
class LanguageEvent // Событие переключения языка
