package ru.telribex.driver.data.events.location.base

/**
 * Маркерный интерфейс для событий, связанных с локейшном.
 */
interface ILocationEvent
