/*
 * Contract for objects that expose a nullable string identifier, uniqueId.
 */
package ru.telribex.driver.data.entity.base

interface IHasId {
    val uniqueId: String?
}
