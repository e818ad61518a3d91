package ru.telribex.driver.data.events.system

/**
 * Carries no data, and equality is by identity, so every instance is distinct.
 */
class ResetDiagnosticsTime // Сброс времени диагностики
